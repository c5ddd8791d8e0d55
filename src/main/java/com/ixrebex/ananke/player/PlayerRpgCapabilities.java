/*
 * Holds the handle for the PlayerRpgData capability and registers that class when Forge fires
 * capability registration on the mod bus; the handle from the token becomes usable only once that
 * registration has run.
 */
package com.ixrebex.ananke.player;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class PlayerRpgCapabilities {
    public static final Capability<PlayerRpgData> PLAYER_RPG_DATA = CapabilityManager.get(new CapabilityToken<>() {
    });

    private PlayerRpgCapabilities() {
    }

    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.register(PlayerRpgData.class);
    }
}
