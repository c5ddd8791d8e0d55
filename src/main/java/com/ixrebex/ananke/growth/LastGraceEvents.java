/*
 * Lets a player survive one lethal hit per cooldown. At the lowest hurt-event priority, a hit
 * whose amount is at least m_21223_ is cancelled when Last Grace has a rank, the cooldown is zero
 * and no totem is held. The player's health is then set to a quarter of m_21233_, two effects are
 * applied, a 6000-tick cooldown starts and the client is notified. A separate tick handler counts
 * the cooldown down by one each END tick.
 */
package com.ixrebex.ananke.growth;

import com.ixrebex.ananke.network.AnankeNetwork;
import com.ixrebex.ananke.player.PlayerRpgService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke")
public final class LastGraceEvents {
    private LastGraceEvents() {
    }

    /**
     * LOWEST priority runs this after listeners with higher priorities, so it sees the amount they
     * leave.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Skips players for whom m_21224_ holds and damage sources in the DamageTypeTags.f_268738_
        // tag.
        if (player.m_21224_()
                || event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }

        // Only a hit of at least m_21223_ goes on: against 6, a 6-point hit proceeds and a
        // 5.9-point hit returns here.
        if (event.getAmount() < player.m_21223_()) {
            return;
        }

        // A held totem takes precedence over Last Grace
        if (player.m_21205_().m_150930_(Items.f_42747_)
                || player.m_21206_().m_150930_(Items.f_42747_)) {
            return;
        }

        PlayerRpgService.getData(player).ifPresent(data -> {
            // Needs at least one rank and a cooldown of zero.
            if (data.lastGrace() <= 0 || data.lastGraceCooldown() > 0) {
                return;
            }

            event.setCanceled(true);

            // Example: 20 gives 5, while 2 gives 0.5 and is raised to the floor of 1.
            player.m_21153_(Math.max(1.0F, player.m_21233_() * 0.25F));

            addIfStronger(player, MobEffects.f_19613_, 0, 100);
            addIfStronger(player, MobEffects.f_19605_, 1, 300);

            // 6000 END ticks is about five minutes at 20 ticks per second; onPlayerTick counts it
            // down.
            data.setLastGraceCooldown(6000);

            AnankeNetwork.sendLastGraceActivation(player);
            PlayerRpgService.refreshAndSync(player);
        });
    }

    /**
     * Applies the new instance only if it does not weaken an existing one. A higher m_19564_ is
     * kept, and with an equal m_19564_ the new instance wins only when the existing m_19557_ is
     * shorter. Example: an existing 1 at 100 stays against a new 0 at 100.
     */
    private static void addIfStronger(ServerPlayer player,
                                      MobEffect effect,
                                      int amplifier,
                                      int duration) {
        MobEffectInstance current = player.m_21124_(effect);

        if (current == null
                || current.m_19564_() < amplifier
                || (current.m_19564_() == amplifier
                && current.m_19557_() < duration)) {
            player.m_7292_(new MobEffectInstance(effect, duration, amplifier));
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        // Decrements only above zero, so the cooldown stops at 0 and never goes negative.
        PlayerRpgService.getData(player).ifPresent(data -> {
            if (data.lastGraceCooldown() > 0) {
                data.setLastGraceCooldown(data.lastGraceCooldown() - 1);
            }
        });
    }
}
