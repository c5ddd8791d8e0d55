/*
 * Checks that DynamicDifficulty grows with world days, stops at its cap, and gets a higher cap
 * from milestones. Each step sets the overworld's day time and ticks the server once, then reads
 * the current difficulty, cap and unlocked milestones. Milestones come from dimension-change
 * events and from kills. Three AnankeServerConfig values are changed partway through and reset in
 * the finally block to two days per point, one point per interval and enabled. Unloading the
 * level's data storage at the end checks that difficulty, cap and milestones are read back from
 * storage unchanged.
 */
package com.ixrebex.ananke.difficulty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import com.ixrebex.ananke.config.AnankeServerConfig;

import host.GameHost;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

/** Difficulty growth on server ticks as world days pass, milestone unlocks, and the saved data. */
class DynamicDifficultyTest {
    @Test
    void growsWithDaysUpToCapAndMilestonesRaiseIt() {
        GameHost host = GameHost.start("Tester");
        MinecraftServer server = host.server();
        ServerLevel level = server.overworld();
        try {
            day(host, 0);
            day(host, 9);
            // Two days per point: 9 days give 4 points; the base cap stops growth at 20.
            assertEquals(4, DynamicDifficulty.getCurrentDifficulty(server));
            // Sixty days would give 30 points at two days per point, but the base cap holds the
            // value at 20.
            day(host, 60);
            assertEquals(20, DynamicDifficulty.getCurrentDifficulty(server));

            // The same Nether entry is posted twice, and the broadcast list below still holds one
            // milestone message and one unlock message, so repeating a milestone announces nothing
            // new.
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(
                    host.player(), Level.OVERWORLD, Level.dimensionKey("the_nether")));
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(
                    host.player(), Level.OVERWORLD, Level.dimensionKey("the_nether")));
            // Entering the Nether doubles the cap here, from 20 to 40.
            assertEquals(40, DynamicDifficulty.getCurrentCap(server));
            assertEquals(List.of("Milestone reached: the Nether has been entered.", "Difficulty cap unlocked: 40"),
                    server.getPlayerList().broadcasts().stream().map(message -> message.getString()).toList());
            // Day 100 would be worth 50 points, so reading exactly 40 shows the raised cap is now
            // the limit.
            day(host, 100);
            assertEquals(40, DynamicDifficulty.getCurrentDifficulty(server));

            // Only a player's kill unlocks a kill milestone.
            kill(level, EntityType.ENDER_DRAGON, level.damageSources().generic());
            // The dragon died from a generic source and the wither from a player attack, so only
            // kill_wither counts and the cap goes from 40 to 80.
            kill(level, EntityType.WITHER, level.damageSources().playerAttack(host.player()));
            assertEquals(80, DynamicDifficulty.getCurrentCap(server));
            assertEquals(Set.of(id("enter_nether"), id("kill_wither")), DynamicDifficulty.getUnlockedMilestones(server));

            // ananke-server.toml values: one day per interval, three points each; disabled days are never paid.
            AnankeServerConfig.DAYS_PER_DIFFICULTY_POINT.set(1);
            AnankeServerConfig.DIFFICULTY_GAIN_PER_INTERVAL.set(3);
            // Days 101 and 102 each pay three points under the new settings, so 40 + 2 × 3 = 46.
            day(host, 102);
            assertEquals(46, DynamicDifficulty.getCurrentDifficulty(server));
            AnankeServerConfig.DYNAMIC_DIFFICULTY_ENABLED.set(false);
            // Days 103 to 110 pass while growth is off; the next enabled tick at day 111 pays only
            // one interval, so 46 + 3 = 49.
            day(host, 110);
            AnankeServerConfig.DYNAMIC_DIFFICULTY_ENABLED.set(true);
            day(host, 111);
            assertEquals(49, DynamicDifficulty.getCurrentDifficulty(server));
        } finally {
            // These resets run even if an assertion fails, so the changed config values never
            // carry over into other tests.
            AnankeServerConfig.DAYS_PER_DIFFICULTY_POINT.set(2);
            AnankeServerConfig.DIFFICULTY_GAIN_PER_INTERVAL.set(1);
            AnankeServerConfig.DYNAMIC_DIFFICULTY_ENABLED.set(true);
        }

        // Unloading forces the values to be read back from the level's data storage, and they must
        // match what was reached before the unload.
        level.getDataStorage().unload();
        assertEquals(49, DynamicDifficulty.getCurrentDifficulty(server));
        assertEquals(80, DynamicDifficulty.getCurrentCap(server));
        assertFalse(DynamicDifficulty.isMilestoneUnlocked(server, id("kill_ender_dragon")));
        assertTrue(DynamicDifficulty.isMilestoneUnlocked(server, id("kill_wither")));
    }

    private static void day(GameHost host, long day) {
        // A day is 24000 ticks, so this jumps straight to the start of the given day and then runs
        // a single server tick to let the difficulty update.
        host.server().overworld().setDayTime(day * 24_000L);
        host.server().tickServer();
    }

    /**
     * Spawns the mob at a fixed point with the COMMAND spawn type and passes the given source with
     * 100000 damage to m_6469_, so the killer is decided by the source alone.
     */
    private static void kill(ServerLevel level, EntityType<?> type, net.minecraft.world.damagesource.DamageSource source) {
        ((LivingEntity) level.spawn(type, 0.0D, 64.0D, 0.0D, MobSpawnType.COMMAND, null)).m_6469_(source, 100000.0F);
    }

    /**
     * Milestone ids all live in the ananke namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("ananke", path);
    }
}
