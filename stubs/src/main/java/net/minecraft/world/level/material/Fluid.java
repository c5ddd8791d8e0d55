// Stand-in for Minecraft's Fluid: only what Ananke calls; not the game's code.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** A fluid kind, known by its registry id. */
public class Fluid {
    public ResourceLocation id() {
        return BuiltInRegistries.FLUID.getKey(this);
    }

    @Override
    public String toString() {
        return "Fluid{" + id() + "}";
    }
}
