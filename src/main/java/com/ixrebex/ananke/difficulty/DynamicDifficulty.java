/*
 * Static facade over the per-server DynamicDifficultyData record that stores the current
 * difficulty and the set of unlocked milestone ids. Every ServerLevel overload forwards to the
 * MinecraftServer version, so all levels share one value. getCurrentCap combines the config's base
 * cap with the caps of milestones that are loaded by DifficultyMilestoneManager. The reset method
 * clears everything and moves the day baseline to today.
 */
package com.ixrebex.ananke.difficulty;

import com.ixrebex.ananke.config.AnankeServerConfig;
import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.slf4j.Logger;

public final class DynamicDifficulty {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Remembers ids that have already been warned about, so a missing milestone is logged once per
     * run instead of on every cap query.
     */
    private static final Set<ResourceLocation> WARNED_MISSING_MILESTONES = new HashSet<>();

    private DynamicDifficulty() {
    }

    public static int getCurrentDifficulty(MinecraftServer server) {
        return data(server).currentDifficulty();
    }

    public static int getCurrentDifficulty(ServerLevel level) {
        return getCurrentDifficulty(level.m_7654_());
    }

    /**
     * Returns the largest cap among the base cap and the loaded unlocked milestones. For example,
     * with base 20 and unlocked caps 50 and 35 the result is 50; a milestone cap of 10 never
     * lowers it below 20.
     */
    public static int getCurrentCap(MinecraftServer server) {
        int cap = AnankeServerConfig.BASE_DIFFICULTY_CAP.get();
        for (ResourceLocation id : data(server).unlockedMilestones()) {
            DifficultyMilestone milestone = DifficultyMilestoneManager.get(id).orElse(null);
            if (milestone == null) {
                if (WARNED_MISSING_MILESTONES.add(id)) {
                    LOGGER.warn("Unlocked ANANKE difficulty milestone {} is not currently loaded; its cap is ignored.", id);
                }
                continue;
            }
            cap = Math.max(cap, milestone.cap());
        }
        return cap;
    }

    public static int getCurrentCap(ServerLevel level) {
        return getCurrentCap(level.m_7654_());
    }

    public static boolean isMilestoneUnlocked(MinecraftServer server, ResourceLocation id) {
        return data(server).unlockedMilestones().contains(id);
    }

    public static boolean isMilestoneUnlocked(ServerLevel level, ResourceLocation id) {
        return isMilestoneUnlocked(level.m_7654_(), id);
    }

    public static Set<ResourceLocation> getUnlockedMilestones(MinecraftServer server) {
        // Returns a snapshot, so callers are not affected by later unlocks or locks.
        return Set.copyOf(data(server).unlockedMilestones());
    }

    public static boolean unlockMilestone(MinecraftServer server, ResourceLocation id) {
        return data(server).unlock(id);
    }

    public static boolean unlockMilestone(ServerLevel level, ResourceLocation id) {
        return unlockMilestone(level.m_7654_(), id);
    }

    public static boolean lockMilestone(MinecraftServer server, ResourceLocation id) {
        return data(server).lock(id);
    }

    public static void setDifficulty(MinecraftServer server, int value) {
        data(server).setCurrentDifficulty(value);
    }

    public static void setDifficulty(ServerLevel level, int value) {
        setDifficulty(level.m_7654_(), value);
    }

    public static void addDifficulty(MinecraftServer server, int delta) {
        // Adds in long arithmetic, then clamps the sum to the range 0 to Integer.MAX_VALUE. For
        // example, 5 + (-10) gives 0, and Integer.MAX_VALUE + 1 stays at Integer.MAX_VALUE instead
        // of wrapping around.
        long result = (long) data(server).currentDifficulty() + delta;
        data(server).setCurrentDifficulty((int) Math.min(Integer.MAX_VALUE, Math.max(0L, result)));
    }

    public static void addDifficulty(ServerLevel level, int delta) {
        addDifficulty(level.m_7654_(), delta);
    }

    public static void reset(MinecraftServer server) {
        DynamicDifficultyData data = data(server);
        data.setCurrentDifficulty(0);
        data.clearMilestones();
        // Rebasing to the current day means day-based growth restarts from now rather than
        // counting the days that have already passed.
        data.setTimeBaseline(currentWorldDay(server));
    }

    static DynamicDifficultyData data(MinecraftServer server) {
        // Loads the record from a single level's data storage, or creates it if it is absent; the
        // same instance is returned for the whole server.
        return server.m_129783_().m_8895_().m_164861_(
                DynamicDifficultyData::load,
                DynamicDifficultyData::new,
                DynamicDifficultyData.DATA_NAME
        );
    }

    // One Minecraft day lasts 24000 ticks.
    static long currentWorldDay(MinecraftServer server) {
        // floorDiv turns a time of 50000 ticks into day 2; the max with 0 keeps a negative time
        // from producing a negative day.
        return Math.max(0L, Math.floorDiv(server.m_129783_().m_46468_(), 24_000L));
    }
}
