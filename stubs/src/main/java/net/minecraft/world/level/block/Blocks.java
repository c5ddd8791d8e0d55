// Stand-in for Minecraft's Blocks: only what Ananke calls; not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;

/** The few blocks the host world holds; nothing is generated, blocks are set by hand. */
public final class Blocks {
    public static final Block AIR = register("air", new Block(0.0F, false, false));
    public static final Block STONE = register("stone", new Block(1.5F, true, true));
    public static final Block DIRT = register("dirt", new Block(0.5F, false, true));
    public static final Block BEDROCK = register("bedrock", new Block(-1.0F, false, true));
    public static final Block LADDER = register("ladder", new Block(0.4F, false, false));
    public static final Block VINE = register("vine", new Block(0.2F, false, false));
    public static final LiquidBlock WATER = register("water", new LiquidBlock(Fluids.WATER));
    public static final LiquidBlock LAVA = register("lava", new LiquidBlock(Fluids.LAVA));
    /** The one climbable the Climber's Hook accepts outside the climbable tag. */
    public static final Block f_50616_ = register("f_50616_", new Block(0.0F, false, false));

    private Blocks() {
    }

    private static <B extends Block> B register(String name, B block) {
        return BuiltInRegistries.BLOCK.register(new ResourceLocation("minecraft", name), block);
    }
}
