/*
 * On each jump of a server player with the charm in the charm slot, the vertical part of m_20184_
 * is multiplied by 1.10 and f_19864_ is set to true.
 */
package com.ixrebex.ananke.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HarefootCharmEvents {
    private static final double JUMP_MULTIPLIER = 1.10D;

    private HarefootCharmEvents() {
    }

    @SubscribeEvent
    public static void onLivingJump(LivingEvent.LivingJumpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !PassiveCurioItem.isEquipped(player, "charm", AnankeItems.HAREFOOT_CHARM.get())) {
            return;
        }

        // Horizontal parts keep factor 1.0; e.g. an upward 0.42 becomes 0.462.
        player.m_20256_(player.m_20184_().m_82542_(1.0D, JUMP_MULTIPLIER, 1.0D));
        player.f_19864_ = true;
    }
}
