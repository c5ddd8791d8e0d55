// Stand-in for Minecraft's Mth: only what Ananke calls; not the game's code.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int clamp(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float m_14036_(float value, float min, float max) {
        return clamp(value, min, max);
    }

    public static int m_14045_(int value, int min, int max) {
        return clamp(value, min, max);
    }

    public static int floor(float value) {
        return (int) Math.floor(value);
    }

    public static int m_14143_(float value) {
        return floor(value);
    }

    public static int ceil(float value) {
        return (int) Math.ceil(value);
    }

    public static int m_14167_(float value) {
        return ceil(value);
    }

    public static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /**
     * This stub gives the exact Math.atan2, where the game's Mth.atan2 uses a table-based
     * approximation, so results can differ slightly.
     */
    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }
}
