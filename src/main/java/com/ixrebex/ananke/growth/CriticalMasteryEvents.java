/*
 * Scales vanilla critical hits by server players using the Critical Mastery rank. Each such hit
 * also records its target with an expiry two game ticks ahead. Other code can ask once, through
 * consumeVanillaCritical, whether a hit on a given target was a vanilla critical. The map holds
 * one entry per player, so a newer critical overwrites an older one.
 */
package com.ixrebex.ananke.growth;

import com.ixrebex.ananke.player.PlayerRpgService;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke")
public final class CriticalMasteryEvents {
    private static final Map<UUID, CriticalTarget> VANILLA_CRITICAL_TARGETS = new ConcurrentHashMap<>();

    private CriticalMasteryEvents() {
    }

    @SubscribeEvent
    public static void onCriticalHit(CriticalHitEvent event) {
        // Only server-side vanilla criticals are handled. Other critical outcomes are left
        // untouched.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().m_5776_() || !event.isVanillaCritical()) {
            return;
        }
        if (event.getTarget() instanceof LivingEntity target) {
            VANILLA_CRITICAL_TARGETS.put(player.m_20148_(), new CriticalTarget(
                    target.m_20148_(),
                    player.m_9236_().m_46467_() + 2L
            ));
        }
        PlayerRpgService.getData(player).ifPresent(data ->
                event.setDamageModifier(event.getDamageModifier() * GrowthCostRules.criticalMasteryDamageMultiplier(data.criticalMastery()))
        );
    }

    public static boolean consumeVanillaCritical(ServerPlayer player, LivingEntity target) {
        CriticalTarget critical = VANILLA_CRITICAL_TARGETS.get(player.m_20148_());
        if (critical == null) {
            return false;
        }
        long gameTime = player.m_9236_().m_46467_();
        if (critical.expiresAtGameTime < gameTime) {
            // The two-argument remove deletes only this exact record, so a newer critical stored
            // at the same moment is kept.
            VANILLA_CRITICAL_TARGETS.remove(player.m_20148_(), critical);
            return false;
        }
        // A different target returns false but leaves the entry in place for its own target.
        if (!critical.targetId.equals(target.m_20148_())) {
            return false;
        }
        // The record is removed on success, so a second call for the same hit returns false.
        return VANILLA_CRITICAL_TARGETS.remove(player.m_20148_(), critical);
    }

    private record CriticalTarget(UUID targetId, long expiresAtGameTime) {
    }
}
