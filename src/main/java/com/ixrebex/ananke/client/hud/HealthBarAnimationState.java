package com.ixrebex.ananke.client.hud;

import net.minecraft.util.Mth;

/**
 * Smooths health-bar motion across client frames.
 *
 * <p>Damage animates faster than healing. Easing is exponential per rendered frame, with the frame time
 * capped at {@link #MAX_FRAME_DELTA_SECONDS}. Frame gaps above {@link #RESUME_SNAP_GAP_NANOS} snap to the
 * latest value.
 */
public final class HealthBarAnimationState {
    private static final double MAX_FRAME_DELTA_SECONDS = 0.050D;
    private static final double DAMAGE_ANIMATION_DURATION_SECONDS = 0.22D;
    private static final double HEAL_ANIMATION_DURATION_SECONDS = 0.32D;
    private static final float RATIO_SNAP_EPSILON = 0.00075F;
    private static final long RESUME_SNAP_GAP_NANOS = 250_000_000L;

    private boolean initialized;
    private float displayedRatio;
    private long lastFrameNanos;

    /** Starts or resets the displayed value at the supplied target. */
    public float reset(float targetRatio, long nowNanos) {
        initialized = true;
        lastFrameNanos = nowNanos;
        displayedRatio = Mth.clamp(targetRatio, 0F, 1F);
        return displayedRatio;
    }

    /** Advances toward {@code targetRatio} using the wall-clock time between calls. */
    public float update(float targetRatio, long nowNanos) {
        targetRatio = Mth.clamp(targetRatio, 0F, 1F);
        // The first update, or a gap over 250 ms (for example a paused or hidden HUD), snaps to
        // the target instead of animating.
        if (!initialized || nowNanos - lastFrameNanos > RESUME_SNAP_GAP_NANOS) {
            return reset(targetRatio, nowNanos);
        }

        // A backwards clock counts as zero time, and long frames count as 50 ms, so one frame
        // never jumps too far.
        double deltaSeconds =
                Math.min(MAX_FRAME_DELTA_SECONDS, Math.max(0D, (nowNanos - lastFrameNanos) / 1_000_000_000D));
        float delta = targetRatio - displayedRatio;
        if (Math.abs(delta) <= RATIO_SNAP_EPSILON) {
            displayedRatio = targetRatio;
        } else {
            double durationSeconds = delta < 0F ? DAMAGE_ANIMATION_DURATION_SECONDS : HEAL_ANIMATION_DURATION_SECONDS;
            // Exponential easing toward the target, scaled by the elapsed frame time.
            float animationFactor = (float) (1D - Math.exp(-6D * deltaSeconds / durationSeconds));
            displayedRatio += delta * animationFactor;
            // This snaps the exponential tail so the bar settles exactly on the target.
            if (Math.abs(targetRatio - displayedRatio) <= RATIO_SNAP_EPSILON) {
                displayedRatio = targetRatio;
            }
        }
        lastFrameNanos = nowNanos;
        displayedRatio = Mth.clamp(displayedRatio, 0F, 1F);
        return displayedRatio;
    }
}
