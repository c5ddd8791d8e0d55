// Stand-in for Minecraft's SimpleParticleType: only what Ananke calls; not the game's code.
package net.minecraft.core.particles;

/** A particle type with no settings: it is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
