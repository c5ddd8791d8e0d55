/*
 * On the END phase of each server player tick, a player wearing the Lodestone Clasp in slot index
 * 0 of the belt slot has nearby loose items handed over. The handler checks the curio through
 * PassiveCurioItem.isEquipped, widens the player's box by the two range constants, and passes each
 * item accepted by isClaspFilterCandidate to the item call with the player.
 */
package com.ixrebex.ananke.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke")
public final class LodestoneClaspEvents {
    /**
     * Widening amounts passed to the box call: 2.0 for both horizontal axes and 1.0 for the
     * vertical one.
     */
    private static final double EXTRA_PICKUP_RANGE = 2.0;
    private static final double EXTRA_VERTICAL_RANGE = 1.0;

    private LodestoneClaspEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Both tick phases fire, so filtering to END runs the pull once per tick, and only for
        // server players.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        // Beyond the belt check, two player-state checks must pass before any item is touched.
        if (player.m_5833_() || !player.m_6084_() || !PassiveCurioItem.isEquipped(player, "belt", AnankeItems.LODESTONE_CLASP.get())) {
            return;
        }

        // Items inside the widened box are handed to the player as if touched.
        var pickupArea = player.m_20191_().m_82377_(EXTRA_PICKUP_RANGE, EXTRA_VERTICAL_RANGE, EXTRA_PICKUP_RANGE);
        for (ItemEntity item : player.m_9236_().m_6443_(ItemEntity.class, pickupArea, LodestoneClaspEvents::isClaspFilterCandidate)) {
            item.m_6123_(player);
        }
    }

    /**
     * Only items for which m_213877_ reports false are passed on.
     */
    private static boolean isClaspFilterCandidate(ItemEntity item) {
        return !item.m_213877_();
    }
}
