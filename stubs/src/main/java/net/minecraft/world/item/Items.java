// Stand-in for Minecraft's Items: only what Ananke calls; not the game's code.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The few vanilla items the mod names. */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item SHIELD = register("shield", new Item(new Item.Properties().stacksTo(1)));
    /** The totem that takes precedence over Last Grace when held. */
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new EnchantedBookItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    /** Resources named by the mod's Fatebound drop data. */
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    /** A sword of the mod's melee_weapons tag data and a digging tool (Long Reach, Wide Excavation). */
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().stacksTo(1)));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new DiggerItem(6.0F, net.minecraft.tags.BlockTags.MINEABLE_WITH_PICKAXE, new Item.Properties().stacksTo(1)));

    public static final Item f_41852_ = AIR;
    public static final Item f_42747_ = TOTEM_OF_UNDYING;

    private Items() {
    }

    private static <I extends Item> I register(String name, I item) {
        return BuiltInRegistries.ITEM.register(new ResourceLocation("minecraft", name), item);
    }
}
