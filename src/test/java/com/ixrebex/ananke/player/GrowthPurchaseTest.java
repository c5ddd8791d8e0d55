/*
 * Sends the purchase packet as the client would and reads the server-side player data back through
 * the shared data helper. It also checks the synced client snapshot and the sounds the level
 * recorded. Debug commands set XP, level, vigor and talent points, so each case starts from known
 * values.
 */
package com.ixrebex.ananke.player;

import static com.ixrebex.ananke.player.PlayerRpgDataTest.data;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixrebex.ananke.network.AnankeNetwork;
import com.ixrebex.ananke.network.ClientRpgData;
import com.ixrebex.ananke.network.PurchaseGrowthSkillC2SPacket;

import host.GameHost;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import org.junit.jupiter.api.Test;

/** Job 6 of issue 3: the client's purchase packet buys a growth skill with XP or a talent with talent points. */
class GrowthPurchaseTest {
    @Test
    void vigorIsBoughtWithAdventureXpThroughThePacket() {
        GameHost host = GameHost.start("Buyer");
        ServerPlayer player = host.player();
        // 149 XP is one short of the 150 the first vigor rank costs, so the purchase does nothing
        // and plays no sound.
        host.runCommand("ananke debug xp set 149");
        AnankeNetwork.sendToServer(new PurchaseGrowthSkillC2SPacket("vigor"));
        assertEquals(0, data(player).vigor());
        assertEquals(149L, data(player).adventureXp());
        assertEquals(0, levelUpSounds(player));

        host.runCommand("ananke debug xp set 150");
        // At 150 the rank is bought and all 150 XP are spent; max health rises from 20 to 22, the
        // client snapshot shows the new values, and one sound plays.
        AnankeNetwork.sendToServer(new PurchaseGrowthSkillC2SPacket("vigor"));
        assertEquals(1, data(player).vigor());
        assertEquals(0L, data(player).adventureXp());
        assertEquals(22.0F, player.m_21233_());
        assertEquals(1, ClientRpgData.snapshot().vigor());
        assertEquals(0L, ClientRpgData.snapshot().adventureXp());
        assertEquals(1, levelUpSounds(player));
    }

    @Test
    void talentsNeedTheirRequirementsAndSpendTalentPoints() {
        GameHost host = GameHost.start("Talented");
        ServerPlayer player = host.player();
        // The player starts with one talent point but lacks the requirements, so the point is
        // kept.
        AnankeNetwork.sendToServer(new PurchaseGrowthSkillC2SPacket("second_wind"));
        assertEquals(0, data(player).secondWind());
        assertEquals(1, data(player).unspentTalentPoints());

        host.runCommand("ananke debug level set 5");
        host.runCommand("ananke debug setvigor 5");
        // At level 5 and vigor 5 the first rank is bought and the point is spent.
        AnankeNetwork.sendToServer(new PurchaseGrowthSkillC2SPacket("second_wind"));
        assertEquals(1, data(player).secondWind());
        assertEquals(0, data(player).unspentTalentPoints());
        assertEquals(1, ClientRpgData.snapshot().secondWind());

        // Rank 2 needs level 10 and vigor 10 as well as a point; an unknown id buys nothing.
        host.runCommand("ananke debug talentpoints set 1");
        AnankeNetwork.sendToServer(new PurchaseGrowthSkillC2SPacket("second_wind"));
        AnankeNetwork.sendToServer(new PurchaseGrowthSkillC2SPacket("no_such_skill"));
        assertEquals(1, data(player).secondWind());
        assertEquals(1, data(player).unspentTalentPoints());
        // The two refused purchases add no sound to the one already counted.
        assertEquals(1, levelUpSounds(player));
    }

    private static long levelUpSounds(ServerPlayer player) {
        // Counts every recorded sound with this event over the whole test so far, not just since
        // the last purchase.
        return player.m_9236_().sounds().stream().filter(sound -> sound.sound() == SoundEvents.f_12275_).count();
    }
}
