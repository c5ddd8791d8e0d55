/*
 * Runs the `ananke debug fatebound` console commands through the host and joins the feedback lines
 * with newlines into one string. Outputs that contain random rolls are checked by prefix, suffix
 * or substring, and fixed outputs are checked exactly. Argument bounds (simulate at least 100,
 * star at most 6) are checked through the parser's error text. Difficulty and milestone state is
 * set up first with other debug commands.
 */
package com.ixrebex.ananke.fatebound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import org.junit.jupiter.api.Test;

/** The `ananke debug fatebound ...` console commands (the egg is in FateboundEggTest) and their feedback. */
class FateboundCommandsTest {
    @Test
    void inspectionCommandsDescribeTheLookedAtMob() {
        GameHost host = GameHost.start("Tester");
        host.player().setPos(0.0D, 64.0D, 0.0D);
        // A yaw of -90 faces positive x, so mobs spawned on the x axis east of the origin are the
        // ones looked at.
        host.player().setYRot(-90.0F);
        // Nothing has been spawned yet, so the look-up finds no target.
        assertEquals("Look at a living entity within 32 blocks.", run(host, "ananke debug fatebound info"));

        host.server().overworld().spawn(EntityType.COW, 4.0D, 64.0D, 0.0D, MobSpawnType.NATURAL, null);
        assertTrue(run(host, "ananke debug fatebound eligibility").endsWith("Default Monster: false\nEligible: false\nReason: DENY_DEFAULT_NON_HOSTILE"));
        assertEquals("Fatebound Info\nEntity Type: minecraft:cow\nCurrent Display Name: Cow\nIs Fatebound: false",
                run(host, "ananke debug fatebound info"));

        CompoundTag forgeData = new CompoundTag();
        forgeData.m_128405_(FateboundData.DEBUG_STAR, 2);
        CompoundTag entityTag = new CompoundTag();
        entityTag.m_128365_("ForgeData", forgeData);
        // The zombie at two blocks is closer than the cow at four, so the following commands
        // describe the zombie at star 2.
        host.server().overworld().spawn(EntityType.ZOMBIE, 2.0D, 64.0D, 0.0D, MobSpawnType.SPAWN_EGG, entityTag);
        String info = run(host, "ananke debug fatebound info");
        // The text is matched only up to "Health roll: " because the rolled value after it changes
        // from run to run.
        assertTrue(info.startsWith("Fatebound Info\nEntity Type: minecraft:zombie\nCurrent Display Name: Zombie\n"
                + "Is Fatebound: true\nStar/Tier: 2\nHealth roll: "), info);
        assertTrue(run(host, "ananke debug fatebound eligibility").endsWith("Eligible: false\nReason: DENY_ALREADY_FATEBOUND"));
    }

    @Test
    void rollSimulateDropsAndXpCommands() {
        GameHost host = GameHost.start("Tester");
        // Unlocking enter_end before setting difficulty 50 is what yields stage 3 and the star
        // weights that are checked.
        host.runCommand("ananke debug difficulty unlock ananke:enter_end");
        host.runCommand("ananke debug difficulty set 50");
        String roll = run(host, "ananke debug fatebound roll");
        assertTrue(roll.startsWith("Dynamic Difficulty: 50\nEffective Difficulty: 50\nStage: 3\nFatebound Chance: 10.50%\n"
                + "Star Weights:\n1★ 58%\n2★ 30%\n3★ 10%\n4★ 2%\nFatebound Roll: "), roll);
        String simulate = run(host, "ananke debug fatebound simulate 1000");
        // Each count is cut out of the multi-line text with a regex; the two together must cover
        // all 1000 simulated spawns.
        int normal = Integer.parseInt(simulate.replaceAll("(?s).*\nNormal: (\\d+)\n.*", "$1"));
        int fatebound = Integer.parseInt(simulate.replaceAll("(?s).*\nFatebound: (\\d+)\n.*", "$1"));
        assertEquals(1000, normal + fatebound);
        // At a 10.50% chance, 1000 rolls expect about 105, and the bounds of 40 to 200 leave room
        // for chance.
        assertTrue(fatebound > 40 && fatebound < 200, simulate);
        assertTrue(run(host, "ananke debug fatebound simulate 5").startsWith("Integer must not be less than 100, found 5"));

        assertEquals("Fatebound Drop Config 4★\nResources: 3\nAccessory: EPIC 10.00% -> RARE\nAccessory Bonus Count: 1\n"
                + "Book Chance: 20.00%\nBook Entries: 7\nBook Total Weight: 56", run(host, "ananke debug fatebound drops config 4"));
        assertTrue(run(host, "ananke debug fatebound drops roll 6").contains("\nAccessory: ananke:"));
        // An accessory rate of 100% matches the rare fallback in the 4★ config, which ensures one
        // accessory on every roll.
        assertTrue(run(host, "ananke debug fatebound drops simulate 4 1000").contains("\nAccessory Rate: 100.00%\n"));
        assertTrue(run(host, "ananke debug fatebound drops config 7").startsWith("Integer must not be more than 6, found 7"));

        assertTrue(run(host, "ananke debug fatebound xp minecraft:zombie 3").startsWith("Entity: minecraft:zombie\nBase Adventure XP: "));
        assertEquals("Unknown entity type: minecraft:nope", run(host, "ananke debug fatebound xp minecraft:nope 3"));
    }

    /**
     * Joins every feedback line so that multi-line output can be compared as a single string.
     */
    private static String run(GameHost host, String line) {
        return String.join("\n", host.runCommand(line).getFeedbackText());
    }
}
