/*
 * Defines the six tooltip rarity tiers. Each tier carries a key string built as
 * rarity.ananke.<id>, a color, a tooltip frame texture path, a sort position and the vanilla
 * Rarity it falls back to. EPIC, MYTHIC and ARTIFACT all fall back to vanilla EPIC, so only this
 * enum tells the three apart.
 */
package com.ixrebex.ananke.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Rarity;

public enum AnankeRarity {
   COMMON("common", 15198183, 0, Rarity.COMMON),
   UNCOMMON("uncommon", 7525746, 1, Rarity.UNCOMMON),
   RARE("rare", 6793471, 2, Rarity.RARE),
   EPIC("epic", 11828479, 3, Rarity.EPIC),
   /**
    * MYTHIC uses the five-argument constructor, so its frame is legendary_frame_64x64.png while
    * its key stays rarity.ananke.mythic.
    */
   MYTHIC("mythic", 15910987, "legendary", 4, Rarity.EPIC),
   ARTIFACT("artifact", 14268671, 5, Rarity.EPIC);

   /**
    * values() returns a fresh array on every call; caching it keeps fromColor from allocating.
    */
   private static final AnankeRarity[] CACHED_VALUES = values();
   private final String id;
   private final String translationKey;
   private final int color;
   private final ResourceLocation frameTexture;
   private final int sortOrder;
   private final Rarity vanillaFallback;

   private AnankeRarity(String id, int color, int sortOrder, Rarity vanillaFallback) {
      this(id, color, id, sortOrder, vanillaFallback);
   }

   private AnankeRarity(String id, int color, String frameId, int sortOrder, Rarity vanillaFallback) {
      this.id = id;
      this.translationKey = "rarity.ananke." + id;
      this.color = color;
      this.frameTexture = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/tooltip/" + frameId + "_frame_64x64.png");
      this.sortOrder = sortOrder;
      this.vanillaFallback = vanillaFallback;
   }

   public String id() {
      return this.id;
   }

   public String translationKey() {
      return this.translationKey;
   }

   public Component getDisplayName() {
      return Component.m_237115_(this.translationKey);
   }

   public int color() {
      return this.color;
   }

   // Returns null when no rarity uses the given color.
   public static AnankeRarity fromColor(int color) {
      // A linear scan that returns the first match. The six colors are distinct, so at most one
      // rarity can match.
      for (AnankeRarity rarity : CACHED_VALUES) {
         if (rarity.color == color) {
            return rarity;
         }
      }

      return null;
   }

   public ResourceLocation frameTexture() {
      return this.frameTexture;
   }

   public int sortOrder() {
      return this.sortOrder;
   }

   public Rarity vanillaFallback() {
      return this.vanillaFallback;
   }
}
