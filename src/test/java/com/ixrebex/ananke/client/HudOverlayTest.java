/*
 * Renders frames after changing the server player's data, then checks what the Ananke HUD overlays
 * draw. It reads the strings, blits, fills and items that GuiGraphics records, and the overlay ids
 * that ForgeGui reports as last rendered. The three tests cover the adventure XP bar, the status
 * bars that replace vanilla ones, and the relic slot with its cooldown band and activation flash.
 * Every changed client config value is restored in a finally block, because the config is shared
 * with other tests.
 */
package com.ixrebex.ananke.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrebex.ananke.client.hud.status.RelicActiveHudState;
import com.ixrebex.ananke.compat.curios.RelicCurios;
import com.ixrebex.ananke.config.AnankeClientConfig;
import com.ixrebex.ananke.effect.AnankeEffects;
import com.ixrebex.ananke.item.AnankeItems;

import host.GameHost;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import org.junit.jupiter.api.Test;

/** The HUD overlays drawn on a stand-in client frame, from the server player the client plays as. */
class HudOverlayTest {
    /**
     * The four vanilla overlays the status HUD can replace; while it draws them, none of these ids
     * should appear as rendered.
     */
    private static final List<ResourceLocation> VANILLA_BARS = List.of(VanillaGuiOverlay.PLAYER_HEALTH.id(),
            VanillaGuiOverlay.FOOD_LEVEL.id(), VanillaGuiOverlay.ARMOR_LEVEL.id(), VanillaGuiOverlay.AIR_LEVEL.id());

    @Test
    void adventureHudShowsLevelAndProgressUntilSwitchedOff() throws InterruptedException {
        GameHost host = GameHost.start("AdventureHudTester");
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        // 1500 XP reads as Level 2 with 500 of 1,125 toward the next, so 1000 of it went to
        // reaching Level 2.
        host.runCommand("ananke debug addxp 1500");
        // This first frame starts the increase animation.
        frame(minecraft);
        // An increase animates for 450 ms before the bar shows the new total.
        Thread.sleep(500L);
        // After the 500 ms wait the 450 ms animation is over, so this frame shows the final total.
        List<String> drawn = frame(minecraft).strings();
        assertTrue(drawn.contains("Level 2"), drawn::toString);
        assertTrue(drawn.contains("500 / 1,125"), drawn::toString);

        // With the XP HUD off the progress text must not be drawn; the finally block switches it
        // back on.
        AnankeClientConfig.SHOW_ADVENTURE_XP_HUD.set(false);
        try {
            assertFalse(frame(minecraft).strings().contains("500 / 1,125"));
        } finally {
            AnankeClientConfig.SHOW_ADVENTURE_XP_HUD.set(true);
        }
    }

    @Test
    void statusHudReplacesTheVanillaBarsItCanDraw() {
        GameHost host = GameHost.start("StatusHudTester");
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        ServerPlayer player = host.player();
        // Health 15 plus absorption 4 is drawn as the single value 19.
        player.setHealth(15.0F);
        player.setAbsorptionAmount(4.0F);
        player.getFoodData().setFoodLevel(14);
        // Air 150 is half of vanilla's 300, and the inner air fill is checked at 38 pixels wide.
        player.setAirSupply(150);
        // These two attribute base values, 10 and 2, are printed as "10" and "+2".
        player.getAttribute(Attributes.f_22284_).setBaseValue(10.0D);
        player.getAttribute(Attributes.f_22285_).setBaseValue(2.0D);

        GuiGraphics graphics = frame(minecraft);
        // Health shows with its absorption: 15 + 4.
        assertTrue(graphics.strings().containsAll(List.of("19", "14", "10", "+2")), graphics.strings()::toString);
        assertTrue(graphics.blits().stream().anyMatch(blit -> blit.texture().getPath().endsWith("air_bar_fill_inner.png")
                && blit.width() == 38));
        // None of the four vanilla bars rendered, because the status HUD drew each one in its
        // place.
        assertTrue(rendered(minecraft).stream().noneMatch(VANILLA_BARS::contains));

        // No armor: the armor bar cannot draw, so the vanilla one stays.
        player.getAttribute(Attributes.f_22284_).setBaseValue(0.0D);
        // With that attribute at 0, one bar has nothing to draw, so the fallback is checked per
        // bar.
        frame(minecraft);
        // The vanilla armor overlay returns while health is still drawn by the status HUD.
        assertTrue(rendered(minecraft).contains(VanillaGuiOverlay.ARMOR_LEVEL.id()));
        assertFalse(rendered(minecraft).contains(VanillaGuiOverlay.PLAYER_HEALTH.id()));

        // Turning the status HUD off brings back all four vanilla bars and drops the combined 19.
        AnankeClientConfig.SHOW_STATUS_HUD.set(false);
        try {
            graphics = frame(minecraft);
            assertFalse(graphics.strings().contains("19"));
            assertTrue(rendered(minecraft).containsAll(VANILLA_BARS));
        } finally {
            AnankeClientConfig.SHOW_STATUS_HUD.set(true);
        }
    }

    @Test
    void relicHudShowsTheRelicItsCooldownAndTheActivationFlash() {
        GameHost host = GameHost.start("RelicHudTester");
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        ServerPlayer player = host.player();
        // equipFromHand must succeed so the relic is in its slot before the key is pressed.
        assertTrue(RelicCurios.equipFromHand(player, new ItemStack(AnankeItems.CRIMSON_WAR_SEAL.get())));

        // R switches Burning Spirit on: a 100-tick lockout and the activation flash.
        AnankeClientKeys.ACTIVATE_RELIC_ABILITY.click();
        // One client tick handles the click; the effect is then read from the server player.
        minecraft.tick();
        assertTrue(player.hasEffect(AnankeEffects.BURNING_SPIRIT.get()));
        assertTrue(RelicActiveHudState.isActivationFlashActive());
        // 50 server ticks use up half of the 100-tick lockout.
        for (int i = 0; i < 50; i++) {
            host.server().tickServer();
        }

        GuiGraphics graphics = frame(minecraft);
        // The relic icon must be drawn at (6, 6).
        assertTrue(graphics.items().stream().anyMatch(item -> item.stack().getItem() == AnankeItems.CRIMSON_WAR_SEAL.get()
                && item.x() == 6 && item.y() == 6));
        // Half the lockout left: the band covers the lower 8 of the item's 16 pixels.
        assertTrue(graphics.fills().contains(new GuiGraphics.Fill(6, 14, 22, 22, 0x80FFFFFF)), graphics.fills()::toString);
        // The flash lasts 8 client ticks, the press's own tick included.
        for (int i = 0; i < 6; i++) {
            // The press tick, the frame's tick and these six make 8 client ticks, after which the
            // flash has ended.
            minecraft.tick();
        }
        assertFalse(RelicActiveHudState.isActivationFlashActive());
    }

    private static GuiGraphics frame(Minecraft minecraft) {
        minecraft.tick();
        return minecraft.renderFrame(0, 0, 0.0F);
    }

    private static List<ResourceLocation> rendered(Minecraft minecraft) {
        // Casts to ForgeGui to read lastRendered, the overlay ids from the latest frame.
        return ((ForgeGui) minecraft.gui).lastRendered();
    }
}
