/*
 * Lets the oracular ward effect absorb one damaging hit on a server player. The hit is cancelled,
 * the effect is removed, the sigil goes on cooldown and a sound plays. At login, a leftover ward
 * is stripped if the sigil is not equipped.
 */
package com.ixrebex.ananke.growth;

import com.ixrebex.ananke.compat.curios.RelicCurios;
import com.ixrebex.ananke.effect.AnankeEffects;
import com.ixrebex.ananke.item.AnankeItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke")
public final class OracularWardEvents {
    /**
     * 3600 ticks, which is three minutes at 20 ticks per second.
     */
    public static final int SIGIL_COOLDOWN_TICKS = 1200 * 3;

    private OracularWardEvents() {
    }

    /**
     * LOW priority means the amount checked has already been adjusted by higher-priority
     * listeners. A hit reduced to zero or below leaves the ward in place.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (event.getAmount() <= 0.0F || !player.m_21023_(AnankeEffects.ORACULAR_WARD.get())) {
            return;
        }

        // The ward absorbs the hit once, then the sigil goes on cooldown
        event.setCanceled(true);
        player.m_21195_(AnankeEffects.ORACULAR_WARD.get());
        player.m_36335_().m_41524_(AnankeItems.SIGIL_OF_THE_GREY_OWL.get(), SIGIL_COOLDOWN_TICKS);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12018_, SoundSource.PLAYERS, 0.8F, 1.0F);
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The curio check runs only when a ward is present, and it removes the ward just when the
        // sigil is not equipped.
        if (!player.m_21023_(AnankeEffects.ORACULAR_WARD.get())) {
            return;
        }
        if (!RelicCurios.isEquipped(player, AnankeItems.SIGIL_OF_THE_GREY_OWL.get())) {
            player.m_21195_(AnankeEffects.ORACULAR_WARD.get());
        }
    }
}
