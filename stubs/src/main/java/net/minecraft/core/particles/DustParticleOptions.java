// Stand-in for Minecraft's DustParticleOptions: only what Ananke calls; not the game's code.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** A coloured dust particle: RGB in 0..1 and a size. */
public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = new Vector3f(color);
        this.scale = scale;
    }

    @Override
    public ParticleType<DustParticleOptions> getType() {
        return ParticleTypes.DUST;
    }

    @Override
    public String toString() {
        return "dust(" + color.x + ", " + color.y + ", " + color.z + " x" + scale + ")";
    }
}
