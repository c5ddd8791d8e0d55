/*
 * Field-less tooltip data rendered client-side by AnankeClientTooltipShortDivider.
 */
package com.ixrebex.ananke.client.tooltip;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

public record AnankeTooltipShortDivider() implements TooltipComponent {
}
