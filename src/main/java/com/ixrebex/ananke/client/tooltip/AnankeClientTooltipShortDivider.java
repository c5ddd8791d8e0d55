/*
 * Adds a zero-width row 9 pixels tall that reserves room for a short centred line, which the event
 * handler draws over 60% of the content width, one pixel lower than the full divider.
 */
package com.ixrebex.ananke.client.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

public final class AnankeClientTooltipShortDivider implements ClientTooltipComponent {
    public static final int HEIGHT = 9;

    public AnankeClientTooltipShortDivider(AnankeTooltipShortDivider divider) {
    }

    @Override public int m_142103_() { return HEIGHT; }

    @Override public int m_142069_(Font font) { return 0; }

    @Override public void m_183452_(Font font, int x, int y, GuiGraphics graphics) {}
}
