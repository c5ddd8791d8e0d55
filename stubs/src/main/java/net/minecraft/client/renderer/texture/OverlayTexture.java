// Stand-in for Minecraft's OverlayTexture: only what Ananke calls; not the game's code.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** The packed overlay value meaning "no hurt or white flash". */
    public static final int NO_OVERLAY = 0;
}
