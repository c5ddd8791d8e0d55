/*
 * Adds an invisible row of zero height whose reported width is the given minimum, which keeps the
 * tooltip at least that wide without adding any vertical space or drawing anything.
 */
package com.ixrebex.ananke.client.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

public final class AnankeClientTooltipMinimumWidth implements ClientTooltipComponent {
    private final int width;

    public AnankeClientTooltipMinimumWidth(AnankeTooltipMinimumWidth minimumWidth) {
        this.width = minimumWidth.width();
    }

    @Override public int m_142103_() { return 0; }

    @Override public int m_142069_(Font font) { return width; }

    @Override public void m_183452_(Font font, int x, int y, GuiGraphics graphics) {}
}
