/*
 * Forwards each block left-click by the local player to the server through AnankeNetwork, sending
 * the block position and the clicked face that wide excavation uses.
 */
package com.ixrebex.ananke.client;

import com.ixrebex.ananke.network.AnankeNetwork;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sends the clicked block position and face to the server for wide excavation.
 */
@Mod.EventBusSubscriber(modid = "ananke", value = Dist.CLIENT)
public final class WideExcavationClientInput {
    private WideExcavationClientInput() {}

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // The LocalPlayer check keeps the client's own clicks only, and a null face is skipped
        // because it cannot be sent.
        if (event.getEntity() instanceof LocalPlayer && event.getFace() != null) {
            AnankeNetwork.sendWideExcavationHitContext(event.getPos(), event.getFace());
        }
    }
}
