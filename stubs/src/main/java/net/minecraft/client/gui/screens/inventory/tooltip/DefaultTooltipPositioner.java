// Stand-in for Minecraft's DefaultTooltipPositioner: only what Ananke calls; not the game's code.
package net.minecraft.client.gui.screens.inventory.tooltip;

import org.joml.Vector2i;
import org.joml.Vector2ic;

/**
 * Text starts 12 right of and 12 above the cursor. A tooltip that would pass the right edge goes
 * to the cursor's left (24 pixels back plus its width); one that would pass the bottom is moved up
 * to fit, and it never starts above the top padding.
 */
public final class DefaultTooltipPositioner implements ClientTooltipPositioner {
    public static final DefaultTooltipPositioner f_262752_ = new DefaultTooltipPositioner();
    public static final DefaultTooltipPositioner INSTANCE = f_262752_;

    private DefaultTooltipPositioner() {
    }

    @Override
    public Vector2ic positionTooltip(int screenWidth, int screenHeight, int mouseX, int mouseY, int width, int height) {
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + width > screenWidth) x = Math.max(mouseX - 24 - width, 4);
        if (y + height + 3 > screenHeight) y = screenHeight - height - 3;
        return new Vector2i(x, Math.max(y, 4));
    }
}
