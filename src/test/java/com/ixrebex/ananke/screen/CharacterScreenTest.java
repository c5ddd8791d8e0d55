/*
 * Drives AnankeCharacterScreen through the client's own render and click paths. Each frame records
 * every string drawn along with its position and colour, and clicks go to whichever screen is
 * current. All coordinates in the tests are points on the 512x288 layout canvas: scale, screenX
 * and screenY turn them into window coordinates, and canvasX and canvasY turn drawn positions
 * back. Tests change the player only through debug commands and count purchase packets against a
 * starting value.
 */
package com.ixrebex.ananke.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrebex.ananke.client.AnankeClientKeys;
import com.ixrebex.ananke.client.layout.InventoryEntryLayout;
import com.ixrebex.ananke.client.layout.InventoryEntryLayoutLoader;
import com.ixrebex.ananke.client.screen.AnankeAccessoryScreen;
import com.ixrebex.ananke.client.screen.AnankeCharacterScreen;
import com.ixrebex.ananke.network.ClientRpgData;
import com.ixrebex.ananke.network.PurchaseGrowthSkillC2SPacket;
import com.ixrebex.ananke.player.PlayerRpgCapabilities;
import com.ixrebex.ananke.player.PlayerRpgData;

import host.GameHost;

import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The character screen on the stand-in client: opened, drawn, clicked and keyed at the packaged layout's coordinates. */
class CharacterScreenTest {
    @AfterEach
    void closeScreen() {
        Minecraft.m_91087_().m_91152_(null);
    }

    @Test
    void opensFromInventoryButtonsAndKeys() {
        GameHost.start("Tester");
        Minecraft minecraft = Minecraft.m_91087_();
        InventoryEntryLayout entries = InventoryEntryLayoutLoader.current();

        InventoryScreen inventory = openInventory(minecraft);
        // Clicks one unit inside the talent entry button's top-left corner, taken as the layout's
        // offset from the inventory's own origin.
        inventory.click(inventory.getGuiLeft() + entries.talent().x() + 1, inventory.getGuiTop() + entries.talent().y() + 1);
        assertInstanceOf(AnankeCharacterScreen.class, minecraft.f_91080_);

        inventory = openInventory(minecraft);
        inventory.click(inventory.getGuiLeft() + entries.relic().x() + 1, inventory.getGuiTop() + entries.relic().y() + 1);
        assertInstanceOf(AnankeAccessoryScreen.class, minecraft.f_91080_);

        // A key opens its screen only when no screen is open.
        AnankeClientKeys.OPEN_CHARACTER_SCREEN.click();
        minecraft.tick();
        assertInstanceOf(AnankeAccessoryScreen.class, minecraft.f_91080_);
        minecraft.m_91152_(null);
        AnankeClientKeys.OPEN_CHARACTER_SCREEN.click();
        minecraft.tick();
        assertInstanceOf(AnankeCharacterScreen.class, minecraft.f_91080_);
        minecraft.m_91152_(null);
        AnankeClientKeys.OPEN_ACCESSORY_SCREEN.click();
        minecraft.tick();
        assertInstanceOf(AnankeAccessoryScreen.class, minecraft.f_91080_);

        // A closed inventory and its entry buttons can be collected.
        WeakReference<InventoryScreen> closed = new WeakReference<>(openInventory(minecraft));
        minecraft.m_91152_(null);
        for (int i = 0; i < 20 && closed.get() != null; i++) System.gc();
        assertNull(closed.get());
    }

    @Test
    void overviewShowsLevelXpProgressAndPoints() {
        GameHost host = GameHost.start("Tester");
        host.runCommand("ananke debug addxp 2500");
        open();
        // 2500 earned: level 1 costs 1000, level 2 1125, so level 3 with 375 of 1250.
        List<String> text = frame(0, 0);
        assertTrue(text.containsAll(List.of("Adventure Level", "3 / 50", "2,500", "375 / 1,250")), text.toString());
        assertEquals("3", text.get(text.indexOf("Talent Points") + 1), "one point to start, one per level gained");

        // At the level cap, the progress block gives way to a max-level status.
        host.runCommand("ananke debug level set 50");
        text = frame(0, 0);
        assertTrue(text.containsAll(List.of("50 / 50", "Level Status", "Max Level")), text.toString());
        assertFalse(text.contains("Level Progress"));
    }

