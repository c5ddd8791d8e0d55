// Stand-in for Minecraft's Enchantments: only what Ananke calls; not the game's code.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** A small set of enchantments so enchantment ids in the mod's data resolve. */
public final class Enchantments {
    public static final Enchantment PROTECTION = register("protection", 4, false);
    public static final Enchantment FEATHER_FALLING = register("feather_falling", 4, false);
    public static final Enchantment SHARPNESS = register("sharpness", 5, false);
    public static final Enchantment LOOTING = register("looting", 3, false);
    public static final Enchantment EFFICIENCY = register("efficiency", 5, false);
    public static final Enchantment FORTUNE = register("fortune", 3, false);
    public static final Enchantment UNBREAKING = register("unbreaking", 3, false);
    public static final Enchantment POWER = register("power", 5, false);
    public static final Enchantment MENDING = register("mending", 1, false);
    public static final Enchantment BINDING_CURSE = register("binding_curse", 1, true);
    public static final Enchantment VANISHING_CURSE = register("vanishing_curse", 1, true);

    private Enchantments() {
    }

    /** Loads the class, registering its entries. */
    public static void bootstrap() {
    }

    private static Enchantment register(String name, int maxLevel, boolean curse) {
        return BuiltInRegistries.ENCHANTMENT.register(new ResourceLocation("minecraft", name), new Enchantment(maxLevel, curse));
    }
}
