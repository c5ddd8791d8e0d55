package com.ixrebex.ananke.fatebound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Hooks for a Fatebound modifier. Every method except id() and translationKey() defaults to a
 * no-op, so an implementation overrides only what it uses.
 */
public interface FateboundAffix {
    ResourceLocation id();

    String translationKey();

    default void onDeath(ServerLevel level, LivingEntity fatebound, FateboundData data) {
    }

    default void onDamageTaken(ServerLevel level, LivingEntity fatebound, FateboundData data,
                               DamageSource source, float finalDamage) {
    }

    /** Returns the adjusted incoming damage; unchanged by default. */
    default float modifyIncomingDamage(ServerLevel level, LivingEntity fatebound, FateboundData data,
                                       DamageSource source, float amount) {
        return amount;
    }

    /** Invoked on the server when this Fatebound deals damage to an entity. */
    default void onDamageDealt(ServerLevel level, LivingEntity fatebound, FateboundData data,
                               LivingEntity victim, DamageSource source, float finalDamage) {
    }

    /** Per-server-tick hook for affixes that need continuous behavior. */
    default void onServerTick(ServerLevel level, LivingEntity fatebound, FateboundData data) {
    }
}