    @Test
    void skillNodeHoverDetailAndUpgrade() {
        GameHost host = GameHost.start("Tester");
        host.runCommand("ananke debug setironskin 14");
        host.runCommand("ananke debug xp set 1699");
        long sentBefore = purchasesSent("iron_skin");
        open();
        // Switches to the tab that holds the iron_skin node.
        click(140, 22);
        // iron_skin sits at (96, 60) 24x24; its panel opens right of it at (126, 8), upgrade button at +60, +126.
        assertTrue(frame(108, 72).contains("Iron Skin"));
        assertFalse(frame(300, 250).contains("Iron Skin"));
        click(108, 72);
        List<String> panel = frame(300, 250);
        assertTrue(panel.containsAll(List.of("Iron Skin", "Level: 14 / 15",
                "Next level: 1,700 XP", "Upgrade")), panel.toString());

        // The next rank costs 300 + 14 * 100 = 1700: with 1699 the button shows why and sends nothing.
        assertTrue(tooltip(214, 143).contains("Not enough adventure XP."));
        click(214, 143);
        assertEquals(sentBefore, purchasesSent("iron_skin"));
        assertEquals(14, data(host).ironSkin());

        // At exactly 1700 the rank is bought: one packet is sent, XP drops to 0 and the client
        // snapshot shows level 15.
        host.runCommand("ananke debug xp set 1700");
        click(214, 143);
        assertEquals(sentBefore + 1, purchasesSent("iron_skin"));
        assertEquals(15, data(host).ironSkin());
        assertEquals(0L, data(host).adventureXp());
        assertEquals(15, ClientRpgData.snapshot().ironSkin());
        // At 15 of 15 the panel shows the max-level line instead of a next cost, and the button's
        // tooltip says why it no longer buys.
        List<String> maxed = frame(214, 143);
        assertTrue(maxed.containsAll(List.of("Level: 15 / 15", "Max level reached")) && maxed.stream().noneMatch(t -> t.startsWith("Next level")), maxed.toString());
        assertTrue(tooltip(214, 143).contains("This skill is at its max level."));
    }

    @Test
    void talentSelectorCyclesAndPanelBuysTalent() {
        GameHost host = GameHost.start("Tester");
        host.runCommand("ananke debug setfleetfoot 5");
        host.runCommand("ananke debug level set 4");
        host.runCommand("ananke debug talentpoints set 2");
        long sentBefore = purchasesSent("tailwind");
        open();
        // Opens the talents tab.
        click(224, 22);
        // Selector: left arrow at (380, 48), the current god at (402, 42), right arrow at (436, 48).
        assertTrue(tooltip(417, 57).contains("Athena"));
        click(445, 57);
        assertTrue(tooltip(417, 57).contains("Ares"));
        click(445, 57);
        click(445, 57);
        // There are three pages, Athena, Ares and Hermes; the right arrow stays on Hermes, where
        // the page count reads 3 / 3.
        assertTrue(tooltip(417, 57).contains("Hermes"), "the right arrow stops at the last page");
        click(389, 57);
        click(389, 57);
        assertTrue(tooltip(417, 57).contains("Athena"));
        click(389, 57);
        assertTrue(tooltip(417, 57).contains("Hermes"), "the left arrow wraps round");
        assertTrue(frame(0, 0).contains("3 / 3"));

        // Hermes' tailwind node at (180, 50): fleetfoot 5 is met, level 5 is not.
        click(194, 64);
        GuiGraphics panel = render(0, 0);
        // Met and unmet requirements are drawn in the two distinct colours pinned here, each line
        // showing the value the player has.
        assertEquals(0x7FCB72, drawn(panel, "Fleetfoot level 5 (have 5)").color());
        assertEquals(0xE06A62, drawn(panel, "Adventure level 5 (have 4)").color());
        drawn(panel, "Rank: 0 / 1");
        // At level 4 of 5 the button sends nothing and nothing is learned.
        clickUpgradeButton(panel, "Tailwind");
        assertEquals(sentBefore, purchasesSent("tailwind"));
        assertEquals(0, data(host).tailwind());

        host.runCommand("ananke debug level set 5");
        // The button is located again from a fresh frame, since its place is read from drawn text;
        // at level 5 it buys the rank, taking talent points from 2 to 1.
        clickUpgradeButton(render(0, 0), "Tailwind");
        assertEquals(sentBefore + 1, purchasesSent("tailwind"));
        assertEquals(1, data(host).tailwind());
        assertEquals(1, data(host).unspentTalentPoints());
        // Learned to its one rank: the panel drops the requirements and its button.
        List<String> learned = frame(0, 0);
        assertTrue(learned.containsAll(List.of("Tailwind", "Rank: 1 / 1")) && !learned.contains("Requirements:"), learned.toString());
    }

