/*
 * Applies the same break-speed formula on the client, reading miners zeal from the synced
 * ClientRpgData snapshot rather than server data, so the local player's own mining speed matches
 * what the server computes.
 */
package com.ixrebex.ananke.growth;

import com.ixrebex.ananke.item.AnankeItems;
import com.ixrebex.ananke.item.PassiveCurioItem;
import com.ixrebex.ananke.network.ClientRpgData;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke", value = Dist.CLIENT)
public final class MinersZealClientBreakSpeedEvents {
    private MinersZealClientBreakSpeedEvents() {
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // The local snapshot is applied only to the local player; the server's players are left
        // to MinersZealBreakSpeedEvents.
        if (event.getEntity() != Minecraft.m_91087_().f_91074_) {
            return;
        }
        // As an example, a multiplier of 1.2 with the ring on turns a speed of 4.0 into 4.0 × 1.2
        // × 1.05 = 5.04.
        float multiplier = GrowthCostRules.minersZealBreakSpeedMultiplier(ClientRpgData.snapshot().minersZeal());
        float ringMultiplier = PassiveCurioItem.isEquipped(event.getEntity(), "ring", AnankeItems.MINERS_RING.get()) ? 1.05F : 1.0F;
        event.setNewSpeed(event.getNewSpeed() * multiplier * ringMultiplier);
    }
}
