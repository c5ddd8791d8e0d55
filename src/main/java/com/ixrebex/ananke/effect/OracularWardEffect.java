/*
 * Beneficial effect that exposes its colour as a public constant and has no tick or attribute
 * behaviour of its own.
 */
package com.ixrebex.ananke.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class OracularWardEffect extends MobEffect {
    public static final int COLOR = 0xFFD54A;

    public OracularWardEffect() {
        super(MobEffectCategory.BENEFICIAL, COLOR);
    }
}