    @Test
    void talentPanelsCloseOnOtherNodeAndTabChange() {
        GameHost.start("Tester");
        open();
        click(224, 22);
        // Athena: rebuff at (180, 50), aegis at (110, 110); one panel at a time.
        click(194, 64);
        assertTrue(frame(0, 0).contains("Rebuff"));
        click(124, 124);
        List<String> text = frame(0, 0);
        assertTrue(text.contains("Aegis") && !text.contains("Rebuff"), text.toString());
        click(194, 64);
        // Leaving the tab and coming back closes the panel.
        click(140, 22);
        click(224, 22);
        assertFalse(frame(0, 0).contains("Rebuff"));
    }

    @Test
    void layoutToolsToggleReloadAndOverride() throws Exception {
        GameHost.start("Tester");
        Minecraft minecraft = Minecraft.m_91087_();
        AnankeCharacterScreen screen = open();
        // F7 toggles a debug overlay whose lines start with "Scale: ".
        screen.m_7933_(GLFW.GLFW_KEY_F7, 0, 0);
        assertTrue(frame(0, 0).stream().anyMatch(t -> t.startsWith("Scale: ")));
        screen.m_7933_(GLFW.GLFW_KEY_F7, 0, 0);
        assertFalse(frame(0, 0).stream().anyMatch(t -> t.startsWith("Scale: ")));

        // The override sits in the game directory under ananke-dev/gui and is written from the
        // packaged layout, so only the level label's y differs.
        Path override = minecraft.f_91069_.toPath().resolve("ananke-dev/gui/character_screen.json");
        Files.createDirectories(override.getParent());
        String packaged = new String(CharacterScreenTest.class.getResourceAsStream("/assets/ananke/gui/layout/character_screen.json").readAllBytes());
        try {
            // The replace must match the packaged text exactly; if it does not, nothing changes
            // and the label's y reads 60 instead of 200.
            Files.writeString(override, packaged.replace("\"levelLabel\": {\"x\": 40, \"y\": 60", "\"levelLabel\": {\"x\": 40, \"y\": 200"));
            screen.m_7933_(GLFW.GLFW_KEY_F8, 0, 0);
            assertEquals("UI layouts reloaded.", lastActionBar(minecraft));
            assertEquals(200.0, canvasY(drawn(render(0, 0), "Adventure Level").screenY()), 0.01);

            // A layout holding only a reference size fails to load, so the failure message appears
            // and the label stays at 200, keeping the last layout that loaded.
            Files.writeString(override, "{\"reference\": {\"width\": 100, \"height\": 100}}");
            screen.m_7933_(GLFW.GLFW_KEY_F8, 0, 0);
            assertEquals("Some UI layouts failed to reload. See the log.", lastActionBar(minecraft));
            assertEquals(200.0, canvasY(drawn(render(0, 0), "Adventure Level").screenY()), 0.01);
        } finally {
            // Deleting the override and reloading restores the packaged layout for later tests,
            // even when an assertion above fails.
            Files.deleteIfExists(override);
            screen.m_7933_(GLFW.GLFW_KEY_F8, 0, 0);
        }
        assertEquals(60.0, canvasY(drawn(render(0, 0), "Adventure Level").screenY()), 0.01);
    }

    private static PlayerRpgData data(GameHost host) {
        // Fails with IllegalStateException if the player has no data.
        return host.player().getCapability(PlayerRpgCapabilities.PLAYER_RPG_DATA).orElseThrow(IllegalStateException::new);
    }

