/*
 * Holds the item tag key ananke:melee_weapons; which items belong to it is decided by tag data,
 * not by this code.
 */
package com.ixrebex.ananke.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class AnankeItemTags {
    public static final TagKey<Item> MELEE_WEAPONS = TagKey.m_203882_(Registries.f_256913_,
            ResourceLocation.fromNamespaceAndPath("ananke", "melee_weapons"));

    private AnankeItemTags() {
    }
}
