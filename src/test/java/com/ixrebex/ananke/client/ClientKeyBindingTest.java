/*
 * Presses the mod's key mappings through click and checks what one client tick does with them. The
 * relic key sends ActivateRelicAbilityC2SPacket with a direction built from the movement input.
 * The screen keys open the character and accessory screens, and the layout key reloads UI layouts
 * and reports the result in chat. The second test shows a broken layout override reported as a
 * failure, and a relic press made while a screen is open being dropped.
 */
package com.ixrebex.ananke.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrebex.ananke.client.config.AnankeConfigScreen;
import com.ixrebex.ananke.client.screen.AnankeAccessoryScreen;
import com.ixrebex.ananke.client.screen.AnankeCharacterScreen;
import com.ixrebex.ananke.network.ActivateRelicAbilityC2SPacket;

import host.GameHost;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;

/** The mod's key mappings, pressed on the stand-in client and acted on at the end of a client tick. */
class ClientKeyBindingTest {
    @Test
    void registeredKeysActOnTheClientTick() {
        GameHost host = GameHost.start("KeyTester");
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        SimpleChannel channel = NetworkRegistry.findChannel(new ResourceLocation("ananke", "main"));
        // All five mappings must be in the options list, or the client would not feed them
        // presses.
        assertTrue(minecraft.options.keyMappings.containsAll(List.of(AnankeClientKeys.OPEN_CHARACTER_SCREEN,
                AnankeClientKeys.OPEN_ACCESSORY_SCREEN, AnankeClientKeys.TOGGLE_LAYOUT_DEBUG,
                AnankeClientKeys.RELOAD_LAYOUT, AnankeClientKeys.ACTIVATE_RELIC_ABILITY)));

        // R while walking forward and strafing left, facing south (yaw 0): forward (0, 0, 1) plus left (1, 0, 0).
        host.player().moveTo(0.0D, 64.0D, 0.0D, 0.0F, 0.0F);
        minecraft.player.input.set(1.0F, 1.0F);
        channel.clearSentMessages();
        AnankeClientKeys.ACTIVATE_RELIC_ABILITY.click();
        minecraft.tick();
        // The click is acted on at the end of that tick, so the packet is the first message after
        // the clear.
        ActivateRelicAbilityC2SPacket sent = (ActivateRelicAbilityC2SPacket) channel.getSentMessages().get(0).message();
        // Forward (0, 0, 1) plus left (1, 0, 0) gives (1, 0, 1) with length √2. Normalised, each
        // part is 1/√2 = √0.5 ≈ 0.7071.
        assertEquals(Math.sqrt(0.5D), sent.directionX(), 1.0E-6D);
        assertEquals(Math.sqrt(0.5D), sent.directionZ(), 1.0E-6D);
        // Input is reset so later ticks in this test carry no movement.
        minecraft.player.input.set(0.0F, 0.0F);

        AnankeClientKeys.OPEN_CHARACTER_SCREEN.click();
        minecraft.tick();
        assertInstanceOf(AnankeCharacterScreen.class, minecraft.screen);
        // The screen is closed before the next key, since an open screen holds off presses, as the
        // second test shows.
        minecraft.setScreen(null);
        AnankeClientKeys.OPEN_ACCESSORY_SCREEN.click();
        minecraft.tick();
        assertInstanceOf(AnankeAccessoryScreen.class, minecraft.screen);
        minecraft.setScreen(null);

        AnankeClientKeys.RELOAD_LAYOUT.click();
        minecraft.tick();
        // lastMessage reads the newest chat line the client player received.
        assertEquals("UI layouts reloaded.", lastMessage(minecraft));
    }

    @Test
    void brokenLayoutReportsFailureAndScreensHoldOffTheRelicKey() throws IOException {
        GameHost.start("KeyFailureTester");
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        SimpleChannel channel = NetworkRegistry.findChannel(new ResourceLocation("ananke", "main"));
        // An override with no status HUD fields fails validation; the other five still reload.
        Path override = minecraft.gameDirectory.toPath().resolve("ananke-dev/gui/status_hud.json");
        Files.createDirectories(override.getParent());
        Files.writeString(override, "{}");
        try {
            AnankeClientKeys.RELOAD_LAYOUT.click();
            minecraft.tick();
            assertEquals("Some UI layouts failed to reload. See the log.", lastMessage(minecraft));
        } finally {
            // The override is deleted in finally, so later reloads in other tests read valid
            // layouts.
            Files.delete(override);
        }

        // With a screen open the press is consumed and sends nothing, then or after the screen closes.
        channel.clearSentMessages();
        // An open screen of any kind is enough; this one is the config screen, opened with no
        // parent.
        minecraft.setScreen(new AnankeConfigScreen(null));
        AnankeClientKeys.ACTIVATE_RELIC_ABILITY.click();
        minecraft.tick();
        minecraft.setScreen(null);
        // This extra tick after closing checks that the press was not held over and sent late.
        minecraft.tick();
        assertTrue(channel.getSentMessages().isEmpty());
    }

    private static String lastMessage(Minecraft minecraft) {
        List<Component> messages = minecraft.player.getReceivedMessages();
        return messages.get(messages.size() - 1).getString();
    }
}
