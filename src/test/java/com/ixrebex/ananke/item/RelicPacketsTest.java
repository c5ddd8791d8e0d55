/*
 * Each test equips a relic straight into the relic slot, then calls the client-side request
 * methods on AnankeNetwork. Their server results are checked on the very next line, so effects,
 * cooldowns and velocities are already updated by then. The ananke main channel records every sent
 * message, and delivered counts those of one packet class that arrived. Each test clears that
 * record first, since counts would otherwise carry over from earlier tests on the same channel.
 */
package com.ixrebex.ananke.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrebex.ananke.client.hud.status.RelicActiveHudState;
import com.ixrebex.ananke.compat.curios.RelicCurios;
import com.ixrebex.ananke.effect.AnankeEffects;
import com.ixrebex.ananke.network.AnankeNetwork;
import com.ixrebex.ananke.network.RelicAbilityActivatedPacket;
import com.ixrebex.ananke.network.RelicUnequipInventoryFullPacket;

import host.GameHost;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** Relic abilities and taking a relic off, asked for by the client's packets. */
class RelicPacketsTest {
    private static void wearRelic(ServerPlayer player, Item relic) {
        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("relic", 0, new ItemStack(relic));
    }

    private static SimpleChannel channel() {
        return NetworkRegistry.findChannel(new ResourceLocation("ananke", "main"));
    }

    /**
     * Counts only delivered messages, so a packet that was sent but not delivered is left out.
     */
    private static long delivered(Class<?> type) {
        return channel().getSentMessages().stream().filter(m -> m.delivered() && type.isInstance(m.message())).count();
    }

    @Test
    void activationPacketRunsTheWornRelicsAbilityWithItsCooldown() {
        GameHost host = GameHost.start("Bearer");
        ServerPlayer player = host.player();
        channel().clearSentMessages();
        wearRelic(player, AnankeItems.SIGIL_OF_THE_GREY_OWL.get());
        // The two numbers are the direction sent with the request; the sigil raises the ward, the
        // server sends one activation packet back, and the client HUD starts its activation flash.
        AnankeNetwork.requestRelicAbilityActivation(0.0D, 0.0D);
        assertTrue(player.m_21023_(AnankeEffects.ORACULAR_WARD.get()));
        assertEquals(1, delivered(RelicAbilityActivatedPacket.class));
        assertTrue(RelicActiveHudState.isActivationFlashActive());
        // A second request while the ward is up changes nothing and sends no second packet.
        AnankeNetwork.requestRelicAbilityActivation(0.0D, 0.0D);
        assertEquals(1, delivered(RelicAbilityActivatedPacket.class));

        wearRelic(player, AnankeItems.CRIMSON_WAR_SEAL.get());
        AnankeNetwork.requestRelicAbilityActivation(0.0D, 0.0D);
        assertTrue(player.m_21023_(AnankeEffects.BURNING_SPIRIT.get()));
        // Asking again right away leaves the burning spirit on.
        AnankeNetwork.requestRelicAbilityActivation(0.0D, 0.0D);
        assertTrue(player.m_21023_(AnankeEffects.BURNING_SPIRIT.get()));
        // After 100 ticks the same request ends the effect, leaves the seal off cooldown and sends
        // no packet, so the two packets so far are the sigil's and the seal's first activations.
        for (int i = 0; i < 100; i++) {
            host.server().tickServer();
        }
        AnankeNetwork.requestRelicAbilityActivation(0.0D, 0.0D);
        assertFalse(player.m_21023_(AnankeEffects.BURNING_SPIRIT.get()));
        assertFalse(player.m_36335_().m_41519_(AnankeItems.CRIMSON_WAR_SEAL.get()));
        assertEquals(2, delivered(RelicAbilityActivatedPacket.class));

        wearRelic(player, AnankeItems.HERALDS_FEATHER.get());
        // With a zero direction the feather does nothing and starts no cooldown.
        AnankeNetwork.requestRelicAbilityActivation(0.0D, 0.0D);
        assertFalse(player.m_36335_().m_41519_(AnankeItems.HERALDS_FEATHER.get()));
        // A direction of (0, -2) gives a z speed of exactly -1 and starts the cooldown; a later
        // (1, 0) during that cooldown leaves x speed at 0, making the feather's dash the third
        // activation packet.
        AnankeNetwork.requestRelicAbilityActivation(0.0D, -2.0D);
        assertEquals(-1.0D, player.m_20184_().f_82481_, 1.0E-9D);
        assertTrue(player.m_36335_().m_41519_(AnankeItems.HERALDS_FEATHER.get()));
        AnankeNetwork.requestRelicAbilityActivation(1.0D, 0.0D);
        assertEquals(0.0D, player.m_20184_().f_82479_, 1.0E-9D);
        assertEquals(3, delivered(RelicAbilityActivatedPacket.class));
    }

    @Test
    void unequipRequestMovesTheRelicToTheInventoryAndDropsItsEffect() {
        GameHost host = GameHost.start("Keeper");
        ServerPlayer player = host.player();
        channel().clearSentMessages();
        wearRelic(player, AnankeItems.CRIMSON_WAR_SEAL.get());
        // Asked for straight after activation, the unequip leaves the seal worn.
        AnankeNetwork.requestRelicAbilityActivation(0.0D, 0.0D);
        AnankeNetwork.requestRelicUnequip();
        assertTrue(RelicCurios.isEquipped(player, AnankeItems.CRIMSON_WAR_SEAL.get()));
        for (int i = 0; i < 100; i++) {
            host.server().tickServer();
        }
        // Fills all 36 main inventory slots, hotbar included, so the relic has nowhere to go.
        for (int i = 0; i < 36; i++) {
            player.m_150109_().m_6836_(i, new ItemStack(Items.DIAMOND));
        }
        // With no room the seal stays worn with its effect, and the server sends one
        // inventory-full packet back.
        AnankeNetwork.requestRelicUnequip();
        assertTrue(RelicCurios.isEquipped(player, AnankeItems.CRIMSON_WAR_SEAL.get()));
        assertTrue(player.m_21023_(AnankeEffects.BURNING_SPIRIT.get()));
        assertEquals(1, delivered(RelicUnequipInventoryFullPacket.class));

        // Freeing slot 7 lets the unequip through: the seal lands in that slot and its effect
        // ends.
        player.m_150109_().m_6836_(7, ItemStack.f_41583_);
        AnankeNetwork.requestRelicUnequip();
        assertFalse(RelicCurios.hasRelic(player));
        assertFalse(player.m_21023_(AnankeEffects.BURNING_SPIRIT.get()));
        assertEquals(AnankeItems.CRIMSON_WAR_SEAL.get(), player.m_150109_().getItem(7).m_41720_());

        player.m_150109_().m_6836_(8, ItemStack.f_41583_);
        wearRelic(player, AnankeItems.SIGIL_OF_THE_GREY_OWL.get());
        // Taking the sigil off also removes a raised ward, and the sigil goes to slot 8, the only
        // free slot.
        AnankeNetwork.requestRelicAbilityActivation(0.0D, 0.0D);
        AnankeNetwork.requestRelicUnequip();
        assertFalse(player.m_21023_(AnankeEffects.ORACULAR_WARD.get()));
        assertEquals(AnankeItems.SIGIL_OF_THE_GREY_OWL.get(), player.m_150109_().getItem(8).m_41720_());
    }
}
