/*
 * Field-less tooltip data rendered client-side by AnankeClientTooltipSectionGap.
 */
package com.ixrebex.ananke.client.tooltip;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

public record AnankeTooltipSectionGap() implements TooltipComponent {
}
