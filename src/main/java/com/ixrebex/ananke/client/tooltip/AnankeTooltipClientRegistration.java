/*
 * Registers, on the client-only mod event bus, a client tooltip factory for each of the six
 * tooltip data records in this package, so each record type found in an item tooltip is turned
 * into its matching AnankeClientTooltip class.
 */
package com.ixrebex.ananke.client.tooltip;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class AnankeTooltipClientRegistration {
    private AnankeTooltipClientRegistration() {
    }

    @SubscribeEvent
    public static void registerTooltipComponents(RegisterClientTooltipComponentFactoriesEvent event) {
        // Each factory is a constructor reference that receives the record instance.
        event.register(AnankeTooltipDivider.class, AnankeClientTooltipDivider::new);
        event.register(AnankeTooltipShortDivider.class, AnankeClientTooltipShortDivider::new);
        event.register(AnankeTooltipSectionGap.class, AnankeClientTooltipSectionGap::new);
        event.register(AnankeTooltipParagraph.class, AnankeClientTooltipParagraph::new);
        event.register(AnankeTooltipMinimumWidth.class, AnankeClientTooltipMinimumWidth::new);
        event.register(AnankeTooltipDynamicRarityText.class, AnankeClientTooltipDynamicRarityText::new);
    }
}
