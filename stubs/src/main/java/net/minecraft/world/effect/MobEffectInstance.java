// Stand-in for Minecraft's MobEffectInstance: only what Ananke calls; not the game's code.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

/** One active effect: duration in ticks (-1 = infinite), amplifier and display flags. */
public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;

    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffect getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int m_19557_() {
        return getDuration();
    }

    public int getAmplifier() {
        return amplifier;
    }

    public int m_19564_() {
        return getAmplifier();
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Merges a newly applied instance of the same effect: a higher amplifier replaces this one,
     * the same amplifier only lengthens the duration. Returns whether anything changed.
     */
    public boolean update(MobEffectInstance other) {
        boolean longer = other.isInfiniteDuration() ? !isInfiniteDuration()
                : !isInfiniteDuration() && other.duration > duration;
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && longer) {
            duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient || other.visible != visible || other.showIcon != showIcon) {
            ambient = other.ambient;
            visible = other.visible;
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    /** Runs one tick; returns false once the effect has run out. */
    public boolean tick(LivingEntity entity) {
        if (isInfiniteDuration()) {
            if (effect.m_6584_(duration, amplifier)) effect.m_6742_(entity, amplifier);
            return true;
        }
        if (duration > 0) {
            if (effect.m_6584_(duration, amplifier)) effect.m_6742_(entity, amplifier);
            duration--;
        }
        return duration > 0;
    }

    @Override
    public String toString() {
        return "MobEffectInstance{" + effect + " x " + (amplifier + 1) + ", duration=" + duration + "}";
    }
}
