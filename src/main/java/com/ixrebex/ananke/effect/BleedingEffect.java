/*
 * Harmful effect whose periodic tick hurts the entity with the mod's bleeding damage type and
 * emits particles around its body, acting only on the server and only while the entity is alive.
 */
package com.ixrebex.ananke.effect;

import com.ixrebex.ananke.damage.AnankeDamageTypes;
import com.ixrebex.ananke.particle.AnankeParticles;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Deals bleeding damage every 40 ticks, scaled by amplifier, and sprays bleeding particles
 * around the entity.
 */
public final class BleedingEffect extends MobEffect {

    public BleedingEffect() {
        super(MobEffectCategory.HARMFUL, 0x8F1D2C);
    }

    /**
     * Fires when the remaining duration is a positive multiple of 40, so an effect started at 100
     * ticks fires at 80 and 40 but not at 100 or 0.
     */
    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration > 0 && duration % 40 == 0;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (!(entity.m_9236_() instanceof ServerLevel level) || !entity.m_6084_()) {
            return;
        }

        // The damage type holder is looked up from the level's registry access on every
        // application instead of being cached.
        DamageSource bleeding = new DamageSource(entity.m_9236_().m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(AnankeDamageTypes.BLEEDING));
        // Damage is amplifier + 1, so amplifier 0 deals 1 and amplifier 2 deals 3.
        entity.m_6469_(bleeding, amplifier + 1.0F);

        // Each of the three particles lands at a random angle within 45% of the entity's width
        // from its centre, at 30% to 70% of its height.
        for (int i = 0; i < 3; i++) {
            double angle = entity.m_217043_().m_188500_() * Math.PI * 2.0D;
            double radius = entity.m_217043_().m_188500_() * entity.m_20205_() * 0.45D;
            double x = entity.m_20185_() + Math.cos(angle) * radius;
            double y = entity.m_20186_() + entity.m_20206_()
                    * (0.30D + entity.m_217043_().m_188500_() * 0.4D);
            double z = entity.m_20189_() + Math.sin(angle) * radius;
            level.m_8767_(AnankeParticles.BLEEDING.get(), x, y, z, 1, 0.01D, 0.01D, 0.01D, 0.005D);
        }
    }
}
