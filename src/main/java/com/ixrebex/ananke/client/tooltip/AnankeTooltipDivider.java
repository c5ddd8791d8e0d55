/*
 * Field-less tooltip data; AnankeTooltipClientRegistration pairs it with
 * AnankeClientTooltipDivider.
 */
package com.ixrebex.ananke.client.tooltip;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

public record AnankeTooltipDivider() implements TooltipComponent {
}
