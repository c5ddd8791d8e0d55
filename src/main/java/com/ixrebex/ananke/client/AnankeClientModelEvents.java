/*
 * Registers OracularWardClientVisuals.SHIELD_MODEL as an extra model during the client model
 * registration event on the mod bus, so that it is loaded with the other models.
 */
package com.ixrebex.ananke.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class AnankeClientModelEvents {
    private AnankeClientModelEvents() {
    }

    @SubscribeEvent
    public static void registerAdditionalModels(final ModelEvent.RegisterAdditional event) {
        event.register(OracularWardClientVisuals.SHIELD_MODEL);
    }
}
