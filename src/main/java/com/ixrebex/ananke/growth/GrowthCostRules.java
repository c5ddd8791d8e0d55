/*
 * Pure numeric rules for the growth skills: per-skill rank limits, the adventure XP price of the
 * next rank, and the multiplier or bonus a rank gives. Every cost is a base plus a fixed step per
 * current rank, computed in long. Negative ranks are read as zero and there is no upper cap, so
 * the caller has to enforce the limit, as GrowthUpgradeRules does. Every effect function clamps
 * the rank to between zero and its own maximum first, so out-of-range ranks give the value at the
 * nearest bound.
 */
package com.ixrebex.ananke.growth;

public final class GrowthCostRules {
    /**
     * GrowthUpgradeRules.maxRank reads the fifteen limits from here through MAX_ANGLING, one per
     * GrowthSkill constant.
     */
    public static final int MAX_VIGOR = 50;
    public static final int MAX_IRON_SKIN = 15;
    public static final int MAX_MINERS_ZEAL = 25;
    public static final int MAX_FLEETFOOT = 25;
    public static final int MAX_FEATHERFALL = 20;
    public static final int MAX_MARTIAL_PROWESS = 20;
    public static final int MAX_DEADEYE = 20;

    public static final int MAX_BATTLE_RHYTHM = 20;
    public static final int MAX_STEADFAST = 20;

    public static final int MAX_CRITICAL_MASTERY = 20;
    public static final int MAX_DEEP_BREATH = 20;

    public static final int MAX_BLASTPROOF = 20;
    public static final int MAX_FIRE_WARD = 20;

    public static final int MAX_LUCK = 20;
    public static final int MAX_ANGLING = 20;
    /**
     * Read by defianceDamageMultiplier as its clamp; the level needed for each rank comes from
     * GrowthUpgradeRules.defianceRequiredAdventureLevel.
     */
    public static final int MAX_DEFIANCE = 3;

    /**
     * Each of these limits is a single rank.
     */
    public static final int MAX_REBUFF = 1;
    public static final int MAX_RETRIBUTION = 3;
    public static final int MAX_REVERSAL = 1;
    public static final int MAX_CINDER_GUARD = 1;
    public static final int MAX_BACKDRAFT = 1;
    public static final int MAX_PYREBORN = 1;
    public static final int MAX_AFTERSHOCK_GUARD = 1;
    public static final int MAX_RESONANT_RETORT = 1;
    public static final int MAX_BLAST_TRANSMUTATION = 1;

    public static final int MAX_OVERPOWER = 1;
    public static final int MAX_BLOODLETTING = 1;

    public static final int MAX_LIVING_WEAPON = 1;
    public static final int MAX_CHAIN_STRIKE = 1;

    public static final int MAX_RISING_PRESSURE = 1;
    public static final int MAX_BREAKING_POINT = 1;

    private GrowthCostRules() {
    }

    /**
     * Multiplying by 30L keeps the arithmetic in long. Example: rank 10 costs 150 + 300 = 450, and
     * rank -3 is read as 0 and costs 150.
     */
    public static long vigorNextCost(int currentVigor) {
        int safeVigor = Math.max(0, currentVigor);

        return 150L + safeVigor * 30L;
    }

    public static long ironSkinNextCost(int currentIronSkin) {
        int safeRank = Math.max(0, currentIronSkin);

        return 300L + safeRank * 100L;
    }

    public static long minersZealNextCost(int currentRank) {
        int safeRank = Math.max(0, currentRank);

        return 250L + safeRank * 75L;
    }

    /**
     * Adds 2% per rank: rank 10 gives 1.2, and the cap of 25 gives 1.5; rank 40 is clamped to 25
     * and also gives 1.5.
     */
    public static float minersZealBreakSpeedMultiplier(int rank) {
        int safeRank = Math.min(MAX_MINERS_ZEAL, Math.max(0, rank));

        return 1.0F + safeRank * 0.02F;
    }

    public static long fleetfootNextCost(int currentRank) {
        int safeRank = Math.max(0, currentRank);

        return 350L + safeRank * 100L;
    }

    public static long featherfallNextCost(int currentRank) {
        int safeRank = Math.max(0, currentRank);

        return 300L + safeRank * 100L;
    }

