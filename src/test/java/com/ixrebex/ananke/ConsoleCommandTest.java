package com.ixrebex.ananke;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrebex.ananke.player.PlayerRpgCapabilities;
import com.ixrebex.ananke.player.PlayerRpgData;

import host.GameHost;
import org.junit.jupiter.api.Test;

/** The mod loaded as the launcher loads it; a console line reaches the debug command and the player's data. */
class ConsoleCommandTest {
    @Test
    void consoleCommandChangesPlayerData() {
        GameHost host = GameHost.start("Tester");

        host.runCommand("ananke debug setironskin 7");
        int ironSkin = host.player().getCapability(PlayerRpgCapabilities.PLAYER_RPG_DATA)
                .map(PlayerRpgData::ironSkin).orElse(-1);
        assertEquals(7, ironSkin);

        assertTrue(host.runCommand("ananke debug setironskin 99").getFeedbackText()
                .contains("Integer must not be more than 15, found 99"));
    }
}
