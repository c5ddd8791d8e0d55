// Stand-in for Minecraft's BlockTags: only what Ananke calls; not the game's code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /** Climbable blocks (Climber's Hook). */
    public static final TagKey<Block> f_13082_ = TagKey.withDefaults(Registries.BLOCK, "minecraft:climbable",
            "minecraft:ladder", "minecraft:vine");
    /** What a pickaxe mines fast and correctly (Items.IRON_PICKAXE). */
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = TagKey.withDefaults(Registries.BLOCK, "minecraft:mineable/pickaxe",
            "minecraft:stone");

    private BlockTags() {
    }
}
