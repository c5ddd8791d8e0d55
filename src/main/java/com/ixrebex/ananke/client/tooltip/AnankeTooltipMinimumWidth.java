/*
 * Tooltip data holding one width, rendered by AnankeClientTooltipMinimumWidth.
 */
package com.ixrebex.ananke.client.tooltip;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

public record AnankeTooltipMinimumWidth(int width) implements TooltipComponent {
}
