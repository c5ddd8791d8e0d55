/*
 * Computes time-based RGB colors for item rarities: MYTHIC pulses between white and its own color,
 * ARTIFACT cycles through a four-color palette, and every other rarity keeps its fixed color. Each
 * animation derives a 0-to-1 progress from game time plus partial tick, offset by a phase, and
 * blends the colors channel by channel into RGB with no alpha bits.
 */
package com.ixrebex.ananke.client.render;

import com.ixrebex.ananke.item.AnankeRarity;

public final class DynamicRarityColor {
    private static final int PLATINUM_COLOR = 0xFFFFFF;
    private static final float MYTHIC_CYCLE_TICKS = 80.0F;
    private static final float ARTIFACT_CYCLE_TICKS = 100.0F;
    private static final int[] ARTIFACT_PALETTE = {
            AnankeRarity.ARTIFACT.color(),
            AnankeRarity.EPIC.color(),
            AnankeRarity.MYTHIC.color(),
            AnankeRarity.RARE.color()
    };

    private DynamicRarityColor() {
    }

    public static int getAnimatedColor(AnankeRarity rarity, long gameTime, float partialTick, float phase) {
        return switch (rarity) {
            case MYTHIC -> mythicColor(gameTime, partialTick, phase);
            case ARTIFACT -> artifactColor(gameTime, partialTick, phase);
            default -> rarity.color();
        };
    }

    /**
     * Uses the same blend as the mythic color and maps its 0..1 range to 0.8..1.2.
     */
    public static float getMythicSpawnPulse(long gameTime, float partialTick, float phase) {
        return 0.8F + 0.4F * mythicBlend(gameTime, partialTick, phase);
    }

    private static int mythicColor(long gameTime, float partialTick, float phase) {
        return lerpRgb(PLATINUM_COLOR, AnankeRarity.MYTHIC.color(), mythicBlend(gameTime, partialTick, phase));
    }

    private static float mythicBlend(long gameTime, float partialTick, float phase) {
        float progress = cycleProgress(gameTime, partialTick, phase, MYTHIC_CYCLE_TICKS);
        // Equals (1 - cos 2πp) / 2, so progress 0 gives 0 (pure platinum) and 0.5 gives 1 (pure
        // mythic color).
        return (float) ((Math.sin(progress * Math.PI * 2.0 - Math.PI / 2.0) + 1.0) * 0.5);
    }

    private static int artifactColor(long gameTime, float partialTick, float phase) {
        float progress = cycleProgress(gameTime, partialTick, phase, ARTIFACT_CYCLE_TICKS);
        // Splits the cycle into four equal spans; for example, progress 0.6 gives position 2.4,
        // which blends from index 2 to index 3 with local progress 0.4, and index 3 wraps back to
        // 0.
        float palettePosition = progress * ARTIFACT_PALETTE.length;
        int fromIndex = (int) palettePosition;
        float localProgress = palettePosition - fromIndex;
        int toIndex = (fromIndex + 1) % ARTIFACT_PALETTE.length;
        // Smoothstep eases each span, so 0.4 becomes 0.16 * 2.2 = 0.352 and the colors linger near
        // each palette entry.
        float smoothProgress = localProgress * localProgress * (3.0F - 2.0F * localProgress);
        return lerpRgb(ARTIFACT_PALETTE[fromIndex], ARTIFACT_PALETTE[toIndex], smoothProgress);
    }

    private static float cycleProgress(long gameTime, float partialTick, float phase, float cycleTicks) {
        // For example, gameTime 90, partialTick 0.5 and phase 0 over 80 ticks give 90.5 / 80 =
        // 1.13125, which wraps to 0.13125.
        float progress = (float) (((gameTime + (double) partialTick) / cycleTicks + phase) % 1.0D);
        // Java's remainder keeps the sign of the dividend, so a negative phase can yield a
        // negative value, which is shifted back into 0..1 here.
        return progress < 0.0F ? progress + 1.0F : progress;
    }

    private static int lerpRgb(int from, int to, float blend) {
        int red = lerpChannel((from >> 16) & 0xFF, (to >> 16) & 0xFF, blend);
        int green = lerpChannel((from >> 8) & 0xFF, (to >> 8) & 0xFF, blend);
        int blue = lerpChannel(from & 0xFF, to & 0xFF, blend);
        return (red << 16) | (green << 8) | blue;
    }

    private static int lerpChannel(int from, int to, float blend) {
        return Math.round(from + (to - from) * blend);
    }
}
