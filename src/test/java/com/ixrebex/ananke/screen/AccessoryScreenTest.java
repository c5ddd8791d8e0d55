/*
 * Opens the accessory screen, then draws frames and clicks through CharacterScreenTest's helpers,
 * which map 512x288 canvas points onto the window. Clicking the relic slot sends an unequip
 * request, and its server result shows up at once in the Curios slot and the inventory. Sent
 * requests are counted against a starting value, because the channel record still holds messages
 * from earlier tests.
 */
package com.ixrebex.ananke.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrebex.ananke.client.screen.AnankeAccessoryScreen;
import com.ixrebex.ananke.compat.curios.RelicCurios;
import com.ixrebex.ananke.item.AnankeItems;
import com.ixrebex.ananke.network.RequestUnequipRelicC2SPacket;

import host.GameHost;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** The accessory screen's relic slot, clicked at the packaged layout's slot (242, 58, 28 square). */
class AccessoryScreenTest {
    @AfterEach
    void closeScreen() {
        // Closes any open screen so the next test starts with none.
        Minecraft.m_91087_().m_91152_(null);
    }

    @Test
    void clickingTheRelicSlotTakesTheRelicOff() {
        GameHost host = GameHost.start("Tester");
        ServerPlayer player = host.player();
        wear(player);
        long sentBefore = unequipRequestsSent();
        Minecraft.m_91087_().m_91152_(new AnankeAccessoryScreen());

        // Hovering the slot centre, (242 + 14, 58 + 14), shows the worn relic's name.
        assertTrue(shown(256, 72).contains("Sigil of the Grey Owl"));
        CharacterScreenTest.click(256, 72);
        assertEquals(sentBefore + 1, unequipRequestsSent());
        assertFalse(RelicCurios.hasRelic(player));
        assertTrue(player.m_150109_().items.stream().anyMatch(stack -> stack.m_150930_(AnankeItems.SIGIL_OF_THE_GREY_OWL.get())));

        // Now empty: the slot tells what it is for, and a click sends nothing.
        assertTrue(shown(256, 72).contains("Relic Slot"));
        CharacterScreenTest.click(256, 72);
        assertEquals(sentBefore + 1, unequipRequestsSent());

        // With no free inventory slot the relic stays and the screen says why.
        wear(player);
        // Fills all 36 main slots so the unequip has nowhere to put the relic.
        for (int slot = 0; slot < 36; slot++) {
            player.m_150109_().m_6836_(slot, new ItemStack(Items.IRON_INGOT));
        }
        // The message is absent before the click and drawn only after the refused request.
        assertFalse(shown(0, 0).contains("Inventory full"));
        CharacterScreenTest.click(256, 72);
        assertTrue(RelicCurios.hasRelic(player));
        assertTrue(shown(0, 0).contains("Inventory full"));
    }

    private static void wear(ServerPlayer player) {
        CuriosApi.getCuriosInventory(player).orElseThrow()
                .setEquippedCurio("relic", 0, new ItemStack(AnankeItems.SIGIL_OF_THE_GREY_OWL.get()));
    }

    private static long unequipRequestsSent() {
        // Counts sent unequip requests whether or not they were delivered.
        return NetworkRegistry.findChannel(ResourceLocation.fromNamespaceAndPath("ananke", "main")).getSentMessages().stream()
                .filter(sent -> sent.message() instanceof RequestUnequipRelicC2SPacket)
                .count();
    }

    /** All text drawn in one frame with the mouse at a design-space point, run together. */
    private static String shown(double x, double y) {
        return String.join("", CharacterScreenTest.render(x, y).strings());
    }
}
