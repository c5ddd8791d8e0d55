/*
 * Runs the dynamic difficulty debug commands in order on one fresh world and compares their
 * feedback exactly, or by prefix, suffix or substring. The steps share state. Set and add change
 * the difficulty, while unlocking and locking kill_wither move the cap between 20 and 80. Curves
 * maps an input difficulty to its bonuses, and scaling reports on the mob the player looks at.
 * Reset clears the difficulty and moves the day baseline.
 */
package com.ixrebex.ananke.difficulty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import org.junit.jupiter.api.Test;

/** The `ananke debug difficulty ...` console commands and their feedback. */
class DynamicDifficultyCommandsTest {
    @Test
    void difficultyCommandsReportAndChangeTheState() {
        GameHost host = GameHost.start("Tester");
        assertEquals("ANANKE Dynamic Difficulty\nDifficulty: 0\nCap: 20\nAuto-growth: true\nWorld day: 0\nUnlocked: (none)",
                run(host, "ananke debug difficulty get"));
        // Set accepts 35 although the cap is 20, and reports the cap beside it.
        assertEquals("Difficulty set to 35 (current cap 20).", run(host, "ananke debug difficulty set 35"));
        // Adding -40 to 35 prints 0, not -5.
        assertTrue(run(host, "ananke debug difficulty add -40").contains("\nDifficulty: 0\n"));
        // A negative set is rejected by the argument parser before the command runs.
        assertTrue(run(host, "ananke debug difficulty set -1").startsWith("Integer must not be less than 0, found -1"));

        // Unlocking kill_wither raises the cap from 20 to 80; a second unlock only reports it as
        // already done.
        assertEquals("Unlocked ananke:kill_wither; current cap 80.", run(host, "ananke debug difficulty unlock ananke:kill_wither"));
        assertEquals("Already unlocked ananke:kill_wither; current cap 80.", run(host, "ananke debug difficulty unlock ananke:kill_wither"));
        assertEquals("Unknown loaded difficulty milestone: ananke:nope", run(host, "ananke debug difficulty unlock ananke:nope"));
        assertTrue(run(host, "ananke debug difficulty get").endsWith("Cap: 80\nAuto-growth: true\nWorld day: 0\nUnlocked: ananke:kill_wither"));
        assertEquals("Locked ananke:kill_wither; current cap 20.", run(host, "ananke debug difficulty lock ananke:kill_wither"));
        assertEquals("Was not unlocked ananke:kill_wither; current cap 20.", run(host, "ananke debug difficulty lock ananke:kill_wither"));

        // At 30 the HP bonus is 30%, the damage bonus a quarter of that at 7.5%, and the Fatebound
        // chance 8%.
        assertEquals("ANANKE Dynamic Difficulty Curves\nInput DD: 30\nEffective DD: 30\nGlobal HP Bonus: 30.00%\n"
                + "Global Damage Bonus: 7.50%\nFatebound Chance: 8.00%", run(host, "ananke debug difficulty curves 30"));
        // Input 150 is clamped to an effective 100, giving 100% HP, 25% damage and 18% Fatebound
        // chance.
        assertTrue(run(host, "ananke debug difficulty curves 150").endsWith("Effective DD: 100\nGlobal HP Bonus: 100.00%\n"
                + "Global Damage Bonus: 25.00%\nFatebound Chance: 18.00%"));
        assertTrue(run(host, "ananke debug difficulty curves x").startsWith("Expected integer"));

        // With no mob in view, scaling asks the player to look at one.
        assertEquals("Look at a Mob within 32 blocks.", run(host, "ananke debug difficulty scaling"));
        run(host, "ananke debug difficulty set 40");
        host.player().setPos(0.0D, 64.0D, 0.0D);
        // Yaw -90 faces +x, toward the zombie spawned 4 blocks away at x 4.
        host.player().setYRot(-90.0F);
        // The zombie spawns while the difficulty is 40, so its snapshot and both modifiers record
        // 40.
        host.server().overworld().spawn(EntityType.ZOMBIE, 4.0D, 64.0D, 0.0D, MobSpawnType.SPAWNER, null);
        String scaling = run(host, "ananke debug difficulty scaling");
        assertTrue(scaling.startsWith("ANANKE Global Scaling\nEntity: minecraft:zombie\nGlobal Scaling Eligible: true\n"
                + "Eligibility Reason: eligible\nCurrent World DD: 40\nGlobal Scaling Applied: true\nSnapshot DD: 40\n"
                + "Effective Snapshot DD: 40\nGlobal Health Bonus: 40.00%\nGlobal Damage Bonus: 10.00%\n"
                + "Health Modifier Present: true\nDamage Modifier Present: true\n"));

        // 3 * 24000 ticks is the start of world day 3, which reset takes as its new time baseline.
        host.server().overworld().setDayTime(3 * 24_000L);
        assertEquals("Dynamic difficulty reset; time baseline is now world day 3.", run(host, "ananke debug difficulty reset"));
        assertTrue(run(host, "ananke debug difficulty get").contains("Difficulty: 0\nCap: 20\n"));
    }

    private static String run(GameHost host, String line) {
        // Feedback lines are joined with newlines so exact, prefix and suffix checks can span
        // several lines.
        return String.join("\n", host.runCommand(line).getFeedbackText());
    }
}
