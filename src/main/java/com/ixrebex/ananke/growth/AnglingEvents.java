/*
 * Shortens the wait for a fish on server players' hooks. Each tick it reads the hook's private
 * lure timer through reflection and treats a rise over last tick's value as a freshly rolled
 * timer. It scales that timer by the player's Angling rank. The value seen last is kept per player
 * UUID and is dropped when the player has no live hook.
 */
package com.ixrebex.ananke.growth;

import com.ixrebex.ananke.player.PlayerRpgService;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

@Mod.EventBusSubscriber(modid = "ananke")
public final class AnglingEvents {
    /**
     * Stores the timer as it stood after this handler's own adjustment, which is what the next
     * tick compares against.
     */
    private static final Map<UUID, Integer> LAST_LURED_TIME = new HashMap<>();
    private static final Field TIME_UNTIL_LURED = ObfuscationReflectionHelper.findField(FishingHook.class, "f_37090_");

    private AnglingEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        FishingHook hook = player.f_36083_;
        if (hook == null || hook.m_213877_()) {
            LAST_LURED_TIME.remove(player.m_20148_());
            return;
        }

        // A freshly rolled lure timer is shortened by 2% per Angling rank, up to 20 ranks.
        int current = readTimer(hook);
        int previous = LAST_LURED_TIME.getOrDefault(player.m_20148_(), 0);
        // The timer counts down, so it can only go up when a new wait is rolled. Because the
        // shortened value is stored below, the next tick does not see a rise and does not scale it
        // again.
        if (current > 0 && current > previous) {
            PlayerRpgService.getData(player).ifPresent(data -> {
                // Ranks below 0 count as 0 and ranks above MAX_ANGLING are capped. For example,
                // rank 10 gives 1 - 0.2 = 0.8, so a timer of 300 becomes 240.
                double multiplier = 1.0D - Math.min(GrowthCostRules.MAX_ANGLING, Math.max(0, data.angling())) * 0.02D;
                // The lower bound of 1 keeps a short roll from being rounded down to 0.
                writeTimer(hook, Math.max(1, (int) Math.round(current * multiplier)));
            });
        }
        LAST_LURED_TIME.put(player.m_20148_(), readTimer(hook));
    }

    private static int readTimer(FishingHook hook) {
        try {
            return TIME_UNTIL_LURED.getInt(hook);
        } catch (IllegalAccessException exception) {
            // A failed read returns 0, and 0 never passes the fresh-roll test above, so no write
            // is attempted.
            return 0;
        }
    }

    private static void writeTimer(FishingHook hook, int value) {
        try {
            TIME_UNTIL_LURED.setInt(hook, value);
        } catch (IllegalAccessException ignored) {
        }
    }
}
