/*
 * Keeps the long reach talent in step with the held item. PlayerRpgService.refreshLongReach is
 * called every END tick, with a flag for whether the item from m_21205_ is a DiggerItem. Clone and
 * logout pass false for the outgoing player, while a dimension change checks the item again.
 */
package com.ixrebex.ananke.growth;

import com.ixrebex.ananke.player.PlayerRpgService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.DiggerItem;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke")
public final class LongReachTalentEvents {
    private LongReachTalentEvents() {
    }

    private static boolean isDiggingTool(ServerPlayer player) {
        // Only the m_21205_ stack is checked, so the item from m_21206_ has no effect on the flag.
        return player.m_21205_().m_41720_() instanceof DiggerItem;
    }

    public static void refresh(ServerPlayer player) {
        PlayerRpgService.getData(player).ifPresent(data ->
                PlayerRpgService.refreshLongReach(player, data, isDiggingTool(player)));
    }

    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END
                && event.player instanceof ServerPlayer player) {
            refresh(player);
        }
    }

    /**
     * Only the original object is refreshed here, with false; the new player is handled by its
     * next END tick.
     */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (event.getOriginal() instanceof ServerPlayer player) {
            PlayerRpgService.getData(player).ifPresent(data ->
                    PlayerRpgService.refreshLongReach(player, data, false));
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerRpgService.getData(player).ifPresent(data ->
                    PlayerRpgService.refreshLongReach(player, data, false));
        }
    }

    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            refresh(player);
        }
    }
}
