// Stand-in for Minecraft's ModelManager: only what Ananke calls; not the game's code.
package net.minecraft.client.resources.model;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Models registered as additional models are "baked" when their JSON file exists under
 * assets/<ns>/models/<path>.json; anything else is the missing model.
 */
public class ModelManager {
    private final ResourceManager resources;
    private final Set<ResourceLocation> additional = new LinkedHashSet<>();
    private final BakedModel missing = () -> new ResourceLocation("minecraft", "builtin/missing");

    public ModelManager(ResourceManager resources) {
        this.resources = resources;
    }

    public void registerAdditional(ResourceLocation id) {
        additional.add(id);
    }

    public BakedModel getModel(ResourceLocation id) {
        if (!additional.contains(id)) return missing;
        String text = id.toString();
        int colon = text.indexOf(':');
        ResourceLocation file = new ResourceLocation(text.substring(0, colon), "models/" + text.substring(colon + 1) + ".json");
        return resources.m_213713_(file).isPresent() ? () -> id : missing;
    }

    public BakedModel getMissingModel() {
        return missing;
    }
}
