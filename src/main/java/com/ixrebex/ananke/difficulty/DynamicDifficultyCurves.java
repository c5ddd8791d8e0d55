/*
 * Maps an integer difficulty to mob scaling values: a health bonus, a damage bonus and a Fatebound
 * spawn chance. Each curve is a set of nodes spaced every 20 difficulty points from 0 to 100. The
 * input is first clamped to that range, and the value is then linearly interpolated between the
 * two nearest nodes. values() bundles all three results together with the raw and clamped inputs.
 */
package com.ixrebex.ananke.difficulty;

import net.minecraft.util.Mth;

public final class DynamicDifficultyCurves {
    /**
     * Difficulties above this point all map to the last node, so growth past 100 has no further
     * effect on these curves.
     */
    private static final int MAX_CURVE_DIFFICULTY = 100;
    private static final Node[] GLOBAL_HEALTH = nodes(0.00, 0.20, 0.40, 0.60, 0.80, 1.00);
    private static final Node[] GLOBAL_DAMAGE = nodes(0.00, 0.05, 0.10, 0.15, 0.20, 0.25);
    /**
     * Unlike the other curves, this one starts above zero, so Fatebound mobs still get a 5% chance
     * at difficulty 0.
     */
    private static final Node[] FATEBOUND_CHANCE = nodes(0.05, 0.07, 0.09, 0.12, 0.15, 0.18);

    private DynamicDifficultyCurves() {
    }

    public static int effectiveDifficulty(int difficulty) {
        // Clamps the input, for example 150 becomes 100 and -5 becomes 0.
        return Mth.m_14045_(difficulty, 0, MAX_CURVE_DIFFICULTY);
    }

    public static double globalHealthBonus(int difficulty) {
        return interpolate(GLOBAL_HEALTH, effectiveDifficulty(difficulty));
    }

    public static double globalDamageBonus(int difficulty) {
        return interpolate(GLOBAL_DAMAGE, effectiveDifficulty(difficulty));
    }

    public static double fateboundChance(int difficulty) {
        return interpolate(FATEBOUND_CHANCE, effectiveDifficulty(difficulty));
    }

    public static Values values(int difficulty) {
        // The clamp is computed once and reused for all three curves, while the raw input is still
        // reported in the result.
        int effective = effectiveDifficulty(difficulty);
        return new Values(
                difficulty,
                effective,
                interpolate(GLOBAL_HEALTH, effective),
                interpolate(GLOBAL_DAMAGE, effective),
                interpolate(FATEBOUND_CHANCE, effective)
        );
    }

    // Places the given values at difficulty 0, 20, 40, ...
    private static Node[] nodes(double... values) {
        Node[] nodes = new Node[values.length];
        for (int index = 0; index < values.length; index++) {
            nodes[index] = new Node(index * 20, values[index]);
        }
        return nodes;
    }

    /**
     * Example with GLOBAL_HEALTH at 30: it lies between (20, 0.20) and (40, 0.40) with progress
     * 0.5, giving 0.30. FATEBOUND_CHANCE at 70 gives 0.12 + 0.03 * 0.5 = 0.135.
     */
    private static double interpolate(Node[] nodes, int difficulty) {
        // Inputs at or below the first node return its value unchanged.
        if (difficulty <= nodes[0].difficulty()) {
            return nodes[0].value();
        }
        for (int index = 1; index < nodes.length; index++) {
            Node upper = nodes[index];
            if (difficulty <= upper.difficulty()) {
                Node lower = nodes[index - 1];
                // Casting to double before dividing keeps the fraction; integer division would
                // give 0 for every point between nodes.
                double progress = (double) (difficulty - lower.difficulty()) / (upper.difficulty() - lower.difficulty());
                return lower.value() + (upper.value() - lower.value()) * progress;
            }
        }
        // Any input beyond the last node returns the final value.
        return nodes[nodes.length - 1].value();
    }

    private record Node(int difficulty, double value) {
    }

    public record Values(
            int inputDifficulty,
            int effectiveDifficulty,
            double healthBonus,
            double damageBonus,
            double fateboundChance
    ) {
    }
}
