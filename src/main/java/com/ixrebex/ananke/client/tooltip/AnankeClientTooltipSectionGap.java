/*
 * Adds a blank tooltip row 10 pixels tall and zero wide that separates sections; it only adds
 * vertical space to the measured tooltip height and draws nothing.
 */
package com.ixrebex.ananke.client.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

public final class AnankeClientTooltipSectionGap implements ClientTooltipComponent {
    public static final int HEIGHT = 10;

    public AnankeClientTooltipSectionGap(AnankeTooltipSectionGap gap) {
    }

    @Override public int m_142103_() { return HEIGHT; }

    @Override public int m_142069_(Font font) { return 0; }

    @Override public void m_183452_(Font font, int x, int y, GuiGraphics graphics) {}
}
