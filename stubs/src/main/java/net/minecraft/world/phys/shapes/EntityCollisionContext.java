// Stand-in for Minecraft's EntityCollisionContext: only what Ananke calls; not the game's code.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public class EntityCollisionContext implements CollisionContext {
    private final Entity entity;

    public EntityCollisionContext(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public Entity m_193113_() {
        return getEntity();
    }

    @Override
    public boolean isAbove(VoxelShape shape, BlockPos pos, boolean canAscend) {
        // This reads the entity's y on each call; the game stores it when building the context.
        return entity != null && entity.m_20186_() > pos.getY() + shape.maxY() - 1.0E-5D;
    }
}
