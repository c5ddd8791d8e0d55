// Stand-in for Minecraft's BakedModel: only what Ananke calls; not the game's code.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/** A loaded model, known only by its id here (nothing is drawn). */
public interface BakedModel {
    ResourceLocation id();
}
