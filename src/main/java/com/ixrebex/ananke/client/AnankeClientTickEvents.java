package com.ixrebex.ananke.client;

import com.ixrebex.ananke.client.hud.status.RelicActiveHudState;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Acts on the key presses of this client tick and counts down the relic HUD flash, once per tick
 * at END.
 */
@Mod.EventBusSubscriber(modid = "ananke", value = Dist.CLIENT)
public final class AnankeClientTickEvents {
    private AnankeClientTickEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(final TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        AnankeClientKeys.handleClicks();
        RelicActiveHudState.tick();
    }
}
