/*
 * Drives a running game host through kills and damage and checks the adventure XP the mod pays
 * out. Entities are created in the overworld with spawn, hurt or killed through m_6469_ with a
 * player-attack or other damage source, and the results are read back from the player's
 * PlayerRpgData capability. The tests cover table XP per mob, star scaling and level-ups, which
 * player gets the credit, boss rewards shared by everyone who hurt the boss, the boss hit window,
 * reloading the XP tables from data, and the fatebound kill statistic.
 */
package com.ixrebex.ananke.adventurexp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixrebex.ananke.fatebound.FateboundData;
import com.ixrebex.ananke.network.ClientRpgData;
import com.ixrebex.ananke.player.PlayerRpgCapabilities;
import com.ixrebex.ananke.player.PlayerRpgData;
import com.ixrebex.ananke.stats.AnankeStats;

import java.util.List;

import host.GameHost;
import host.ModLoader;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

/** Jobs 3, 4, 5 and 8 of issue 3: kill XP, boss rewards, the XP tables from data, the fatebound_kills statistic. */
class AdventureXpTest {
    @Test
    void killsAwardTableXpScaledByFateboundStarsAndLevelUp() {
        GameHost host = GameHost.start("Hunter");
        ServerPlayer player = host.player();
        kill(player, spawn(host, EntityType.ZOMBIE));
        kill(player, spawn(host, EntityType.VEX));
        // 35 is a zombie's 20 plus a vex's 15, the table values that xpTablesReloadFromData reads.
        assertEquals(35L, data(player).adventureXp());

        host.runCommand("ananke debug addxp 925");
        // 35 + 925 = 960 before this kill. The 1040 below means the three-star zombie paid 80, its
        // table 20 scaled by 4.
        kill(player, fatebound(spawn(host, EntityType.ZOMBIE), 3));
        assertEquals(1040L, data(player).adventureXp());
        assertEquals(2, data(player).adventureLevel());
        assertEquals(2, data(player).unspentTalentPoints());
        // The client copy shows level 2 as well, so the level-up was synced to ClientRpgData.
        assertEquals(2, ClientRpgData.snapshot().adventureLevel());
    }

    @Test
    void killXpGoesToTheCreditedPlayerOnly() {
        GameHost host = GameHost.start("Creditor");
        ServerPlayer player = host.player();
        LivingEntity burning = spawn(host, EntityType.SKELETON);
        burning.m_6469_(player.damageSources().playerAttack(player), 1.0F);
        // The skeleton dies to fire, not to the player, yet the earlier player hit still earns the
        // player its 25 XP.
        burning.m_6469_(burning.damageSources().onFire(), 1000.0F);
        assertEquals(25L, data(player).adventureXp());

        // A cow killed by a generic source and a player killed by the player both pay nothing, so
        // XP stays at 25.
        spawn(host, EntityType.COW).m_6469_(player.damageSources().generic(), 1000.0F);
        ServerPlayer victim = new ServerPlayer(host.server(), host.server().overworld(), "Victim");
        host.server().overworld().addFreshEntity(victim);
        kill(player, victim);
        assertEquals(25L, data(player).adventureXp());
    }

    @Test
    void bossRewardsPayEveryoneWhoHurtTheBossFirstKillThenRepeat() {
        GameHost host = GameHost.start("Slayer");
        ServerPlayer player = host.player();
        ServerPlayer ally = new ServerPlayer(host.server(), host.server().overworld(), "Ally");
        host.server().overworld().addFreshEntity(ally);
        host.server().getPlayerList().addPlayer(ally);

        LivingEntity wither = spawn(host, EntityType.WITHER);
        wither.m_6469_(ally.damageSources().playerAttack(ally), 5.0F);
        // The ally only hurt the wither and the player made the kill. Both still get the wither's
        // first-kill 5000 XP, +2 talent points and a single announcement.
        kill(player, wither);
        for (ServerPlayer each : List.of(player, ally)) {
            assertEquals(5000L, data(each).adventureXp());
            assertEquals(7, data(each).unspentTalentPoints());
            assertEquals(1, firstWitherMessages(each));
        }

        // A second wither pays only the repeat amount, 5000 + 1000 = 6000, with no talent points
        // and no new message. The ally never hit this one, so it stays at 5000.
        kill(player, spawn(host, EntityType.WITHER));
        assertEquals(6000L, data(player).adventureXp());
        assertEquals(7, data(player).unspentTalentPoints());
        assertEquals(1, firstWitherMessages(player));
        assertEquals(5000L, data(ally).adventureXp());
    }

