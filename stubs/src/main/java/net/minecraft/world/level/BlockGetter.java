// Stand-in for Minecraft's BlockGetter: only what Ananke calls; not the game's code.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** Read access to blocks. */
public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    default BlockState m_8055_(BlockPos pos) {
        return getBlockState(pos);
    }

    default FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    default FluidState m_6425_(BlockPos pos) {
        return getFluidState(pos);
    }

    BlockEntity getBlockEntity(BlockPos pos);

    default BlockEntity m_7702_(BlockPos pos) {
        return getBlockEntity(pos);
    }
}
