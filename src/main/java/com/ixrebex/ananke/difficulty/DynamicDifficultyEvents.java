/*
 * Forge event handlers drive dynamic difficulty through gameplay and elapsed time. A reload
 * listener feeds DifficultyMilestoneManager. Login, dimension changes and kills by a player each
 * scan all loaded milestones for a matching trigger, and log and broadcast only when unlocking
 * actually changes state. At the END phase of every server tick, the current world day is compared
 * with the baseline stored in DynamicDifficultyData. Each full interval of configured days moves
 * the baseline forward and, if growth is enabled, raises difficulty toward the current cap.
 */
package com.ixrebex.ananke.difficulty;

import com.ixrebex.ananke.config.AnankeServerConfig;
import com.mojang.logging.LogUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "ananke")
public final class DynamicDifficultyEvents {
    private static final Logger LOGGER = LogUtils.getLogger();

    private DynamicDifficultyEvents() {
    }

    @SubscribeEvent
    public static void addReloadListener(AddReloadListenerEvent event) {
        event.addListener(DifficultyMilestoneManager.reloadListener());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The destination dimension's id is matched against EnterDimension triggers.
            checkDimensionMilestones(player, event.getTo().m_135782_());
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Login rechecks the dimension the player is already in, so a matching milestone can
            // still unlock without a dimension change. Repeats do nothing, because
            // unlockFromGameplay stops when unlockMilestone reports no change.
            checkDimensionMilestones(player, player.m_284548_().m_46472_().m_135782_());
        }
    }

    private static void checkDimensionMilestones(ServerPlayer player, ResourceLocation destination) {
        // Several milestones may name the same dimension; each match is unlocked on its own.
        DifficultyMilestoneManager.all().values().stream()
                .filter(milestone -> milestone.trigger() instanceof DifficultyMilestone.EnterDimension trigger
                        && trigger.dimension().equals(destination))
                .forEach(milestone -> unlockFromGameplay(player.f_8924_, milestone));
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Only deaths whose source yields a ServerPlayer from m_7639_ count; any other result
        // returns early.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) {
            return;
        }
        // The victim's registry id is compared with each KillEntity trigger's entity id.
        ResourceLocation entityId = BuiltInRegistries.f_256780_.m_7981_(event.getEntity().m_6095_());
        DifficultyMilestoneManager.all().values().stream()
                .filter(milestone -> milestone.trigger() instanceof DifficultyMilestone.KillEntity trigger
                        && trigger.entity().equals(entityId))
                .forEach(milestone -> unlockFromGameplay(player.f_8924_, milestone));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Filtering to END makes the day check run once per tick rather than also at START.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        processWorldDays(event.getServer());
    }

    private static void processWorldDays(MinecraftServer server) {
        DynamicDifficultyData data = DynamicDifficulty.data(server);
        long currentDay = DynamicDifficulty.currentWorldDay(server);
        // Uninitialized baseline or time moved backwards: restart counting from today.
        if (!data.timeBaselineInitialized() || currentDay < data.lastProcessedDay()) {
            // Returning here credits no growth for this tick, so days from before a backwards time
            // jump are dropped.
            data.setTimeBaseline(currentDay);
            return;
        }
        int daysPerInterval = AnankeServerConfig.DAYS_PER_DIFFICULTY_POINT.get();
        // Integer division keeps leftover days. With 3 days per point, baseline 10 and day 17,
        // intervals is 2, the baseline moves to 16, and day 17 counts toward the next interval.
        long intervals = (currentDay - data.lastProcessedDay()) / daysPerInterval;
        if (intervals <= 0L) {
            return;
        }
        // The baseline moves even when growth is disabled or the cap is reached, so those days are
        // used up rather than credited once growth resumes.
        data.setTimeBaseline(data.lastProcessedDay() + intervals * daysPerInterval);
        if (!AnankeServerConfig.DYNAMIC_DIFFICULTY_ENABLED.get()) {
            return;
        }
        int current = data.currentDifficulty();
        int cap = DynamicDifficulty.getCurrentCap(server);
        int gainPerInterval = AnankeServerConfig.DIFFICULTY_GAIN_PER_INTERVAL.get();
        if (current >= cap || gainPerInterval <= 0) {
            return;
        }
        // Multiplying is skipped when it would overflow a long, saturating at Long.MAX_VALUE. The
        // min with cap minus current then bounds the gain: current 8, cap 10 and 3 intervals of 2
        // gives min(2, 6) = 2, landing exactly on the cap and keeping the int cast in range.
        long potentialGain = intervals > Long.MAX_VALUE / gainPerInterval
                ? Long.MAX_VALUE : intervals * gainPerInterval;
        long gained = Math.min((long) cap - current, potentialGain);
        data.setCurrentDifficulty((int) (current + gained));
    }

    private static void unlockFromGameplay(MinecraftServer server, DifficultyMilestone milestone) {
        // A milestone that was already unlocked returns false here, so the log line and broadcast
        // happen once per unlock.
        if (!DynamicDifficulty.unlockMilestone(server, milestone.id())) {
            return;
        }
        LOGGER.info("Unlocked ANANKE dynamic difficulty milestone {}; current cap is {}.",
                milestone.id(), DynamicDifficulty.getCurrentCap(server));
        broadcastMilestone(server, milestone);
    }

    private static void broadcastMilestone(MinecraftServer server, DifficultyMilestone milestone) {
        DifficultyMilestone.Broadcast broadcast = milestone.broadcast();
        // With no broadcast settings or a blank key, the unlock stays silent, including the cap
        // announcement.
        if (broadcast == null || broadcast.translationKey().isBlank()) {
            return;
        }
        // The translatable message goes out in gray; with announceCap, a second gold message
        // passes the milestone's cap as its argument.
        server.m_6846_().m_240416_(
                Component.m_237115_(broadcast.translationKey()).m_130940_(ChatFormatting.GRAY), false);
        if (broadcast.announceCap()) {
            server.m_6846_().m_240416_(
                    Component.m_237110_("message.ananke.difficulty.cap_unlocked", milestone.cap())
                            .m_130940_(ChatFormatting.GOLD), false);
        }
    }
}
