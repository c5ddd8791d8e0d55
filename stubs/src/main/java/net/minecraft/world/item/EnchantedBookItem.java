// Stand-in for Minecraft's EnchantedBookItem: only what Ananke calls; not the game's code.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }

    /** A book whose StoredEnchantments list holds {id, lvl} for the instance. */
    public static ItemStack createForEnchantment(EnchantmentInstance instance) {
        ItemStack stack = new ItemStack(Items.ENCHANTED_BOOK);
        CompoundTag entry = new CompoundTag();
        ResourceLocation id = instance.enchantment.id();
        entry.m_128359_("id", String.valueOf(id));
        entry.m_128405_("lvl", instance.level);
        ListTag stored = new ListTag();
        stored.add(entry);
        stack.getOrCreateTag().m_128365_("StoredEnchantments", stored);
        return stack;
    }

    public static ItemStack m_41161_(EnchantmentInstance instance) {
        return createForEnchantment(instance);
    }
}
