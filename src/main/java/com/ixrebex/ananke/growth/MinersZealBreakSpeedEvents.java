/*
 * Multiplies a server player's block-breaking speed by the miners-zeal multiplier from
 * GrowthCostRules, and by a further 1.05 when the miner's ring is equipped in a "ring" slot. A
 * player whose RPG data is absent keeps the speed unchanged. The factors multiply the speed
 * already on the event, so earlier listeners' changes are kept.
 */
package com.ixrebex.ananke.growth;

import com.ixrebex.ananke.item.AnankeItems;
import com.ixrebex.ananke.item.PassiveCurioItem;
import com.ixrebex.ananke.player.PlayerRpgService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke")
public final class MinersZealBreakSpeedEvents {
    private MinersZealBreakSpeedEvents() {
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        PlayerRpgService.getData(player).ifPresent(data -> {
            float multiplier = GrowthCostRules.minersZealBreakSpeedMultiplier(data.minersZeal());
            float ringMultiplier = PassiveCurioItem.isEquipped(player, "ring", AnankeItems.MINERS_RING.get()) ? 1.05F : 1.0F;
            event.setNewSpeed(event.getNewSpeed() * multiplier * ringMultiplier);
        });
    }
}
