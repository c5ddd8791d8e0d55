/*
 * Holds one star tier's settings, loaded by FateboundTierManager: its name prefix key, rarity, and
 * the ranges that FateboundService rolls once for each entity at initialization. Range picks any
 * value from min toward max, while IntRange picks a whole number from min to max.
 */
package com.ixrebex.ananke.fatebound;

import com.ixrebex.ananke.item.AnankeRarity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public record FateboundTier(
        ResourceLocation id,
        int star,
        String prefixTranslationKey,
        AnankeRarity rarity,
        Range healthBonus,
        Range damageBonus,
        IntRange armorBonus,
        IntRange armorToughnessBonus,
        Range knockbackResistance,
        IntRange affixCount
) {
    public record Range(double min, double max) {
        public double roll(RandomSource random) {
            return min + random.m_188500_() * (max - min);
        }
    }

    public record IntRange(int min, int max) {
        public int roll(RandomSource random) {
            return min + random.m_188503_(max - min + 1);
        }
    }
}
