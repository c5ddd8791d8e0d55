// Stand-in for Forge's ModelEvent: only what Ananke calls; not Forge's code.
package net.minecraftforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/** Mod bus events about model loading. */
public abstract class ModelEvent extends Event {
    protected ModelEvent() {
    }

    /** Extra models to load and bake even though nothing references them. */
    public static class RegisterAdditional extends ModelEvent {
        private final ModelManager modelManager;

        public RegisterAdditional(ModelManager modelManager) {
            this.modelManager = modelManager;
        }

        /** For the client singleton's model manager. */
        public RegisterAdditional() {
            this(Minecraft.m_91087_().getModelManager());
        }

        public void register(ResourceLocation model) {
            modelManager.registerAdditional(model);
        }
    }
}
