/*
 * Decides whether a mob may become Fatebound and reports why. Checks run in a fixed order: spawn
 * type, existing Fatebound data, hard exclusions, the blacklist tag, the whitelist tag, then
 * whether the mob is a Monster. The first check that applies sets the Reason. isEligible skips the
 * spawn-type step, so it judges an entity already in the world.
 */
package com.ixrebex.ananke.fatebound;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.npc.AbstractVillager;

public final class FateboundEligibility {
    public static final TagKey<EntityType<?>> BLACKLIST = TagKey.m_203882_(
            Registries.f_256939_,
            ResourceLocation.fromNamespaceAndPath("ananke", "fatebound_blacklist"));
    public static final TagKey<EntityType<?>> WHITELIST = TagKey.m_203882_(
            Registries.f_256939_,
            ResourceLocation.fromNamespaceAndPath("ananke", "fatebound_whitelist"));

    private FateboundEligibility() {
    }

    /**
     * A living entity that is not a Mob is never eligible.
     */
    public static boolean isEligible(LivingEntity entity) {
        return entity instanceof Mob mob && evaluateEntity(mob).eligible();
    }

    public static Result evaluate(Mob entity, MobSpawnType spawnType) {
        if (!isEligibleSpawnType(spawnType)) {
            return Result.denied(Reason.DENY_INVALID_SPAWN_TYPE, entity);
        }
        return evaluateEntity(entity);
    }

    public static boolean isEligibleForFatebound(Mob entity, MobSpawnType spawnType) {
        return evaluate(entity, spawnType).eligible();
    }

    /**
     * Only these five spawn types pass. Any other MobSpawnType is denied before any check on the
     * entity itself.
     */
    public static boolean isEligibleSpawnType(MobSpawnType spawnType) {
        return spawnType == MobSpawnType.NATURAL
                || spawnType == MobSpawnType.CHUNK_GENERATION
                || spawnType == MobSpawnType.STRUCTURE
                || spawnType == MobSpawnType.PATROL
                || spawnType == MobSpawnType.EVENT;
    }

    private static Result evaluateEntity(Mob entity) {
        // An entity for which FateboundData.read finds data is refused, so a mob cannot be made
        // Fatebound twice.
        if (FateboundData.read(entity).isPresent()) {
            return Result.denied(Reason.DENY_ALREADY_FATEBOUND, entity);
        }
        if (isHardExcluded(entity)) {
            return Result.denied(Reason.DENY_HARD_EXCLUSION, entity);
        }
        // The blacklist is checked before the whitelist, so an entity type in both tags is denied.
        if (entity.m_6095_().m_204039_(BLACKLIST)) {
            return Result.denied(Reason.DENY_BLACKLIST, entity);
        }
        if (entity.m_6095_().m_204039_(WHITELIST)) {
            return Result.allowed(Reason.ELIGIBLE_WHITELIST, entity);
        }
        // Without a whitelist entry, only Monster subclasses are allowed.
        if (entity instanceof Monster) {
            return Result.allowed(Reason.ELIGIBLE_DEFAULT_HOSTILE, entity);
        }
        return Result.denied(Reason.DENY_DEFAULT_NON_HOSTILE, entity);
    }

    /**
     * The whitelist cannot override these exclusions, because they are checked before either tag.
     */
    public static boolean isHardExcluded(Mob entity) {
        return entity instanceof WitherBoss
                || entity instanceof EnderDragon
                || entity instanceof AbstractVillager
                || entity instanceof AbstractGolem
                || entity instanceof Vex
                || isOwnedOrTamed(entity);
    }

    /**
     * Counts a TamableAnimal only when m_21824_() is true, and any OwnableEntity whose m_21805_()
     * is non-null.
     */
    private static boolean isOwnedOrTamed(Mob entity) {
        if (entity instanceof TamableAnimal tameable && tameable.m_21824_()) {
            return true;
        }
        return entity instanceof OwnableEntity ownable && ownable.m_21805_() != null;
    }

    public enum Reason {
        ELIGIBLE_DEFAULT_HOSTILE,
        ELIGIBLE_WHITELIST,
        DENY_INVALID_SPAWN_TYPE,
        DENY_ALREADY_FATEBOUND,
        DENY_HARD_EXCLUSION,
        DENY_BLACKLIST,
        DENY_DEFAULT_NON_HOSTILE
    }

    /**
     * The flag fields are recomputed from the entity whichever step decided, so they can differ
     * from the reason. A blacklisted Monster is denied with DENY_BLACKLIST yet still reports
     * defaultMonster as true.
     */
    public record Result(boolean eligible, Reason reason, boolean blacklisted, boolean whitelisted, boolean hardExcluded,
                         boolean defaultMonster) {
        private static Result allowed(Reason reason, Mob entity) {
            return new Result(true, reason, entity.m_6095_().m_204039_(BLACKLIST), entity.m_6095_().m_204039_(WHITELIST),
                    FateboundEligibility.isHardExcluded(entity), entity instanceof Monster);
        }

        private static Result denied(Reason reason, Mob entity) {
            return new Result(false, reason, entity.m_6095_().m_204039_(BLACKLIST), entity.m_6095_().m_204039_(WHITELIST),
                    FateboundEligibility.isHardExcluded(entity), entity instanceof Monster);
        }
    }
}
