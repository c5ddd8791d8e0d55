/*
 * Tooltip data carrying text and an AnankeRarity, rendered client-side by
 * AnankeClientTooltipDynamicRarityText.
 */
package com.ixrebex.ananke.client.tooltip;

import com.ixrebex.ananke.item.AnankeRarity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public record AnankeTooltipDynamicRarityText(Component text, AnankeRarity rarity) implements TooltipComponent {
}
