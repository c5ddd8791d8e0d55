/*
 * Turns the limits and prices in GrowthCostRules into per-skill decisions. maxRank and nextCost
 * dispatch on GrowthSkill to the matching constant or cost function, and getUpgradeBlockReason
 * uses both to decide whether the next rank can be bought. A separate rule gives the adventure
 * level each Defiance rank needs.
 */
package com.ixrebex.ananke.growth;

public final class GrowthUpgradeRules {
    private GrowthUpgradeRules() {
    }

    /**
     * The switch expression has no default, so a new GrowthSkill constant will not compile until
     * it has a case here and in nextCost.
     */
    public static int maxRank(GrowthSkill skill) {
        return switch (skill) {
            case VIGOR -> GrowthCostRules.MAX_VIGOR;
            case IRON_SKIN -> GrowthCostRules.MAX_IRON_SKIN;
            case MINERS_ZEAL -> GrowthCostRules.MAX_MINERS_ZEAL;
            case FLEETFOOT -> GrowthCostRules.MAX_FLEETFOOT;
            case FEATHERFALL -> GrowthCostRules.MAX_FEATHERFALL;
            case MARTIAL_PROWESS -> GrowthCostRules.MAX_MARTIAL_PROWESS;
            case DEADEYE -> GrowthCostRules.MAX_DEADEYE;
            case BATTLE_RHYTHM -> GrowthCostRules.MAX_BATTLE_RHYTHM;
            case STEADFAST -> GrowthCostRules.MAX_STEADFAST;
            case CRITICAL_MASTERY -> GrowthCostRules.MAX_CRITICAL_MASTERY;
            case DEEP_BREATH -> GrowthCostRules.MAX_DEEP_BREATH;
            case BLASTPROOF -> GrowthCostRules.MAX_BLASTPROOF;
            case FIRE_WARD -> GrowthCostRules.MAX_FIRE_WARD;
            case LUCK -> GrowthCostRules.MAX_LUCK;
            case ANGLING -> GrowthCostRules.MAX_ANGLING;
        };
    }

    /**
     * Rank 0 needs level 10, rank 1 needs 15, and rank 2 or higher needs 20; a negative rank is
     * treated as 0.
     */
    public static int defianceRequiredAdventureLevel(int currentRank) {
        return switch (Math.max(0, currentRank)) {
            case 0 -> 10;
            case 1 -> 15;
            default -> 20;
        };
    }

    public static long nextCost(GrowthSkill skill, int currentRank) {
        return switch (skill) {
            case VIGOR -> GrowthCostRules.vigorNextCost(currentRank);
            case IRON_SKIN -> GrowthCostRules.ironSkinNextCost(currentRank);
            case MINERS_ZEAL -> GrowthCostRules.minersZealNextCost(currentRank);
            case FLEETFOOT -> GrowthCostRules.fleetfootNextCost(currentRank);
            case FEATHERFALL -> GrowthCostRules.featherfallNextCost(currentRank);
            case MARTIAL_PROWESS -> GrowthCostRules.martialProwessNextCost(currentRank);
            case DEADEYE -> GrowthCostRules.deadeyeNextCost(currentRank);
            case BATTLE_RHYTHM -> GrowthCostRules.battleRhythmNextCost(currentRank);
            case STEADFAST -> GrowthCostRules.steadfastNextCost(currentRank);
            case CRITICAL_MASTERY -> GrowthCostRules.criticalMasteryNextCost(currentRank);
            case DEEP_BREATH -> GrowthCostRules.deepBreathNextCost(currentRank);
            case BLASTPROOF -> GrowthCostRules.blastproofNextCost(currentRank);
            case FIRE_WARD -> GrowthCostRules.fireWardNextCost(currentRank);
            case LUCK -> GrowthCostRules.luckNextCost(currentRank);
            case ANGLING -> GrowthCostRules.anglingNextCost(currentRank);
        };
    }

    /**
     * The rank check runs first, so a skill at its limit reports MAX_RANK even with XP to spare,
     * and a negative rank also reports MAX_RANK. Example: VIGOR at rank 10 costs 450, so 449 XP
     * gives ADVENTURE_XP_TOO_LOW and 450 gives NONE. No XP is spent here.
     */
    public static UpgradeBlockReason getUpgradeBlockReason(GrowthSkill skill,
                                                           int currentRank,
                                                           int adventureLevel,
                                                           long adventureXp) {
        if (currentRank < 0 || currentRank >= maxRank(skill)) {
            return UpgradeBlockReason.MAX_RANK;
        }

        return adventureXp < nextCost(skill, currentRank)
                ? UpgradeBlockReason.ADVENTURE_XP_TOO_LOW
                : UpgradeBlockReason.NONE;
    }
}
