/*
 * Applies a one-time, difficulty-based boost to the max health and attack damage of eligible
 * monsters, and exposes the stored result for inspection. On the first call, ensureApplied
 * snapshots the level's effective difficulty into the mob's persistent NBT and turns it into
 * bonuses through DynamicDifficultyCurves. It installs them as MULTIPLY_TOTAL attribute modifiers
 * under fixed name-derived UUIDs. Later calls reuse the snapshot, so repeating the call only
 * rewrites a modifier whose amount or operation differs. inspect reads the same NBT and attributes
 * without changing them, for the scaling debug command.
 */
package com.ixrebex.ananke.difficulty;

import com.ixrebex.ananke.fatebound.FateboundData;
import com.ixrebex.ananke.fatebound.FateboundEligibility;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;

public final class GlobalMobScaling {
    private static final String ROOT = "AnankeGlobalDifficultyScaling";
    private static final String APPLIED = "applied";
    private static final String SNAPSHOT_DIFFICULTY = "snapshotDifficulty";

    /**
     * Name-based UUIDs come out identical on every run, so modifiers added earlier can be found
     * and replaced by id.
     */
    private static final UUID HEALTH_ID = id("global_health");
    private static final UUID DAMAGE_ID = id("global_damage");

    private GlobalMobScaling() {
    }

    public static void ensureApplied(Mob mob) {
        // Only mobs in a ServerLevel that pass isEligible are scaled; any other mob is left
        // untouched.
        if (!(mob.m_9236_() instanceof ServerLevel level) || !isEligible(mob)) {
            return;
        }
        CompoundTag persistent = mob.getPersistentData();
        CompoundTag state = persistent.m_128469_(ROOT);
        boolean alreadyApplied = state.m_128471_(APPLIED);
        // The difficulty is snapshotted on first application so later world growth doesn't rescale the mob.
        int snapshotDifficulty = alreadyApplied
                ? state.m_128451_(SNAPSHOT_DIFFICULTY)
                : DynamicDifficultyCurves.effectiveDifficulty(DynamicDifficulty.getCurrentDifficulty(level));
        DynamicDifficultyCurves.Values values = DynamicDifficultyCurves.values(snapshotDifficulty);

        // Only a change to max health needs a follow-up; the damage modifier needs no adjustment
        // of current state.
        boolean healthChanged = ensureModifier(mob.m_21051_(Attributes.f_22276_), HEALTH_ID,
                "ananke.dynamic_difficulty.global_health", values.healthBonus());
        ensureModifier(mob.m_21051_(Attributes.f_22281_), DAMAGE_ID,
                "ananke.dynamic_difficulty.global_damage", values.damageBonus());
        // Current health is rescaled only when the health modifier was added or replaced, so a
        // repeat call that finds it unchanged leaves health alone.
        if (healthChanged) {
            preserveHealthRatio(mob, values.healthBonus());
        }

        if (!alreadyApplied) {
            state.m_128379_(APPLIED, true);
            state.m_128405_(SNAPSHOT_DIFFICULTY, snapshotDifficulty);
            // Writing state back under ROOT keeps the snapshot with the mob, so later calls take
            // the alreadyApplied branch.
            persistent.m_128365_(ROOT, state);
        }
    }

    public static boolean isEligible(Mob mob) {
        // eligibilityReason runs these same two checks in the same order to explain the result.
        return mob instanceof Monster && !FateboundEligibility.isHardExcluded(mob);
    }

    /**
     * Changes nothing. A missing attribute gives 0.0 max health or a null attack damage, which the
     * command prints as N/A.
     */
    public static Inspection inspect(Mob mob, ServerLevel level) {
        CompoundTag state = mob.getPersistentData().m_128469_(ROOT);
        boolean applied = state.m_128471_(APPLIED);
        int snapshot = state.m_128451_(SNAPSHOT_DIFFICULTY);
        DynamicDifficultyCurves.Values values = DynamicDifficultyCurves.values(snapshot);
        AttributeInstance health = mob.m_21051_(Attributes.f_22276_);
        AttributeInstance damage = mob.m_21051_(Attributes.f_22281_);
        return new Inspection(
                isEligible(mob),
                applied,
                snapshot,
                values.effectiveDifficulty(),
                values.healthBonus(),
                values.damageBonus(),
                health != null && health.m_22111_(HEALTH_ID) != null,
                damage != null && damage.m_22111_(DAMAGE_ID) != null,
                health == null ? 0.0D : health.m_22135_(),
                damage == null ? null : damage.m_22135_(),
                FateboundData.read(mob).map(FateboundData::star).orElse(0),
                eligibilityReason(mob));
    }

    /**
     * Returns true only when a modifier was added or replaced. An existing one with the same
     * amount and MULTIPLY_TOTAL is kept; otherwise the old one is removed by id first, so the new
     * one does not clash with the same UUID.
     */
    private static boolean ensureModifier(AttributeInstance attribute, UUID id, String name, double amount) {
        if (attribute == null) {
            return false;
        }
        AttributeModifier existing = attribute.m_22111_(id);
        if (existing != null && existing.m_22218_() == amount
                && existing.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
            return false;
        }
        if (existing != null) {
            attribute.m_22120_(id);
        }
        attribute.m_22125_(new AttributeModifier(id, name, amount,
                AttributeModifier.Operation.MULTIPLY_TOTAL));
        return true;
    }

    // Keeps the current/max health fraction unchanged after the max health modifier was applied.
    private static void preserveHealthRatio(Mob mob, double healthBonus) {
        AttributeInstance health = mob.m_21051_(Attributes.f_22276_);
        if (health == null) {
            return;
        }
        float newMax = mob.m_21233_();
        // MULTIPLY_TOTAL scales by 1 + bonus, so dividing recovers the earlier max. A new max of
        // 30 with bonus 0.5 gives an old max of 20, and a mob at 10 health becomes 10 / 20 * 30 =
        // 15.
        float oldMax = (float) (newMax / (1.0D + healthBonus));
        // Guards the ratio below against a zero or negative old max.
        if (oldMax <= 0.0F) {
            return;
        }
        // The min caps health at the new max in case current health exceeded the derived old max.
        mob.m_21153_(Math.min(newMax, (mob.m_21223_() / oldMax) * newMax));
    }

    private static UUID id(String path) {
        // The namespaced path is hashed into a type-3 UUID, so the same path always yields the
        // same id.
        return UUID.nameUUIDFromBytes(("ananke:dynamic_difficulty/" + path)
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns "not a Monster", "hard exclusion" or "eligible", checked in that order.
     */
    private static String eligibilityReason(Mob mob) {
        if (!(mob instanceof Monster)) {
            return "not a Monster";
        }
        if (FateboundEligibility.isHardExcluded(mob)) {
            return "hard exclusion";
        }
        return "eligible";
    }

    /**
     * currentAttackDamage is boxed so it can be null when the mob has no attack damage attribute.
     */
    public record Inspection(
            boolean eligible,
            boolean applied,
            int snapshotDifficulty,
            int effectiveSnapshotDifficulty,
            double healthBonus,
            double damageBonus,
            boolean healthModifierPresent,
            boolean damageModifierPresent,
            double currentMaxHealth,
            Double currentAttackDamage,
            int fateboundStar,
            String eligibilityReason) {
    }
}
