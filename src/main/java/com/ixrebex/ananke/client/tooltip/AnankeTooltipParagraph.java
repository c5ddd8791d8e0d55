/*
 * Tooltip data with text and a maximum width, rendered by AnankeClientTooltipParagraph.
 */
package com.ixrebex.ananke.client.tooltip;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public record AnankeTooltipParagraph(Component text, int maximumWidth) implements TooltipComponent {
}
