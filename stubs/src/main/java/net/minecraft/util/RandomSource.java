// Stand-in for Minecraft's RandomSource: only what Ananke calls; not the game's code.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    public RandomSource() {
        this.random = new Random();
    }

    /**
     * Wraps java.util.Random, where the game's create() returns its own generator, so number
     * sequences differ from the game's.
     */
    public static RandomSource create() {
        return new RandomSource();
    }

    public static RandomSource m_216327_() {
        return create();
    }

    public double nextDouble() {
        return random.nextDouble();
    }

    public double m_188500_() {
        return nextDouble();
    }

    public float nextFloat() {
        return random.nextFloat();
    }

    public float m_188501_() {
        return nextFloat();
    }

    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    public int m_188503_(int bound) {
        return nextInt(bound);
    }
}
