/*
 * Draws one 28x28 accessory slot frame taken from a strip texture 28 wide and 112 tall, which
 * holds four 28-pixel rows. The public methods differ only in the row's top edge they pass to
 * draw: 0 for normal, 56 for hover, 84 for invalid.
 */
package com.ixrebex.ananke.client.hud.status;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class AccessorySlotFrameRenderer {
    public static final int SIZE = 28;
    private static final int TEXTURE_HEIGHT = 112;
    private static final ResourceLocation ACCESSORY_SLOT = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/accessory/accessory_slot_28x112.png");

    private AccessorySlotFrameRenderer() {
    }

    public static void drawNormal(GuiGraphics graphics, int x, int y) {
        draw(graphics, x, y, 0);
    }

    public static void drawHover(GuiGraphics graphics, int x, int y) {
        draw(graphics, x, y, 56);
    }

    public static void drawInvalid(GuiGraphics graphics, int x, int y) {
        draw(graphics, x, y, 84);
    }

    private static void draw(GuiGraphics graphics, int x, int y, int sourceY) {
        // Copies the SIZE x SIZE area at u 0 and v sourceY of the 28x112 texture onto the same
        // size on screen, so the frame is never scaled; sourceY must be a row start for a whole
        // frame to show.
        graphics.m_280411_(ACCESSORY_SLOT, x, y, SIZE, SIZE, 0.0F, sourceY, SIZE, SIZE, SIZE, TEXTURE_HEIGHT);
    }
}
