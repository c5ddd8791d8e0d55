/*
 * Slows air loss for server players who cannot breathe. Each tick's air cost is divided by a
 * multiplier built from the Deep Breath rank and a necklace bonus. The whole part is spent, and
 * the fractional remainder is carried per player in FRACTIONAL_AIR. The remainder is cleared on
 * login, respawn, dimension change and logout, so it does not carry across those transitions.
 */
package com.ixrebex.ananke.growth;

import com.ixrebex.ananke.item.AnankeItems;
import com.ixrebex.ananke.item.PassiveCurioItem;
import com.ixrebex.ananke.player.PlayerRpgService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingBreatheEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke")
public final class DeepBreathEvents {
    private static final Map<UUID, Double> FRACTIONAL_AIR = new HashMap<>();

    private DeepBreathEvents() {
    }

    @SubscribeEvent
    public static void onBreathe(LivingBreatheEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().m_5776_()
                || event.canBreathe() || event.getConsumeAirAmount() <= 0) {
            return;
        }
        PlayerRpgService.getData(player).ifPresent(data -> {
            // Fractional air cost is carried over to later ticks.
            double multiplier = breathingDurationMultiplier(player, data.deepBreath());
            // For example, with a multiplier of 1.25 and a cost of 1, the first tick gives 0.8 and
            // spends 0 air. The next tick gives 1.6, spends 1 and carries 0.6, so 5 ticks spend 4
            // air.
            double accumulated = FRACTIONAL_AIR.getOrDefault(player.m_20148_(), 0.0D) + event.getConsumeAirAmount() / multiplier;
            int consumed = (int) Math.floor(accumulated);
            FRACTIONAL_AIR.put(player.m_20148_(), accumulated - consumed);
            event.setConsumeAirAmount(consumed);
        });
    }

    /**
     * The rank bonus and the pendant's 0.20 are added together, not multiplied. For example, a
     * rank multiplier of 1.5 with the pendant gives 1.7.
     */
    public static double breathingDurationMultiplier(ServerPlayer player, int deepBreathRank) {
        double bonus = GrowthCostRules.deepBreathDurationMultiplier(deepBreathRank) - 1.0D;
        if (PassiveCurioItem.isEquipped(player, "necklace", AnankeItems.REEDLUNG_PENDANT.get())) {
            bonus += 0.20D;
        }
        return 1.0D + bonus;
    }

    public static void reset(ServerPlayer player) {
        FRACTIONAL_AIR.remove(player.m_20148_());
    }

    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            reset(player);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            reset(player);
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            reset(player);
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            reset(player);
        }
    }
}
