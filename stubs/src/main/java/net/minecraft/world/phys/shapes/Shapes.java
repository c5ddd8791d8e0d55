// Stand-in for Minecraft's Shapes: only what Ananke calls; not the game's code.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(new AABB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D));
    private static final VoxelShape EMPTY = new VoxelShape(null);

    private Shapes() {
    }

    /** The full cube. */
    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape m_83144_() {
        return block();
    }

    public static VoxelShape empty() {
        return EMPTY;
    }
}