    @Test
    void bossPayoutNeedsAHitWithinTheWindowAndNeverFallsBackToKillXp() {
        GameHost host = GameHost.start("Latecomer");
        ServerPlayer player = host.player();
        // 1201 ticks after the hit is outside the window and pays 0, not the dragon's table XP.
        // 1200 still pays, so the window includes its edge. The second kill still earns the
        // first-kill 8000, not the 1500 repeat, so the late kill did not count as a first kill.
        assertEquals(0L, bossDiesAfter(host, player, 1201L));
        assertEquals(8000L, bossDiesAfter(host, player, 1200L));
    }

    @Test
    void xpTablesReloadFromData() {
        GameHost.start("Reloader");
        assertEquals(20, AdventureXpDataManager.getXp(EntityType.ZOMBIE));
        assertEquals(15, AdventureXpDataManager.getXp(EntityType.VEX));
        assertEquals(new AdventureXpDataManager.BossReward(8000, 1500, 3), AdventureXpDataManager.getBossReward(EntityType.ENDER_DRAGON));
        assertEquals(10, AdventureXpDataManager.fateboundMultiplier(6));
        // An empty resource location loads no tables. Mob XP falls to 0, boss rewards to null and
        // the star multiplier to 1.
        try {
            ModLoader.reloadData(new ClasspathResourceManager("no_such_data"));
            assertEquals(0, AdventureXpDataManager.getXp(EntityType.ZOMBIE));
            assertNull(AdventureXpDataManager.getBossReward(EntityType.WITHER));
            assertEquals(1, AdventureXpDataManager.fateboundMultiplier(6));
        } finally {
            // The reload runs in finally, so later tests see the real tables again even if an
            // assertion above fails.
            ModLoader.reloadData();
        }
        assertEquals(new AdventureXpDataManager.BossReward(5000, 1000, 2), AdventureXpDataManager.getBossReward(EntityType.WITHER));
    }

    @Test
    void fateboundKillsCountOnlyFateboundKills() {
        GameHost host = GameHost.start("Statistician");
        ServerPlayer player = host.player();
        kill(player, spawn(host, EntityType.ZOMBIE));
        kill(player, fatebound(spawn(host, EntityType.ZOMBIE), 1));
        spawn(host, EntityType.ZOMBIE).m_6469_(player.damageSources().generic(), 1000.0F);
        // Three zombies die, but only the fatebound one killed by the player adds to the
        // statistic.
        assertEquals(1, player.getStatValue(Stats.CUSTOM.get(AnankeStats.FATEBOUND_KILLS.get())));
    }

    private static LivingEntity spawn(GameHost host, EntityType<? extends LivingEntity> type) {
        LivingEntity entity = type.create(host.server().overworld());
        host.server().overworld().addFreshEntity(entity);
        return entity;
    }

    /** The player hits a dragon, then it dies to a non-player hit the given ticks later; returns the player's XP. */
    private static long bossDiesAfter(GameHost host, ServerPlayer player, long ticks) {
        LivingEntity dragon = spawn(host, EntityType.ENDER_DRAGON);
        dragon.m_6469_(player.damageSources().playerAttack(player), 5.0F);
        // Moves the overworld clock forward directly instead of ticking the server, so only the
        // time since the hit changes.
        host.server().overworld().setGameTime(host.server().overworld().m_46467_() + ticks);
        dragon.m_6469_(dragon.damageSources().generic(), 1000.0F);
        return data(player).adventureXp();
    }

    private static LivingEntity fatebound(LivingEntity entity, int star) {
        // Only the star count varies; the other FateboundData values are zero and the list is
        // empty.
        new FateboundData(star, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, List.of()).save(entity);
        return entity;
    }

    private static void kill(ServerPlayer player, Entity target) {
        // One player-attack hit of 1000 damage is meant to finish the target in a single call.
        target.m_6469_(player.damageSources().playerAttack(player), 1000.0F);
    }

    private static long firstWitherMessages(ServerPlayer player) {
        // Matches the exact announcement text, including the unspent count, so a wording change
        // breaks the count.
        return player.getReceivedMessages().stream()
                .filter(message -> "First Wither defeat! +2 talent points (7 unspent).".equals(message.getString())).count();
    }

    private static PlayerRpgData data(ServerPlayer player) {
        return player.getCapability(PlayerRpgCapabilities.PLAYER_RPG_DATA).orElseThrow();
    }
}
