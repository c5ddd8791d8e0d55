/*
 * Stops the vanilla health, food, armor and air overlays from drawing on the client when the mod's
 * status HUD can draw its own version. Each handler ignores every overlay but its own, then
 * cancels the Pre render event only when the current gui is a ForgeGui and the matching
 * StatusHudOverlay check returns true; otherwise the vanilla element draws as usual.
 */
package com.ixrebex.ananke.client.hud.status;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge event bus for the client side only, so these handlers never run on a
 * dedicated server.
 */
@Mod.EventBusSubscriber(modid = "ananke", value = Dist.CLIENT)
public final class StatusHudVanillaHealthEvents {
    private StatusHudVanillaHealthEvents() {
    }

    /**
     * Health is gated by canRender, while food, armor and air each use their own element check, so
     * each vanilla element is hidden independently of the others.
     */
    @SubscribeEvent
    public static void cancelVanillaHealth(RenderGuiOverlayEvent.Pre event) {
        if (event.getOverlay() != VanillaGuiOverlay.PLAYER_HEALTH.type()) return;
        // The instanceof pattern checks and binds the gui in one step; a gui of any other type
        // leaves the vanilla overlay untouched.
        if (Minecraft.m_91087_().f_91065_ instanceof ForgeGui gui
                && StatusHudOverlay.canRender(gui))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void cancelVanillaFood(RenderGuiOverlayEvent.Pre event) {
        if (event.getOverlay() != VanillaGuiOverlay.FOOD_LEVEL.type()) return;
        if (Minecraft.m_91087_().f_91065_ instanceof ForgeGui gui
                && StatusHudOverlay.canRenderHunger(gui))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void cancelVanillaArmor(RenderGuiOverlayEvent.Pre event) {
        if (event.getOverlay() != VanillaGuiOverlay.ARMOR_LEVEL.type()) return;
        if (Minecraft.m_91087_().f_91065_ instanceof ForgeGui gui
                && StatusHudOverlay.canRenderArmor(gui))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void cancelVanillaAir(RenderGuiOverlayEvent.Pre event) {
        if (event.getOverlay() != VanillaGuiOverlay.AIR_LEVEL.type()) return;
        if (Minecraft.m_91087_().f_91065_ instanceof ForgeGui gui
                && StatusHudOverlay.canRenderAir(gui))
            event.setCanceled(true);
    }
}
