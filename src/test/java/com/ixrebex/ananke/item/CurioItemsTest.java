/*
 * Starts the host and checks the mod's items against the live Forge registry, the creative tab's
 * contents and icon, rendered names and tooltip lines, equipping an item by using it, an attribute
 * curio's effect on max health, and opening the codex book. Whether Patchouli is present is a
 * global host switch. The tests that turn it on wrap that part in try/finally, so later tests run
 * without it. Tooltip checks compare plain strings, with the divider and gap markers compared as
 * the literal values AnankeTooltipData exposes.
 */
package com.ixrebex.ananke.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrebex.ananke.compat.curios.RelicCurios;

import host.GameHost;
import host.HostSettings;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;
import vazkii.patchouli.api.PatchouliAPI;

/** The items as the loaded mod registers them, their tooltips, quick-equip, attribute curios and the codex. */
class CurioItemsTest {
    @Test
    void itemsRegisterAndTheTabListsThemWithTheCodexOnlyWithPatchouli() {
        GameHost.start("Registry");
        // Each deferred entry must resolve to the very object Forge holds under its id, so no item
        // is registered twice or under another id.
        for (RegistryObject<Item> entry : AnankeItems.ITEMS.getEntries()) {
            assertSame(entry.get(), ForgeRegistries.ITEMS.getValue(entry.getId()));
        }
        // The count pins the registry at 28 items, so adding or removing one means updating this
        // number.
        assertEquals(28, AnankeItems.ITEMS.getEntries().size());
        AnankeItems.verifyRegisteredRarities();

        List<Item> listed = AnankeCreativeTabs.ANANKE.get().getDisplayItems().stream().map(ItemStack::m_41720_).toList();
        // Without Patchouli the tab shows 26 items, leaves the codex out and uses the sigil as its
        // icon.
        assertEquals(26, listed.size());
        assertFalse(listed.contains(AnankeItems.CODEX_OF_THE_FATES.get()));
        assertSame(AnankeItems.SIGIL_OF_THE_GREY_OWL.get(), AnankeCreativeTabs.ANANKE.get().getIconItem().m_41720_());
        // With Patchouli present the codex moves to the front of the tab and becomes its icon.
        HostSettings.setPatchouliPresent(true);
        try {
            listed = AnankeCreativeTabs.ANANKE.get().getDisplayItems().stream().map(ItemStack::m_41720_).toList();
            assertEquals(AnankeItems.CODEX_OF_THE_FATES.get(), listed.get(0));
            assertSame(AnankeItems.CODEX_OF_THE_FATES.get(), AnankeCreativeTabs.ANANKE.get().getIconItem().m_41720_());
        } finally {
            HostSettings.setPatchouliPresent(false);
        }
    }

    @Test
    void nameTakesTheRarityColourAndTooltipAddsTheLines() {
        GameHost.start("Tooltip");
        ItemStack sigil = new ItemStack(AnankeItems.SIGIL_OF_THE_GREY_OWL.get());
        // The displayed name and the first tooltip line both carry the artifact rarity colour.
        assertEquals(AnankeRarity.ARTIFACT.color(), sigil.m_41720_().m_7626_(sigil).m_7383_().getColor());

        List<Component> lines = new java.util.ArrayList<>();
        sigil.m_41720_().m_7373_(sigil, null, lines, TooltipFlag.NORMAL);
        List<String> text = lines.stream().map(Component::getString).toList();
        // Expected order: rarity line, divider, short description, gap, ability name, ability
        // text, how to trigger it, cooldown, closing divider; any change to the tooltip text must
        // be mirrored here.
        assertEquals(List.of("Artifact", AnankeTooltipData.DIVIDER_MARKER,
                "A relic that shields you from a single blow.", AnankeTooltipData.SECTION_GAP_MARKER,
                "Oracular Ward", "Raise a ward that fully blocks the next hit that would hurt you. The ward lasts until it blocks a hit.",
                "Press the relic ability key (R by default) to raise the ward. It cannot be raised while a ward is already up.",
                "Cooldown: 3 minutes, starting when the ward blocks a hit.", AnankeTooltipData.DIVIDER_MARKER), text);
        assertEquals(AnankeRarity.ARTIFACT.color(), lines.get(0).m_7383_().getColor());

        ItemStack effigy = new ItemStack(AnankeItems.LAST_GRACE_EFFIGY.get());
        List<Component> plain = new java.util.ArrayList<>();
        effigy.m_41720_().m_7373_(effigy, null, plain, TooltipFlag.NORMAL);
        // The effigy adds no tooltip lines at all.
        assertTrue(plain.isEmpty());
        // Built directly with only a lore key, the data yields just the rarity line and the lore
        // line, with the lore in italic.
        List<Component> lore = new AnankeTooltipData(null, List.of(), List.of(), "ananke_test.lore", null)
                .createLines(AnankeRarity.COMMON);
        assertEquals(List.of("Common", "Spun, measured and cut."), lore.stream().map(Component::getString).toList());
        assertTrue(lore.get(1).m_7383_().isItalic());
    }

