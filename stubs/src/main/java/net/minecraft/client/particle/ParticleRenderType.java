// Stand-in for Minecraft's ParticleRenderType: only what Ananke calls; not the game's code.
package net.minecraft.client.particle;

/** Which batch a particle would be drawn in; only a name here. */
public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_OPAQUE = () -> "PARTICLE_SHEET_OPAQUE";
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = () -> "PARTICLE_SHEET_TRANSLUCENT";
    ParticleRenderType PARTICLE_SHEET_LIT = () -> "PARTICLE_SHEET_LIT";
    ParticleRenderType NO_RENDER = () -> "NO_RENDER";

    String name();
}
