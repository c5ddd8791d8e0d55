// Stand-in for Minecraft's ParticleType: only what Ananke calls; not the game's code.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** A particle kind, named by its registry id. */
public class ParticleType<T extends ParticleOptions> {
    public ParticleType(boolean overrideLimiter) {
    }

    public ResourceLocation id() {
        return BuiltInRegistries.PARTICLE_TYPE.getKey(this);
    }

    @Override
    public String toString() {
        ResourceLocation id = id();
        return id == null ? super.toString() : id.toString();
    }
}
