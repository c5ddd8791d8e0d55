// Stand-in for Minecraft's Fluids: only what Ananke calls; not the game's code.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    public static final Fluid EMPTY = register("empty");
    public static final Fluid WATER = register("water");
    public static final Fluid LAVA = register("lava");

    private Fluids() {
    }

    private static Fluid register(String name) {
        return BuiltInRegistries.FLUID.register(new ResourceLocation("minecraft", name), new Fluid());
    }
}
