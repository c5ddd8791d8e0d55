/*
 * On each END-phase tick of a server player, checks two effect and charm pairs. For each pair,
 * when m_21023_ reports the effect and the matching item is in the charm slot, m_21195_ is called
 * with that effect.
 */
package com.ixrebex.ananke.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EffectImmunityAccessoryEvents {
    private EffectImmunityAccessoryEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        clearIfImmune(player, MobEffects.f_19604_, AnankeItems.CLEARWATER_PENDANT.get());
        clearIfImmune(player, MobEffects.f_19612_, AnankeItems.PILGRIMS_RATION_CHARM.get());
    }

    private static void clearIfImmune(ServerPlayer player, MobEffect effect, Item item) {
        // The m_21023_ test comes first, so the equipment lookup is skipped on ticks when the
        // effect is absent.
        if (player.m_21023_(effect) && PassiveCurioItem.isEquipped(player, "charm", item)) {
            player.m_21195_(effect);
        }
    }
}
