// Stand-in for Minecraft's RelativeMovement: only what Ananke calls; not the game's code.
package net.minecraft.world.entity;

/** Which teleport coordinates are relative to the current ones. */
public enum RelativeMovement {
    X,
    Y,
    Z,
    Y_ROT,
    X_ROT
}
