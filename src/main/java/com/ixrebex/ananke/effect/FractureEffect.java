/*
 * Harmful effect with a white colour and no tick or attribute behaviour of its own.
 */
package com.ixrebex.ananke.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class FractureEffect extends MobEffect {

    public FractureEffect() {
        super(MobEffectCategory.HARMFUL, 0xFFFFFF);
    }
}
