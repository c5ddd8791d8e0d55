// Stand-in for Minecraft's FluidTags: only what Ananke calls; not the game's code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    /** Water (Tidewalker Anklet). */
    public static final TagKey<Fluid> f_13131_ = TagKey.withDefaults(Registries.FLUID, "minecraft:water",
            "minecraft:water", "minecraft:flowing_water");
    /** Lava (Lava Boots). */
    public static final TagKey<Fluid> f_13132_ = TagKey.withDefaults(Registries.FLUID, "minecraft:lava",
            "minecraft:lava", "minecraft:flowing_lava");

    private FluidTags() {
    }
}
