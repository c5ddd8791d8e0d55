// Stand-in for Minecraft's EntityRendererProvider: only what Ananke calls; not the game's code.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What a renderer is built with. */
    class Context {
        private final Minecraft minecraft;

        public Context(Minecraft minecraft) {
            this.minecraft = minecraft;
        }

        public Minecraft getMinecraft() { return minecraft; }

        public ItemRenderer getItemRenderer() { return minecraft.getItemRenderer(); }
    }
}
