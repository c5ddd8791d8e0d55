/*
 * Reads the boss-bar count through a mixin accessor and replays the first-bar position, spacing
 * and one-third cutoff as constants. From these it turns the occupied height into a downward
 * offset for the HUD.
 */
package com.ixrebex.ananke.client.hud;

import com.ixrebex.ananke.mixin.client.BossHealthOverlayAccessor;

import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * Computes how far the ANANKE HUD must shift down to avoid vanilla's top-center boss bars. Only
 * entries that fall within the visible range before Vanilla's one-third height cutoff contribute.
 */
final class BossOverlayAvoidance {
    private static final int VANILLA_FIRST_BAR_Y = 12;
    private static final int VANILLA_BAR_INCREMENT = 19;
    private static final int VANILLA_CUTOFF_DIVISOR = 3;
    private static final int SAFETY_SPACING_GUI_PIXELS = 5;

    private BossOverlayAvoidance() {
    }

    /**
     * Returns 0 when there are no bars. Otherwise it returns the occupied height plus 5 pixels of
     * spacing, divided by canvasScale to convert GUI pixels into the HUD's own units: one bar
     * gives (31 + 5) / 2 = 18 at scale 2.
     */
    static float virtualRootYOffset(ForgeGui gui, int guiHeight, float canvasScale) {
        int occupiedGuiPixels = occupiedGuiHeight(gui, guiHeight);
        return occupiedGuiPixels == 0
                ? 0.0F
                : (occupiedGuiPixels + SAFETY_SPACING_GUI_PIXELS) / canvasScale;
    }

    private static int occupiedGuiHeight(ForgeGui gui, int guiHeight) {
        BossHealthOverlay overlay = gui.m_93090_();
        int visibleEntries = ((BossHealthOverlayAccessor) overlay).ananke$getEvents().size();
        if (visibleEntries == 0) {
            return 0;
        }

        int y = VANILLA_FIRST_BAR_Y;
        int rendered = 0;
        // Each entry adds 19 pixels, and the loop stops at the first entry that reaches a third of
        // the screen height, counting that entry. With guiHeight 240 the cutoff is 80, so five
        // bars stop at the fourth, giving 88.
        for (int index = 0; index < visibleEntries; index++) {
            rendered++;
            y += VANILLA_BAR_INCREMENT;
            if (y >= guiHeight / VANILLA_CUTOFF_DIVISOR) {
                break;
            }
        }

        return rendered == 0 ? 0 : y;
    }
}