    @Test
    void useQuickEquipsIntoTheFreeMatchingSlotOnly() {
        GameHost host = GameHost.start("Equip");
        ServerPlayer player = host.player();
        ItemStack relic = new ItemStack(AnankeItems.HERALDS_FEATHER.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, relic);
        // Using a relic while the relic slot is free moves it there and empties the hand.
        relic.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        assertTrue(RelicCurios.isEquipped(player, AnankeItems.HERALDS_FEATHER.get()));
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());

        ItemStack second = new ItemStack(AnankeItems.SIGIL_OF_THE_GREY_OWL.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, second);
        // With the relic slot taken, the second relic is not equipped and stays in hand as a
        // single item.
        second.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());

        ItemStack band = new ItemStack(AnankeItems.IRONWEAVE_BAND.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, band);
        band.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        assertTrue(PassiveCurioItem.isEquipped(player, "ring", AnankeItems.IRONWEAVE_BAND.get()));
        // The band now fills the ring slot it was equipped into, so the loop is refused both by
        // use and by calling equipFromHand directly.
        ItemStack another = new ItemStack(AnankeItems.DUELISTS_LOOP.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, another);
        another.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        assertEquals(1, another.m_41613_());
        assertFalse(RelicCurios.equipFromHand(player, another));

        // With the relic slot emptied, using the sigil from the off hand still does not equip it.
        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("relic", 0, ItemStack.f_41583_);
        player.setItemInHand(InteractionHand.OFF_HAND, second);
        second.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.OFF_HAND);
        assertFalse(RelicCurios.hasRelic(player));
    }

    @Test
    void bloodstonePendantRaisesMaxHealthOnlyWhileWorn() {
        GameHost host = GameHost.start("Pendant");
        ServerPlayer player = host.player();
        ItemStack pendant = new ItemStack(AnankeItems.BLOODSTONE_PENDANT.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, pendant);
        pendant.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        // While worn, the pendant raises max health from 20 to 22, and a heal can fill health up
        // to the new cap.
        assertEquals(22.0F, player.m_21233_());
        player.m_5634_(5.0F);
        assertEquals(22.0F, player.m_21223_());

        // Removing the pendant drops max health back to 20 and pulls current health down with it.
        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("necklace", 0, ItemStack.f_41583_);
        assertEquals(20.0F, player.m_21233_());
        assertEquals(20.0F, player.m_21223_());
    }

    @Test
    void codexOpensTheBookOnlyWithPatchouli() {
        GameHost host = GameHost.start("Reader");
        ServerPlayer player = host.player();
        ItemStack codex = new ItemStack(AnankeItems.CODEX_OF_THE_FATES.get());
        // Clears the recorded last book so the null check below reflects only this use.
        PatchouliAPI.get().clear();
        // Without Patchouli, using the codex opens nothing.
        codex.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        assertNull(PatchouliAPI.get().getLastOpenedBook());
        HostSettings.setPatchouliPresent(true);
        try {
            codex.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        } finally {
            HostSettings.setPatchouliPresent(false);
        }
        // With Patchouli the opened book is the codex id and it is opened for this player; the
        // book json read below names the same id as its item and has a name key that translates to
        // the title.
        assertEquals("ananke:codex_of_the_fates", PatchouliAPI.get().getLastOpenedBook().toString());
        assertSame(player, PatchouliAPI.get().lastPlayer);
        // Patchouli defines that book from data/ananke/patchouli_books/codex_of_the_fates/book.json.
        JsonObject book = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream(
                "/data/ananke/patchouli_books/codex_of_the_fates/book.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("ananke:codex_of_the_fates", book.get("custom_book_item").getAsString());
        assertEquals("Codex of the Fates", Component.m_237115_(book.get("name").getAsString()).getString());
    }
}
