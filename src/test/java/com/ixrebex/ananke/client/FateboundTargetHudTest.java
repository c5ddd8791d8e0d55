/*
 * Builds a Fatebound zombie on the server with two fixed affixes, plus a half-health client copy
 * three blocks ahead of the player. It then renders frames and reads back the strings, blits and
 * text positions that GuiGraphics recorded. The test checks the HUD's title, name, affix line,
 * star count and bar width. It then checks that one boss bar pushes the title 36 pixels down, and
 * that turning the player away removes the HUD.
 */
package com.ixrebex.ananke.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrebex.ananke.fatebound.FateboundAffixes;
import com.ixrebex.ananke.fatebound.FateboundService;

import host.GameHost;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import org.junit.jupiter.api.Test;

/** The Fatebound target HUD for the mob under the crosshair, with the identity the server synced. */
class FateboundTargetHudTest {
    @Test
    void targetHudShowsTheMobUnderTheCrosshairBelowBossBars() {
        GameHost host = GameHost.start("TargetHudTester");
        Minecraft minecraft = Minecraft.getInstance();
        // With no screen open and an empty boss overlay, the first frame draws the HUD at its base
        // position.
        minecraft.setScreen(null);
        minecraft.gui.getBossOverlay().reset();
        // Yaw 0 faces along +z, so the mob at z 3 is under the crosshair.
        host.player().moveTo(0.0D, 64.0D, 0.0D, 0.0F, 0.0F);
        Monster zombie = EntityType.ZOMBIE.create(host.server().overworld());
        zombie.moveTo(0.0D, 64.0D, 3.0D, 0.0F, 0.0F);
        List<ResourceLocation> affixes = List.of(FateboundAffixes.THORNS, FateboundAffixes.FROST);
        // The affix list fixes their order, which the joined line "Thorns · Frost" depends on.
        assertTrue(FateboundService.initialize(zombie, 3, affixes));
        // Joining the level syncs its identity to the client (SyncFateboundIdentityPacket).
        host.server().overworld().addFreshEntity(zombie);
        // The client's copy of the mob, as its spawn packet makes it, at half health.
        Monster seen = EntityType.ZOMBIE.create(minecraft.level);
        seen.setId(zombie.getId());
        seen.setUUID(zombie.getUUID());
        seen.moveTo(0.0D, 64.0D, 3.0D, 0.0F, 0.0F);
        // Health is changed only on the client copy; the fill blit below is checked at 112 pixels
        // wide against this half-health value.
        seen.setHealth(seen.getMaxHealth() / 2.0F);
        minecraft.level.addFreshEntity(seen);

        GuiGraphics graphics = frame(minecraft);
        String prefix = "Fatebound";
        List<String> drawn = graphics.strings();
        assertTrue(drawn.containsAll(List.of(prefix, "Zombie", "Thorns · Frost")), drawn::toString);
        // One star string is drawn per star, so star 3 gives three.
        assertEquals(3, Collections.frequency(drawn, "★"));
        assertTrue(graphics.blits().stream().anyMatch(blit -> blit.texture().getPath().endsWith("fatebound_bar_fill.png")
                && blit.width() == 112));

        // One boss bar takes 31 GUI pixels plus 5 of spacing; the whole HUD moves down by that much.
        minecraft.gui.getBossOverlay().addEvent(new LerpingBossEvent(UUID.randomUUID(), Component.literal("Boss"), 1.0F));
        try {
            // The title's y from the first frame is compared with a new frame's, which must be 31
            // + 5 = 36 pixels lower.
            assertEquals(titleY(graphics, prefix) + 36.0F, titleY(frame(minecraft), prefix), 0.01F);
        } finally {
            // Resetting even on failure keeps the boss bar from shifting the HUD in the frame
            // below or in later tests.
            minecraft.gui.getBossOverlay().reset();
        }

        // Yaw 180 faces away from the mob, so nothing Fatebound is under the crosshair and the
        // title is gone.
        host.player().moveTo(0.0D, 64.0D, 0.0D, 180.0F, 0.0F);
        assertFalse(frame(minecraft).strings().contains(prefix));
    }

    private static float titleY(GuiGraphics graphics, String prefix) {
        // The first text equal to the prefix gives the title's y; orElseThrow fails the test if
        // the title was not drawn.
        return graphics.texts().stream().filter(text -> text.text().equals(prefix)).findFirst().orElseThrow().screenY();
    }

    /**
     * Ticks once before rendering, so changes made since the last frame are picked up before the
     * draw.
     */
    private static GuiGraphics frame(Minecraft minecraft) {
        minecraft.tick();
        return minecraft.renderFrame(0, 0, 0.0F);
    }
}
