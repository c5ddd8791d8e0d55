// Stand-in for Minecraft's MobEffects: only what Ananke calls; not the game's code.
package net.minecraft.world.effect;

/** The vanilla effects Ananke names. Each is a plain effect with no ticking work of its own. */
public class MobEffects {
    public static final MobEffect f_19596_ = effect(MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19604_ = effect(MobEffectCategory.HARMFUL);
    public static final MobEffect f_19605_ = effect(MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19606_ = effect(MobEffectCategory.BENEFICIAL);
    /** Night vision (GloomglassLensEvents). */
    public static final MobEffect f_19611_ = effect(MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19612_ = effect(MobEffectCategory.HARMFUL);
    public static final MobEffect f_19613_ = effect(MobEffectCategory.BENEFICIAL);
    /** Poison (StatusHudOverlay's POISON fill). */
    public static final MobEffect f_19614_ = effect(MobEffectCategory.HARMFUL);
    /** Wither (StatusHudOverlay's WITHER fill). */
    public static final MobEffect f_19615_ = effect(MobEffectCategory.HARMFUL);
    public static final MobEffect f_19617_ = effect(MobEffectCategory.BENEFICIAL);

    private static MobEffect effect(MobEffectCategory category) {
        return new MobEffect(category, 0xFFFFFF) {
        };
    }
}
