// Stand-in for Minecraft's CollisionContext: only what Ananke calls; not the game's code.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;

/** Who is colliding with a block shape. */
public interface CollisionContext {
    /** Whether the collider stands at or above the top of shape placed at pos. */
    boolean isAbove(VoxelShape shape, BlockPos pos, boolean canAscend);

    default boolean m_6513_(VoxelShape shape, BlockPos pos, boolean canAscend) {
        return isAbove(shape, pos, canAscend);
    }
}