    /**
     * Subtracts 2% per rank, so the lowest result is 0.6 at rank 20 and the value never reaches
     * zero.
     */
    public static float featherfallDamageMultiplier(int rank) {
        int safeRank = Math.min(MAX_FEATHERFALL, Math.max(0, rank));

        return 1.0F - safeRank * 0.02F;
    }

    public static long martialProwessNextCost(int currentRank) {
        int safeRank = Math.max(0, currentRank);

        return 500L + safeRank * 125L;
    }

    public static long deadeyeNextCost(int currentRank) {
        int safeRank = Math.max(0, currentRank);

        return 500L + safeRank * 125L;
    }

    /**
     * Rank 20 gives 1.4, the same curve as deadeyeDamageMultiplier.
     */
    public static float martialProwessDamageMultiplier(int rank) {
        int safeRank = Math.min(MAX_MARTIAL_PROWESS, Math.max(0, rank));

        return 1.0F + safeRank * 0.02F;
    }

    public static float deadeyeDamageMultiplier(int rank) {
        int safeRank = Math.min(MAX_DEADEYE, Math.max(0, rank));

        return 1.0F + safeRank * 0.02F;
    }

    public static long battleRhythmNextCost(int currentRank) {
        int safeRank = Math.max(0, currentRank);

        return 400L + safeRank * 125L;
    }

    public static long steadfastNextCost(int currentRank) {
        int safeRank = Math.max(0, currentRank);

        return 300L + safeRank * 100L;
    }

    /**
     * An additive bonus rather than a multiplier: 0.01 per rank, up to 0.2 at rank 20.
     */
    public static double battleRhythmAttackSpeedBonus(int rank) {
        int safeRank = Math.min(MAX_BATTLE_RHYTHM, Math.max(0, rank));

        return safeRank * 0.01D;
    }

    /**
     * Additive, 0.02 per rank, up to 0.4 at rank 20.
     */
    public static double steadfastKnockbackResistanceBonus(int rank) {
        int safeRank = Math.min(MAX_STEADFAST, Math.max(0, rank));

        return safeRank * 0.02D;
    }


    public static long criticalMasteryNextCost(int currentRank) {
        int safeRank = Math.max(0, currentRank);

        return 600L + safeRank * 150L;
    }

    public static long deepBreathNextCost(int currentRank) {
        int safeRank = Math.max(0, currentRank);

        return 250L + safeRank * 75L;
    }

    /**
     * Only 1% per rank, so the cap of 20 gives 1.2.
     */
    public static float criticalMasteryDamageMultiplier(int rank) {
        int safeRank = Math.min(MAX_CRITICAL_MASTERY, Math.max(0, rank));

        return 1.0F + safeRank * 0.01F;
    }

    /**
     * 4% per rank in double: rank 20 gives 1.8.
     */
    public static double deepBreathDurationMultiplier(int rank) {
        int safeRank = Math.min(MAX_DEEP_BREATH, Math.max(0, rank));

        return 1.0D + safeRank * 0.04D;
    }

    /**
     * Same base-plus-step shape as the other costs, written inline: rank 3 costs 400 + 300 = 700.
     */
    public static long blastproofNextCost(int currentRank) {
        return 400L + Math.max(0, currentRank) * 100L;
    }

    public static long fireWardNextCost(int currentRank) {
        return 350L + Math.max(0, currentRank) * 100L;
    }

    /**
     * At rank 5 the result is 1.0 - 0.1 = 0.9, and at the cap of 20 it is 0.6.
     */
    public static float blastproofDamageMultiplier(int rank) {
        return 1.0F - Math.min(MAX_BLASTPROOF, Math.max(0, rank)) * 0.02F;
    }

    public static float fireWardDamageMultiplier(int rank) {
        return 1.0F - Math.min(MAX_FIRE_WARD, Math.max(0, rank)) * 0.02F;
    }

    public static long luckNextCost(int currentRank) {
        return 300L + Math.max(0, currentRank) * 100L;
    }

    public static long anglingNextCost(int currentRank) {
        return 200L + Math.max(0, currentRank) * 75L;
    }

    /**
     * With a cap of 3, the lowest result is 0.94.
     */
    public static float defianceDamageMultiplier(int rank) {
        return 1.0F - Math.min(MAX_DEFIANCE, Math.max(0, rank)) * 0.02F;
    }
}
