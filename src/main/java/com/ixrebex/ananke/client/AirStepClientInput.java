/*
 * Watches the jump key at the start of each client tick and sends an air-step request only on the
 * first tick of a new press, and only when m_20096_ on the local player returns false. jumpWasDown
 * detects the press: it is cleared on any tick the key is up and set on every tick it is held, so
 * holding the key sends at most one request.
 */
package com.ixrebex.ananke.client;

import com.ixrebex.ananke.network.AnankeNetwork;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke", value = Dist.CLIENT)
public final class AirStepClientInput {
    private static boolean jumpWasDown;
    private static boolean jumpPressStartedGrounded;

    private AirStepClientInput() {
    }

    @SubscribeEvent
    public static void onClientTick(final TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }

        final Minecraft minecraft = Minecraft.m_91087_();
        final boolean jumpDown = minecraft.f_91066_.f_92089_.m_90857_(); // KEY_JUMP

        if (!jumpDown) {
            jumpWasDown = false;
            return;
        }

        // Only the first tick of a press gets past this check. If the player field is null on that
        // tick, the press is still marked as down below, so no request is sent later in the same
        // hold.
        if (!jumpWasDown && minecraft.f_91074_ != null) {
            jumpPressStartedGrounded = minecraft.f_91074_.m_20096_();

            if (!jumpPressStartedGrounded) {
                AnankeNetwork.sendAirStepRequest();
            }
        }

        jumpWasDown = true;
    }
}
