package com.ixrebex.ananke.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * A small drop of blood from a bleeding entity. It keeps the velocity it was spawned with, sinks
 * under light gravity and disappears when its lifetime ends.
 */
public final class BleedingParticle extends TextureSheetParticle {
    /**
     * Lifetimes run from 20 to 29 ticks, so the drops of one burst do not all vanish on the same
     * tick.
     */
    private static final int BASE_LIFETIME = 20;
    private static final int LIFETIME_SPREAD = 10;

    private BleedingParticle(ClientLevel level, double x, double y, double z,
                             double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.lifetime = BASE_LIFETIME + this.random.nextInt(LIFETIME_SPREAD);
        this.gravity = 0.6F;
        this.friction = 0.96F;
        this.quadSize *= 0.75F;
        // The same dark red as the bleeding effect, 0x8F1D2C, split into 0..1 channels.
        setColor(0x8F / 255.0F, 0x1D / 255.0F, 0x2C / 255.0F);
        // One sprite is picked at spawn and kept for the whole life.
        pickSprite(sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
    }

    /**
     * Registered for BLEEDING in AnankeClientParticleEvents. Every particle of the type shares the
     * sprite set handed over at registration.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            return new BleedingParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
