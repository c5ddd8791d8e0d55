/*
 * Decides whether a naturally spawned mob becomes Fatebound, and with which star and affixes.
 * resolve turns the level's current difficulty and unlocked cap into a Resolution holding the
 * difficulty values, a stage and a chance. roll first compares a random draw with that chance,
 * then picks a star from the stage's weight row, an affix count from the star's tier, and distinct
 * affixes from the natural pool. WARNED_MISSING_AFFIXES is static state shared by all calls, so
 * each pool affix that FateboundAffixes lacks is logged only once.
 */
package com.ixrebex.ananke.fatebound;

import com.ixrebex.ananke.difficulty.DynamicDifficulty;
import com.ixrebex.ananke.difficulty.DynamicDifficultyCurves;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.slf4j.Logger;

public final class FateboundNaturalRolls {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final List<ResourceLocation> NATURAL_AFFIX_POOL = List.of(
            FateboundAffixes.DETONATION,
            FateboundAffixes.THORNS,
            FateboundAffixes.ATTRACTION,
            FateboundAffixes.FRACTURE,
            FateboundAffixes.IGNITION,
            FateboundAffixes.FROST,
            FateboundAffixes.STONEHIDE,
            FateboundAffixes.BERSERK,
            FateboundAffixes.REJUVENATION
    );
    /**
     * Row index is stage minus one, and every row sums to 100. Each stage adds a higher star, so
     * only stage 5 can give star 6, at weight 1.
     */
    private static final List<List<StarWeight>> STAGE_STAR_WEIGHTS = List.of(
            List.of(new StarWeight(1, 85), new StarWeight(2, 15)),
            List.of(new StarWeight(1, 70), new StarWeight(2, 25), new StarWeight(3, 5)),
            List.of(new StarWeight(1, 58), new StarWeight(2, 30), new StarWeight(3, 10), new StarWeight(4, 2)),
            List.of(new StarWeight(1, 48), new StarWeight(2, 30), new StarWeight(3, 15), new StarWeight(4, 6), new StarWeight(5, 1)),
            List.of(new StarWeight(1, 40), new StarWeight(2, 30), new StarWeight(3, 18), new StarWeight(4, 8), new StarWeight(5, 3), new StarWeight(6, 1))
    );
    private static final Set<ResourceLocation> WARNED_MISSING_AFFIXES = new HashSet<>();

    private FateboundNaturalRolls() {
    }

    public static Resolution resolve(ServerLevel level) {
        int difficulty = DynamicDifficulty.getCurrentDifficulty(level);
        int effectiveDifficulty = DynamicDifficultyCurves.effectiveDifficulty(difficulty);
        return new Resolution(
                difficulty,
                effectiveDifficulty,
                resolveStage(level),
                DynamicDifficultyCurves.fateboundChance(difficulty)
        );
    }

    public static int resolveStage(ServerLevel level) {
        int unlockedCap = DynamicDifficulty.getCurrentCap(level);
        // The stage comes from the unlocked cap, not the current difficulty. For example, a cap of
        // 75 gives stage 3 and any cap below 40 gives stage 1.
        if (unlockedCap >= 100) {
            return 5;
        }
        if (unlockedCap >= 80) {
            return 4;
        }
        if (unlockedCap >= 60) {
            return 3;
        }
        if (unlockedCap >= 40) {
            return 2;
        }
        return 1;
    }

    public static List<StarWeight> starWeights(int stage) {
        // The stage is clamped into the table, so stage 0 uses the first row and stage 9 uses the
        // last.
        return STAGE_STAR_WEIGHTS.get(Mth.m_14045_(stage, 1, STAGE_STAR_WEIGHTS.size()) - 1);
    }

    public static RollResult roll(ServerLevel level, RandomSource random) {
        return roll(resolve(level), random);
    }

    public static RollResult roll(Resolution resolution, RandomSource random) {
        float roll = random.m_188501_();
        // A failed result still carries the resolution and the drawn value; the star, count and
        // affixes are rolled only on success.
        if (roll >= resolution.chance()) {
            return RollResult.failed(resolution, roll);
        }
        int star = rollStar(resolution.stage(), random);
        int affixCount = rollAffixCount(star, random);
        return RollResult.success(resolution, roll, star, affixCount, rollAffixes(affixCount, random));
    }

    public static int rollStar(int stage, RandomSource random) {
        // Walks the cumulative weights. At stage 2 a draw of 90 passes 70, is below 95, and yields
        // star 2.
        int roll = random.m_188503_(100);
        int cumulative = 0;
        for (StarWeight weight : starWeights(stage)) {
            cumulative += weight.weight();
            if (roll < cumulative) {
                return weight.star();
            }
        }
        // Fallback returns the row's last, highest star, reached only if the draw is not below the
        // row total of 100.
        return starWeights(stage).get(starWeights(stage).size() - 1).star();
    }

    public static int rollAffixCount(int star, RandomSource random) {
        // Throws if no tier is loaded for the star. This can only happen after a successful chance
        // roll.
        FateboundTier tier = FateboundTierManager.byStar(star)
                .orElseThrow(() -> new IllegalStateException("Missing Fatebound tier for star " + star));
        FateboundTier.IntRange range = tier.affixCount();
        // Picks from max - min + 1 values starting at min; for example, a range of 1 to 3 gives 1,
        // 2 or 3.
        return range.min() + random.m_188503_(range.max() - range.min() + 1);
    }

    public static List<ResourceLocation> rollAffixes(int count, RandomSource random) {
        List<ResourceLocation> available = new ArrayList<>();
        for (ResourceLocation id : NATURAL_AFFIX_POOL) {
            if (FateboundAffixes.contains(id)) {
                available.add(id);
            } else if (WARNED_MISSING_AFFIXES.add(id)) {
                LOGGER.warn("Skipping missing ANANKE Fatebound natural affix {}.", id);
            }
        }
        // The count is clamped to between 0 and the number of available affixes, so asking for 5
        // when 3 are registered yields 3.
        int actualCount = Math.min(Math.max(0, count), available.size());
        List<ResourceLocation> selected = new ArrayList<>(actualCount);
        for (int index = 0; index < actualCount; index++) {
            // Removing each pick from the list draws without replacement, so no affix is chosen
            // twice.
            selected.add(available.remove(random.m_188503_(available.size())));
        }
        return List.copyOf(selected);
    }

    public static List<ResourceLocation> naturalAffixPool() {
        // Returns the pool list itself, which List.of made unmodifiable.
        return NATURAL_AFFIX_POOL;
    }

    public record Resolution(
            int currentDifficulty,
            int effectiveDifficulty,
            int stage,
            double chance
    ) {
    }

    public record StarWeight(int star, int weight) {
    }

    public record RollResult(
            Resolution resolution,
            float chanceRoll,
            boolean success,
            int star,
            int affixCount,
            List<ResourceLocation> affixIds
    ) {
        private static RollResult failed(Resolution resolution, float chanceRoll) {
            // Failure results use star 0, count 0 and an empty affix list.
            return new RollResult(resolution, chanceRoll, false, 0, 0, List.of());
        }

        private static RollResult success(
                Resolution resolution,
                float chanceRoll,
                int star,
                int affixCount,
                List<ResourceLocation> affixIds
        ) {
            return new RollResult(resolution, chanceRoll, true, star, affixCount, affixIds);
        }
    }
}
