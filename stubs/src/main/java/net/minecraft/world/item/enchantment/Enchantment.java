// Stand-in for Minecraft's Enchantment: only what Ananke calls; not the game's code.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** An enchantment kind: its maximum level and whether it is a curse. */
public class Enchantment {
    private final int maxLevel;
    private final boolean curse;

    public Enchantment(int maxLevel, boolean curse) {
        this.maxLevel = maxLevel;
        this.curse = curse;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int m_6586_() {
        return getMaxLevel();
    }

    public boolean isCurse() {
        return curse;
    }

    public boolean m_6589_() {
        return isCurse();
    }

    public ResourceLocation id() {
        return BuiltInRegistries.ENCHANTMENT.getKey(this);
    }
}
