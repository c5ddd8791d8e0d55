// Stand-in for Minecraft's LightLayer: only what Ananke calls; not the game's code.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
