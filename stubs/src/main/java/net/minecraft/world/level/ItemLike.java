// Stand-in for Minecraft's ItemLike: only what Ananke calls; not the game's code.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Anything that names an item. */
public interface ItemLike {
    Item asItem();
}
