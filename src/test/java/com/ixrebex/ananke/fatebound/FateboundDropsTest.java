/*
 * Checks that player kills of 4★ Fatebound zombies drop resources, one rarity accessory and
 * sometimes an enchanted book. It also checks that unattributed deaths and re-posted death events
 * add nothing. Each zombie is spawned with the debug star tag and given a huge hit with m_6469_.
 * The drops are then read back as every item entity in the level, so counts add up over the whole
 * test.
 */
package com.ixrebex.ananke.fatebound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.ixrebex.ananke.item.AnankeRarity;
import com.ixrebex.ananke.item.AnankeRarityHolder;

import host.GameHost;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.Test;

/** Player kills of 4★ Fatebound mobs drop what resource_drops, accessory_drops and enchantment_drops say. */
class FateboundDropsTest {
    @Test
    void playerKillDropsResourcesAccessoryAndBooks() {
        GameHost host = GameHost.start("Tester");
        ServerLevel level = host.server().overworld();
        // One hundred kills build enough drops for the rate checks; all of them land at the origin
        // and stay in the level.
        for (int kill = 0; kill < 100; kill++) {
            fatebound(level).m_6469_(level.damageSources().playerAttack(host.player()), 10000.0F);
        }
        Set<String> resources = new HashSet<>();
        int accessories = 0;
        int books = 0;
        for (ItemStack stack : drops(level)) {
            String id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
            if (stack.m_41720_() instanceof AnankeRarityHolder holder) {
                // 4★: epic at 10%, otherwise the rare fallback, so every kill drops one.
                assertTrue(holder.getAnankeRarity() == AnankeRarity.EPIC || holder.getAnankeRarity() == AnankeRarity.RARE);
                accessories++;
            } else if (stack.m_41720_() == Items.ENCHANTED_BOOK) {
                // Reads the id of the first stored enchantment; 10 is the NBT compound tag type of
                // the list entries.
                String enchantment = stack.getTag().m_128437_("StoredEnchantments", 10).getCompound(0).m_128461_("id");
                assertTrue(List.of("minecraft:protection", "minecraft:unbreaking", "minecraft:sharpness", "minecraft:efficiency",
                        "minecraft:power", "minecraft:fortune", "minecraft:looting").contains(enchantment));
                books++;
            } else {
                resources.add(id);
            }
        }
        // Exactly one accessory per kill shows that the rare fallback fills in every time the epic
        // roll fails.
        assertEquals(100, accessories);
        assertEquals(Set.of("minecraft:iron_ingot", "minecraft:gold_ingot", "minecraft:diamond"), resources);
        // Books must appear but not on every kill, so their roll is a chance below 100%.
        assertTrue(books > 0 && books < 100);

        // Without a killer nothing drops, and a repeated death event dispatches no second reward.
        int before = drops(level).size();
        Mob unattributed = fatebound(level);
        unattributed.m_6469_(level.damageSources().generic(), 10000.0F);
        assertEquals(before, drops(level).size());
        Mob twice = fatebound(level);
        twice.m_6469_(level.damageSources().playerAttack(host.player()), 10000.0F);
        int afterKill = drops(level).size();
        assertTrue(afterKill > before);
        // The death event is posted again for a mob that has already died and dropped its loot;
        // the total must not change.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(twice, level.damageSources().playerAttack(host.player())));
        assertEquals(afterKill, drops(level).size());
    }

    private static Mob fatebound(ServerLevel level) {
        CompoundTag forgeData = new CompoundTag();
        forgeData.m_128405_(FateboundData.DEBUG_STAR, 4);
        CompoundTag entityTag = new CompoundTag();
        entityTag.m_128365_("ForgeData", forgeData);
        return (Mob) level.spawn(EntityType.ZOMBIE, 0.0D, 64.0D, 0.0D, MobSpawnType.SPAWN_EGG, entityTag);
    }

    /**
     * Collects items from every item entity in the level, not just new ones, so callers compare
     * totals.
     */
    private static List<ItemStack> drops(ServerLevel level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ItemEntity item) {
                stacks.add(item.getItem());
            }
        }
        return stacks;
    }
}
