// Stand-in for Minecraft's EntityRenderer: only what Ananke calls; not the game's code.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Draws an entity type; here it only answers which texture it would use. */
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRendererProvider.Context context;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.context = context;
    }

    /** getTextureLocation */
    public abstract ResourceLocation m_5478_(T entity);
}
