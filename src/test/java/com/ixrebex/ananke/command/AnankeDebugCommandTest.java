/*
 * Runs /ananke debug commands as console lines through GameHost and checks that the joined
 * feedback contains each expected fragment. The first test chains commands, so each step builds on
 * the state left by the one before. The second checks the error text for out-of-range, unknown and
 * unsatisfiable arguments. The third sets every listed talent, then checks that a talents reset
 * restores the saved player data exactly.
 */
package com.ixrebex.ananke.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrebex.ananke.player.PlayerRpgCapabilities;
import com.ixrebex.ananke.player.PlayerRpgData;

import host.GameHost;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** Job 7 of issue 3 and its slip: the /ananke debug commands typed at the console. */
class AnankeDebugCommandTest {
    /**
     * Talent ids the reset test sets one by one; their count is asserted as 33, so an added or
     * dropped id fails the test.
     */
    private static final String[] TALENTS = {"second_wind", "aegis", "unyielding", "defiance", "bulwark", "last_grace",
            "rebuff", "retribution", "reversal", "cinder_guard", "backdraft", "pyreborn", "aftershock_guard",
            "resonant_retort", "blast_transmutation", "overpower", "bloodletting", "living_weapon", "chain_strike",
            "rising_pressure", "breaking_point", "fracture", "rupture", "finishing_blow", "tailwind", "endless_road",
            "unbound_stride", "soft_landing", "rebound", "air_step", "long_reach", "conservation", "wide_excavation"};

    @Test
    void flatAndStructuredFormsChangeTheDataAndPrintIt() {
        GameHost host = GameHost.start("Debugger");
        // Vigor 5 shows as Max Health 30.0 in the printed data.
        assertPrints(host, "ananke debug setvigor 5", "Vigor set to 5.", "Max Health: 30.0");
        assertPrints(host, "ananke debug addxp 1000", "Adventure XP added.", "Adventure Level: 2");
        // Spending 400 of the 1000 XP added above leaves 600.
        assertPrints(host, "ananke debug spendxp 400", "Adventure XP spent.", "Adventure XP: 600");
        assertPrints(host, "ananke debug skill set iron_skin 3", "Skill 'iron_skin' set.", "Iron Skin: 3");
        // The skills reset zeroes vigor as well as the iron_skin level set above.
        assertPrints(host, "ananke debug skills reset", "All skills reset.", "Vigor: 0");
        assertPrints(host, "ananke debug talent set chain_strike 1", "Talent 'chain_strike' set.", "Chain Strike: 1");
        // A talent reset prints the same "set" message as a set, with the level back at 0.
        assertPrints(host, "ananke debug talent reset chain_strike", "Talent 'chain_strike' set.", "Chain Strike: 0");
        assertPrints(host, "ananke debug level set 12", "Adventure Level set to 12.", "Adventure Level: 12");
        assertPrints(host, "ananke debug xp set 70", "Adventure XP set to 70.", "Adventure XP: 70");
        // After xp set 70 and xp add 5, the earned total still reads 1000; the current 75 is
        // checked by status below.
        assertPrints(host, "ananke debug xp add 5", "Adventure XP added: 5.", "Total Adventure XP Earned: 1000");
        assertPrints(host, "ananke debug talentpoints set 4", "Talent Points set to 4.", "Unspent Talent Points: 4");
        // 4 plus 2 gives 6 unspent points.
        assertPrints(host, "ananke debug talentpoints add 2", "Talent Points added.", "Unspent Talent Points: 6");
        assertPrints(host, "ananke debug status", "ANANKE Player Data", "Adventure XP: 75");
        assertPrints(host, "ananke debug bossreward status", "Boss first rewards claimed: []");
        // A full reset brings the player back to Adventure Level 1.
        assertPrints(host, "ananke debug reset", "ANANKE player data reset.", "Adventure Level: 1");
    }

    @Test
    void badArgumentsGiveTheCommandsOwnErrors() {
        GameHost host = GameHost.start("Mistyper");
        // Level is capped at 50 and an XP add needs at least 1; these messages come from the
        // Brigadier argument parser, not from the command.
        assertPrints(host, "ananke debug level set 51", "Integer must not be more than 50, found 51");
        assertPrints(host, "ananke debug xp add 0", "Long must not be less than 1, found 0");
        assertPrints(host, "ananke debug talent set nosuch 1", "Unknown talent or data unavailable: nosuch");
        assertPrints(host, "ananke debug skill reset nosuch", "Unknown skill or data unavailable: nosuch");
        assertPrints(host, "ananke debug bossreward reset nosuch", "Unknown boss reward: nosuch");
        // On a fresh player no boss reward flag is set, so resetting all of them finds nothing.
        assertPrints(host, "ananke debug bossreward reset all", "No matching boss reward flag was set.");
        // The fresh player has not earned 500 XP, so the spend fails.
        assertPrints(host, "ananke debug spendxp 500", "Not enough Adventure XP, or player data is unavailable.");
    }

    @Test
    void talentsResetClearsAllThirtyThreeTalents() {
        GameHost host = GameHost.start("Resetter");
        PlayerRpgData data = host.player().getCapability(PlayerRpgCapabilities.PLAYER_RPG_DATA).orElseThrow();
        // Saving before any change gives the baseline that the reset must reproduce tag for tag.
        CompoundTag untouched = data.save();
        for (String talent : TALENTS) {
            host.runCommand("ananke debug talent set " + talent + " 1");
        }
        assertEquals(33, TALENTS.length);
        assertPrints(host, "ananke debug talents reset", "All talents reset.");
        // Equal tags show that all 33 talents went back to their untouched values and no other
        // data changed.
        assertEquals(untouched, data.save());
    }

    private static void assertPrints(GameHost host, String line, String... expected) {
        // Feedback lines are joined with newlines so a fragment can match anywhere in the output.
        String feedback = String.join("\n", host.runCommand(line).getFeedbackText());
        for (String text : expected) {
            assertTrue(feedback.contains(text), line + " printed: " + feedback);
        }
    }
}
