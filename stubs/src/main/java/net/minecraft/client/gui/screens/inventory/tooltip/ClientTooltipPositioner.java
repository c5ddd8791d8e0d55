// Stand-in for Minecraft's ClientTooltipPositioner: only what Ananke calls; not the game's code.
package net.minecraft.client.gui.screens.inventory.tooltip;

import org.joml.Vector2ic;

/** Where a tooltip of the given size goes for a mouse position. */
public interface ClientTooltipPositioner {
    Vector2ic positionTooltip(int screenWidth, int screenHeight, int mouseX, int mouseY, int width, int height);
}
