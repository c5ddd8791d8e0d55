/*
 * Hooks player events on the Forge bus so that each player carries PlayerRpgData from creation
 * onward. Every Player gets a fresh provider when capabilities attach, and a clone copies the old
 * player's data into the new one. Login, respawn and dimension change pass the server player to
 * PlayerRpgService to refresh and sync.
 */
package com.ixrebex.ananke.player;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke")
public final class PlayerRpgEvents {
    private static final ResourceLocation PLAYER_RPG_DATA_ID = ResourceLocation.fromNamespaceAndPath(
            "ananke", "player_rpg_data");

    private PlayerRpgEvents() {
    }

    @SubscribeEvent
    public static void attachPlayerData(AttachCapabilitiesEvent<Entity> event) {
        // Entities other than players get no RPG data.
        if (!(event.getObject() instanceof Player)) {
            return;
        }

        PlayerRpgDataProvider provider = new PlayerRpgDataProvider();
        event.addCapability(PLAYER_RPG_DATA_ID, provider);
        // Invalidating the provider together with the entity keeps stale lazy handles from
        // resolving after the entity is gone.
        event.addListener(provider::invalidate);
    }

    @SubscribeEvent
    public static void clonePlayer(PlayerEvent.Clone event) {
        // Cloning is handled only for the server-side player.
        if (!(event.getEntity() instanceof ServerPlayer newPlayer)) {
            return;
        }

        var original = event.getOriginal();
        // The old player's capabilities are already invalidated at this point, so they are revived
        // just long enough to read them and then invalidated again.
        original.reviveCaps();
        // If either player lacks the capability, nothing is copied and the new player keeps its
        // fresh data.
        original.getCapability(PlayerRpgCapabilities.PLAYER_RPG_DATA).ifPresent(oldData ->
                newPlayer.getCapability(PlayerRpgCapabilities.PLAYER_RPG_DATA).ifPresent(newData ->
                        newData.copyFrom(oldData)));
        original.invalidateCaps();
    }

    @SubscribeEvent
    public static void playerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerRpgService.refreshAndSync(player);
        }
    }

    @SubscribeEvent
    public static void playerRespawned(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerRpgService.refreshAfterRespawn(player);
        }
    }

    @SubscribeEvent
    public static void playerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerRpgService.refreshAndSync(player);
        }
    }
}
