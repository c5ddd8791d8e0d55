/*
 * Reads each player's data through the capability and checks that it survives death and respawn,
 * and saving and loading, including older key names. It also checks the refresh on login and on a
 * dimension change, which reapplies max health and sends a client snapshot. The max health values
 * checked fit 20 plus 2 per vigor point: 5 gives 30 and 7 gives 34. data is package-visible and
 * shared with the purchase tests.
 */
package com.ixrebex.ananke.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrebex.ananke.network.ClientRpgData;

import java.util.Set;

import host.GameHost;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

/** Jobs 1 and 2 of issue 3: the per-player data capability, its saving, its copy on respawn, and the refresh and sync. */
class PlayerRpgDataTest {
    @Test
    void vigorSurvivesDeathAndRespawn() {
        GameHost host = GameHost.start("Respawner");
        host.runCommand("ananke debug setvigor 5");
        ServerPlayer player = host.player();
        // 1000 damage is far beyond full health, so the player dies.
        player.m_6469_(player.damageSources().generic(), 1000.0F);
        assertTrue(player.isDead());

        // The respawned player is a new object; its vigor, its raised max health (at full health)
        // and the client snapshot all carry the 5 over.
        ServerPlayer revived = host.respawn(player);

        assertEquals(5, data(revived).vigor());
        assertEquals(30.0F, revived.m_21233_());
        assertEquals(30.0F, revived.m_21223_());
        assertEquals(5, ClientRpgData.snapshot().vigor());
        // The dead player's capability is no longer present, and a zombie never gets one.
        assertFalse(player.getCapability(PlayerRpgCapabilities.PLAYER_RPG_DATA).isPresent());
        assertFalse(EntityType.ZOMBIE.create(host.server().overworld())
                .getCapability(PlayerRpgCapabilities.PLAYER_RPG_DATA).isPresent());
    }

    @Test
    void dataIsSavedAndLoadedWithThePlayerIncludingLegacyKeys() {
        GameHost host = GameHost.start("Saver");
        host.runCommand("ananke debug setvigor 5");
        // 2125 XP is exactly 1000 for level 1 plus 1125 for level 2, so the loaded player is level
        // 3, still records the full 2125, and has three talent points: one to start and one per
        // level.
        host.runCommand("ananke debug addxp 2125");
        CompoundTag saved = host.player().saveWithoutId(new CompoundTag());

        ServerPlayer loaded = new ServerPlayer(host.server(), host.server().overworld(), "Saver");
        loaded.load(saved);
        assertEquals(5, data(loaded).vigor());
        assertEquals(3, data(loaded).adventureLevel());
        assertEquals(2125L, data(loaded).adventureXp());
        assertEquals(3, data(loaded).unspentTalentPoints());

        // An older save: vigor under "Vitality", skill points instead of talent points, no level key.
        CompoundTag rpg = saved.m_128469_("ForgeCaps").m_128469_("ananke:player_rpg_data");
        rpg.m_128473_("vigor");
        rpg.m_128473_("AdventureLevel");
        rpg.m_128473_("unspentTalentPoints");
        rpg.m_128405_("Vitality", 4);
        rpg.m_128405_("UnspentSkillPoints", 9);
        ServerPlayer legacy = new ServerPlayer(host.server(), host.server().overworld(), "Saver");
        legacy.load(saved);
        assertEquals(4, data(legacy).vigor());
        assertEquals(3, data(legacy).adventureLevel());
        assertEquals(9, data(legacy).unspentTalentPoints());
    }

    @Test
    void loginAndDimensionChangeReapplyModifiersAndSyncTheClient() {
        GameHost host = GameHost.start("Traveler");
        ServerPlayer player = host.player();
        // Setting vigor on the data alone leaves max health unchanged; the login event is what
        // reapplies it.
        data(player).setVigor(5);
        assertEquals(20.0F, player.m_21233_());

        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertEquals(30.0F, player.m_21233_());
        assertEquals(5, ClientRpgData.snapshot().vigor());

        data(player).setVigor(7);
        // The teleport into the nether triggers the same refresh, this time for vigor 7.
        player.teleportTo(host.server().getLevel(Level.dimensionKey("the_nether")), 0.0D, 64.0D, 0.0D, Set.of(), 0.0F, 0.0F);
        assertEquals(34.0F, player.m_21233_());
        assertEquals(7, ClientRpgData.snapshot().vigor());
    }

    /**
     * Throws if the player carries no data, failing the calling test.
     */
    static PlayerRpgData data(ServerPlayer player) {
        return player.getCapability(PlayerRpgCapabilities.PLAYER_RPG_DATA).orElseThrow();
    }
}
