// Stand-in for Minecraft's ItemDisplayContext: only what Ananke calls; not the game's code.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE
}
