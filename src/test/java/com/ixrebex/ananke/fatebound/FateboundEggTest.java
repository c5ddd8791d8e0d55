/*
 * Checks the debug Fatebound spawn egg and how Fatebound identity is kept. Eggs come from the
 * console command; the star and affixes are read back from the item lore and from the spawned
 * mob's FateboundData. Bad arguments are rejected without giving any item. It also checks that a
 * saved Fatebound mob reloaded into the level gets back its data and attributes without their
 * being applied twice. The client-side FateboundClientState is filled on join and on
 * StartTracking.
 */
package com.ixrebex.ananke.fatebound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.ixrebex.ananke.client.hud.FateboundClientState;
import com.ixrebex.ananke.item.AnankeRarity;

import host.GameHost;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

/** The debug spawn egg, and a Fatebound mob's restore on rejoin and its identity on the client. */
class FateboundEggTest {
    private static final ResourceLocation THORNS = ResourceLocation.fromNamespaceAndPath("ananke", "thorns");
    private static final ResourceLocation FROST = ResourceLocation.fromNamespaceAndPath("ananke", "frost");

    @Test
    void debugEggSpawnsMobWithStarAndAffixes() {
        GameHost host = GameHost.start("Tester");
        // The repeated thorns and the double space are both accepted; the mob below ends up with
        // thorns then frost, once each, in the order first given.
        String feedback = run(host, "ananke debug fatebound egg minecraft:zombie 3 ananke:thorns ananke:frost  ananke:thorns");
        assertEquals("Given Fatebound test egg for minecraft:zombie at 3★.", feedback);
        ItemStack egg = egg(host);
        assertTrue(egg.getTag().m_128469_("display").m_128437_("Lore", 8).m_128778_(1).contains("affix.ananke.frost"));

        Mob mob = (Mob) ((SpawnEggItem) egg.m_41720_()).spawnFrom(host.server().overworld(), egg, 2.0D, 64.0D, 0.0D);
        FateboundData data = FateboundData.read(mob).orElseThrow();
        assertEquals(3, data.star());
        assertEquals(List.of(THORNS, FROST), data.affixIds());
        // Health equals m_21233_ after spawning, so the star's health change fills the mob instead
        // of leaving it partly hurt.
        assertEquals(mob.m_21233_(), mob.m_21223_(), 1.0E-4F);
        // The debug star key is gone from persistent data once the spawn has used it.
        assertFalse(mob.getPersistentData().m_128441_(FateboundData.DEBUG_STAR));

        // Rejected eggs give nothing.
        int items = count(host);
        assertEquals("No loaded Fatebound tier for star 7. Highest loaded star: 6", run(host, "ananke debug fatebound egg minecraft:zombie 7"));
        assertEquals("That entity type is not eligible for Fatebound.", run(host, "ananke debug fatebound egg minecraft:cow 2"));
        assertEquals("Unknown Fatebound affix: ananke:nope", run(host, "ananke debug fatebound egg minecraft:zombie 2 ananke:thorns ananke:nope"));
        assertEquals("Unknown entity type: minecraft:nope", run(host, "ananke debug fatebound egg minecraft:nope 2"));
        // A star of 0 is refused by the argument parser itself, at a minimum of 1, before the
        // command runs.
        assertTrue(run(host, "ananke debug fatebound egg minecraft:zombie 0").startsWith("Integer must not be less than 1, found 0"));
        assertEquals(items, count(host));
    }

    @Test
    void fateboundMobIsRestoredOnRejoinAndSyncedToClient() {
        GameHost host = GameHost.start("Tester");
        ServerLevel level = host.server().overworld();
        // A 4★ skeleton carrying only berserk, used for both the client sync and the reload
        // checks.
        run(host, "ananke debug fatebound egg minecraft:skeleton 4 ananke:berserk");
        ItemStack egg = egg(host);
        Mob mob = (Mob) ((SpawnEggItem) egg.m_41720_()).spawnFrom(level, egg, 2.0D, 64.0D, 0.0D);
        FateboundData data = FateboundData.read(mob).orElseThrow();
        // The join sent the identity to the client tracking the level.
        FateboundClientState.Entry entry = FateboundClientState.get(mob.m_19879_(), mob.m_20148_()).orElseThrow();
        assertEquals(4, entry.star());
        assertEquals("fatebound.ananke.prefix.star_4", entry.prefixKey());
        // A 4★ mob's colour is the EPIC rarity colour.
        assertEquals(AnankeRarity.EPIC.color(), entry.color());
        assertEquals(List.of(ResourceLocation.fromNamespaceAndPath("ananke", "berserk")), entry.affixIds());

        // Health drops to 30% and one tick runs before max health and damage are read, so the
        // snapshot holds whatever that tick changed.
        mob.m_21153_(mob.m_21233_() * 0.3F);
        host.server().tickServer();
        float maxHealth = mob.m_21233_();
        double damage = mob.m_21133_(Attributes.f_22281_);
        // The saved tag is the only thing carried over into the new entity below.
        CompoundTag saved = mob.saveWithoutId(new CompoundTag());
        mob.m_146870_();
        level.removeEntity(mob);

        // A new skeleton loads the save and joins the level; its data, max health and damage must
        // equal the old values, so joining does not apply the bonuses a second time.
        Mob again = EntityType.SKELETON.create(level);
        again.load(saved);
        level.addFreshEntity(again);
        assertEquals(data, FateboundData.read(again).orElseThrow());
        assertEquals(maxHealth, again.m_21233_(), 1.0E-4F);
        assertEquals(damage, again.m_21133_(Attributes.f_22281_), 1.0E-6D);
        assertTrue(again.hasGlowingTag());

        // A player starting to track it receives the identity too; a plain mob sends none.
        Mob fresh = EntityType.SKELETON.create(level);
        fresh.load(saved);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(host.player(), fresh));
        assertEquals(4, FateboundClientState.get(fresh.m_19879_(), fresh.m_20148_()).orElseThrow().star());
        // A SPAWNER zombie with no tag is not Fatebound, so tracking it must leave no client
        // entry.
        Mob plain = (Mob) level.spawn(EntityType.ZOMBIE, 0.0D, 64.0D, 0.0D, MobSpawnType.SPAWNER, null);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(host.player(), plain));
        assertTrue(FateboundClientState.get(plain.m_19879_(), plain.m_20148_()).isEmpty());
    }

    private static String run(GameHost host, String line) {
        return String.join("\n", host.runCommand(line).getFeedbackText());
    }

    /**
     * Returns the last spawn egg found in the player's inventory, or the empty stack if there is
     * none.
     */
    private static ItemStack egg(GameHost host) {
        ItemStack found = ItemStack.f_41583_;
        for (ItemStack stack : host.player().m_150109_().items) {
            if (stack.m_41720_() instanceof SpawnEggItem) {
                found = stack;
            }
        }
        return found;
    }

    /**
     * Totals stack counts over the inventory, so any item given would raise it.
     */
    private static int count(GameHost host) {
        return host.player().m_150109_().items.stream().mapToInt(ItemStack::m_41613_).sum();
    }
}
