/*
 * Gives a player with second wind learned a timed effect when a single hit takes them from above
 * 30% of max health to 30% or below without killing them. The aegis effect is added too if
 * learned, and a cooldown starts. The cooldown is stored in the player's RPG data and lowered by
 * one on each END-phase tick. Both the trigger and the countdown do nothing for players without
 * RPG data.
 */
package com.ixrebex.ananke.growth;

import com.ixrebex.ananke.player.PlayerRpgService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke")
public final class SecondWindEvents {
    private SecondWindEvents() {
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (player.m_21224_()) {
            return;
        }
        PlayerRpgService.getData(player).ifPresent(data -> {
            int rank = data.secondWind();
            // Rank 0 or an active cooldown blocks the trigger.
            if (rank <= 0 || data.secondWindCooldown() > 0) {
                return;
            }
            double maxHealth = player.m_21233_();
            double healthBeforeDamage = player.m_21223_();
            double healthAfterDamage = healthBeforeDamage - event.getAmount();
            // With 20 max health the threshold is 6: going from 10 health to 5 triggers, but 10 to
            // −2 (fatal) or 5 to 3 (already below) does not.
            double threshold = maxHealth * 0.3D;
            // Only triggers when this hit crosses the threshold without killing
            if (!(healthBeforeDamage > threshold && healthAfterDamage <= threshold && healthAfterDamage > 0.0D)) {
                return;
            }

            int amplifier;
            int duration;
            int cooldown;
            // Rank 1 gives amplifier 0 for 10 s and a 90 s cooldown. Rank 2 gives amplifier 1 for
            // 10 s and a 75 s cooldown. Any higher rank gives amplifier 1 for 15 s and a 60 s
            // cooldown.
            switch (rank) {
                case 1 -> {
                    amplifier = 0;
                    duration = 10 * 20;
                    cooldown = 90 * 20;
                }
                case 2 -> {
                    amplifier = 1;
                    duration = 10 * 20;
                    cooldown = 75 * 20;
                }
                default -> {
                    amplifier = 1;
                    duration = 15 * 20;
                    cooldown = 60 * 20;
                }
            }

            MobEffectInstance current = player.m_21124_(MobEffects.f_19605_);
            // The existing effect is replaced only by a stronger one, or by one at the same
            // amplifier that lasts longer, so a better effect is never downgraded.
            if (current == null || current.m_19564_() < amplifier
                    || (current.m_19564_() == amplifier && current.m_19557_() < duration)) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, duration, amplifier));
            }
            applyAegisIfLearned(player, data.aegis());
            // The cooldown is set even when the effect was not replaced.
            data.setSecondWindCooldown(cooldown);
        });
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        PlayerRpgService.getData(player).ifPresent(data -> {
            if (data.secondWindCooldown() > 0) {
                data.setSecondWindCooldown(data.secondWindCooldown() - 1);
            }
        });
    }

    private static void applyAegisIfLearned(ServerPlayer player, int rank) {
        if (rank <= 0) {
            return;
        }

        // Rank 1 gives amplifier 0 and any higher rank gives amplifier 1. The duration is 15 s
        // only at exactly rank 3 and 10 s otherwise.
        int amplifier = rank == 1 ? 0 : 1;
        int duration = rank == 3 ? 15 * 20 : 10 * 20;
        MobEffectInstance current = player.m_21124_(MobEffects.f_19606_);
        if (current == null || current.m_19564_() < amplifier
                || (current.m_19564_() == amplifier && current.m_19557_() < duration)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, duration, amplifier));
        }
    }
}
