/*
 * Neutral effect that adds 12 to the attack damage attribute while it is active, using a fixed
 * modifier identifier.
 */
package com.ixrebex.ananke.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Grants a flat attack-damage bonus while active. */
public final class BurningSpiritEffect extends MobEffect {
    public static final int COLOR = 0xB83224;
    /**
     * A constant identifier lets the same modifier be found and removed when the effect ends.
     */
    private static final String ATTACK_DAMAGE_MODIFIER_ID = "f8f9c9ee-5e64-4d83-98c0-28c514a08122";

    public BurningSpiritEffect() {
        super(MobEffectCategory.NEUTRAL, COLOR);
        // Vanilla multiplies the amount by amplifier + 1, so amplifier 0 adds 12 and amplifier 1
        // adds 24.
        m_19472_(Attributes.f_22281_, ATTACK_DAMAGE_MODIFIER_ID, 12.0D, AttributeModifier.Operation.ADDITION);
    }
}