    private static InventoryScreen openInventory(Minecraft minecraft) {
        InventoryScreen inventory = new InventoryScreen(minecraft.f_91074_);
        minecraft.m_91152_(inventory);
        // The entry buttons are placed from the layout when the inventory is drawn.
        minecraft.renderFrame(0, 0, 0.0F);
        return inventory;
    }

    private static AnankeCharacterScreen open() {
        AnankeCharacterScreen screen = new AnankeCharacterScreen();
        Minecraft.m_91087_().m_91152_(screen);
        return screen;
    }

    private static long purchasesSent(String id) {
        // Counts sent purchase packets for one skill id only, so packets for other ids in the same
        // run are not counted.
        return NetworkRegistry.findChannel(ResourceLocation.fromNamespaceAndPath("ananke", "main")).getSentMessages().stream()
                .filter(sent -> sent.message() instanceof PurchaseGrowthSkillC2SPacket packet && packet.skillId().equals(id))
                .count();
    }

    /** The screen fits the 512x288 layout canvas into the window, centred; these map canvas points to the window. */
    private static double scale() {
        Minecraft minecraft = Minecraft.m_91087_();
        // The canvas is scaled by the smaller of the two ratios so that all of it fits: for a
        // scaled window of 1024x288 the scale is min(2, 1) = 1.
        return Math.min(minecraft.getWindow().getGuiScaledWidth() / 512.0, minecraft.getWindow().getGuiScaledHeight() / 288.0);
    }

    private static double screenX(double x) {
        // Centres the scaled canvas: in that 1024-wide window the canvas starts at (1024 - 512) /
        // 2 = 256, so canvas x 10 lands at 266.
        return (Minecraft.m_91087_().getWindow().getGuiScaledWidth() - 512 * scale()) / 2 + x * scale();
    }

    private static double screenY(double y) {
        return (Minecraft.m_91087_().getWindow().getGuiScaledHeight() - 288 * scale()) / 2 + y * scale();
    }

    private static double canvasX(double screenX) {
        // Inverse of screenX: window x 266 maps back to canvas x 10 in that example.
        return (screenX - screenX(0)) / scale();
    }

    private static double canvasY(double screenY) {
        return (screenY - screenY(0)) / scale();
    }

    private static GuiGraphics.DrawnText drawn(GuiGraphics graphics, String text) {
        // Takes the first string drawn with exactly this text, and fails naming the text if none
        // was drawn.
        return graphics.texts().stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " not drawn"));
    }

    /** A talent panel draws its title at (14, 8) and its 56x18 button's label 5 below the button top, centred at x 88. */
    private static void clickUpgradeButton(GuiGraphics graphics, String title) {
        // The panel's left edge is the title's x minus 14, and the button top is the label's y
        // minus 5; the click at 88 across and 9 down is the centre of the 56x18 button.
        double panelX = canvasX(drawn(graphics, title).screenX()) - 14;
        double buttonTop = canvasY(drawn(graphics, "Upgrade").screenY()) - 5;
        click(panelX + 88, buttonTop + 9);
    }

    private static String lastActionBar(Minecraft minecraft) {
        List<net.minecraft.network.chat.Component> messages = minecraft.f_91074_.getReceivedMessages();
        // Reads the newest message the client player received, which is where the reload result
        // appears.
        return messages.get(messages.size() - 1).getString();
    }

    /** Also used by AccessoryScreenTest: both screens fit the same 512x288 canvas. */
    static void click(double x, double y) {
        // Sends the click, at the window position of a canvas point, to whichever screen is open.
        Minecraft.m_91087_().f_91080_.click(screenX(x), screenY(y));
    }

    private static List<String> frame(double mouseX, double mouseY) {
        return render(mouseX, mouseY).strings();
    }

    /** Everything drawn, joined by spaces, so a tooltip line the renderer wrapped at a space reads whole. */
    private static String tooltip(double mouseX, double mouseY) {
        return String.join(" ", frame(mouseX, mouseY));
    }

    static GuiGraphics render(double mouseX, double mouseY) {
        // Draws one full frame with the mouse at the rounded window position of a canvas point, so
        // hover states and tooltips follow that point, and returns the graphics that recorded what
        // was drawn.
        return Minecraft.m_91087_().renderFrame((int) Math.round(screenX(mouseX)), (int) Math.round(screenY(mouseY)), 0.0F);
    }
}
