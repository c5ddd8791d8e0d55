// Stand-in for Minecraft's MoverType: only what Ananke calls; not the game's code.
package net.minecraft.world.entity;

public enum MoverType {
    SELF,
    PLAYER
}
