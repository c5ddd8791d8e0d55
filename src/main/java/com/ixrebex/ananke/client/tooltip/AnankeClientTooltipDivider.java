/*
 * Reserves a 15-pixel-tall row of zero width in a tooltip without drawing anything itself; the
 * tooltip event handler paints a full-width line over this row when it draws dividers.
 */
package com.ixrebex.ananke.client.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

public final class AnankeClientTooltipDivider implements ClientTooltipComponent {
    public AnankeClientTooltipDivider(AnankeTooltipDivider divider) {
    }

    @Override public int m_142103_() { return 15; }

    @Override public int m_142069_(Font font) { return 0; }

    @Override public void m_183452_(Font font, int x, int y, GuiGraphics graphics) {}
}
