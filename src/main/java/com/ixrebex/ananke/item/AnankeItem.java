/*
 * Base item carrying an AnankeRarity and optional tooltip data. The rarity colors the item's name
 * and supplies a vanilla fallback passed into the properties, and the tooltip data, when present,
 * appends its lines after the standard tooltip.
 */
package com.ixrebex.ananke.item;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class AnankeItem extends Item implements AnankeRarityHolder {
    private final AnankeRarity anankeRarity;
    private final AnankeTooltipData tooltipData;

    public AnankeItem(Item.Properties properties, AnankeRarity anankeRarity) {
        // Items built this way show no extra tooltip lines, and getAnankeTooltipData returns an
        // empty Optional.
        this(properties, anankeRarity, null);
    }

    public AnankeItem(Item.Properties properties, AnankeRarity anankeRarity, AnankeTooltipData tooltipData) {
        // A null rarity fails here with a NullPointerException naming anankeRarity, before the
        // superclass is constructed.
        super(properties.m_41497_(Objects.requireNonNull(anankeRarity, "anankeRarity").vanillaFallback()));
        this.anankeRarity = anankeRarity;
        this.tooltipData = tooltipData;
    }

    @Override
    public AnankeRarity getAnankeRarity() {
        return anankeRarity;
    }

    public Optional<AnankeTooltipData> getAnankeTooltipData() {
        return Optional.ofNullable(tooltipData);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // Every stack of this item has its name styled with the rarity's color, whatever the stack
        // holds.
        return super.m_7626_(stack).m_6881_().m_130938_(style -> style.m_178520_(anankeRarity.color()));
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        if (tooltipData != null) {
            // The rarity is passed in so that the generated lines can depend on it.
            tooltip.addAll(tooltipData.createLines(anankeRarity));
        }
    }
}
