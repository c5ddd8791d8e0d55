// Stand-in for Minecraft's BlockEntity: only what Ananke calls; not the game's code.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

/** Extra data attached to one block position. */
public class BlockEntity {
    private final BlockPos pos;

    public BlockEntity(BlockPos pos) {
        this.pos = pos;
    }
}
