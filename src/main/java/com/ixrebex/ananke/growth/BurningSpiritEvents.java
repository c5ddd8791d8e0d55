/*
 * Applies the two sides of the Burning Spirit effect on server players. While the effect is
 * active, incoming damage is reduced and health is drained on a fixed interval. The tick handler
 * counts ticks per player in PAYMENT_TICKS and pays on every twentieth consecutive tick with the
 * effect. The counter is cleared when the effect ends, when the player is not alive, on logout and
 * on clone.
 */
package com.ixrebex.ananke.growth;

import com.ixrebex.ananke.effect.AnankeEffects;
import com.ixrebex.ananke.network.AnankeNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke")
public final class BurningSpiritEvents {
    private static final int PAYMENT_INTERVAL_TICKS = 20;
    /**
     * Damage is multiplied by 0.6, so a hit of 10 becomes 6.
     */
    private static final float RESISTANCE_II_MULTIPLIER = 0.6F;
    private static final float PAYMENT_SOUND_VOLUME = 0.2F;
    private static final float PAYMENT_SOUND_PITCH = 1.0F;

    private static final Map<UUID, Integer> PAYMENT_TICKS = new HashMap<>();

    private BurningSpiritEvents() {
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && player.m_21023_(AnankeEffects.BURNING_SPIRIT.get())
                && event.getAmount() > 0.0F
                && !event.getSource().m_269533_(DamageTypeTags.f_268437_)) {
            event.setAmount(event.getAmount() * RESISTANCE_II_MULTIPLIER);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        UUID playerId = player.m_20148_();
        if (!player.m_6084_() || !player.m_21023_(AnankeEffects.BURNING_SPIRIT.get())) {
            PAYMENT_TICKS.remove(playerId);
            return;
        }

        // For example, ticks 1 through 19 only store the count. On the 20th tick the count resets
        // to 0 and a payment is taken, so payments come once per 20 ticks while the effect stays
        // on.
        int elapsed = PAYMENT_TICKS.getOrDefault(playerId, 0) + 1;
        if (elapsed < PAYMENT_INTERVAL_TICKS) {
            PAYMENT_TICKS.put(playerId, elapsed);
            return;
        }
        PAYMENT_TICKS.put(playerId, 0);

        applyHealthPayment(player);
    }

    private static void applyHealthPayment(ServerPlayer player) {
        // The cost is 8% of maximum health, so 20 max health costs 1.6 each payment.
        float lifeCost = player.m_21233_() * 0.08F;
        float remainingHealth = player.m_21223_() - lifeCost;
        // For example, with 1.0 health and 20 max health the remainder is -0.6, so this takes the
        // else branch. The client is sent 0, health is set to 0, and the death call receives a
        // source from the player's damage sources.
        if (remainingHealth > 0.0F) {
            // The client is given the new health value before the server sets it.
            AnankeNetwork.sendBurningSpiritHealthPayment(player, remainingHealth);
            player.m_21153_(remainingHealth);
            player.m_6330_(SoundEvents.f_215762_, SoundSource.PLAYERS, PAYMENT_SOUND_VOLUME, PAYMENT_SOUND_PITCH);
        } else {
            AnankeNetwork.sendBurningSpiritHealthPayment(player, 0.0F);
            player.m_21153_(0.0F);
            player.m_6667_(player.m_269291_().m_269264_());
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clearRuntimeState(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clearRuntimeState(player.m_20148_());
        }
    }

    private static void clearRuntimeState(UUID playerId) {
        PAYMENT_TICKS.remove(playerId);
    }
}
