// Stand-in for Minecraft's ParticleOptions: only what Ananke calls; not the game's code.
package net.minecraft.core.particles;

/** What a particle request carries: its type and any settings (colour, size, ...). */
public interface ParticleOptions {
    /** The particle type; a simple type is its own options. */
    default ParticleType<?> getType() {
        return this instanceof ParticleType<?> type ? type : null;
    }
}
