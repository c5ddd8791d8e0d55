// Stand-in for Minecraft's VoxelShape: only what Ananke calls; not the game's code.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

/** A block-local shape kept as one box (or none). */
public class VoxelShape {
    private final AABB box;

    public VoxelShape(AABB box) {
        this.box = box;
    }

    /** Top of the shape inside its block (0 when empty). */
    public double maxY() {
        return box == null ? 0.0D : box.maxY;
    }

}
