// Stand-in for Minecraft's SimpleJsonResourceReloadListener: only what Ananke calls; not the game's code.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Reads every data/<ns>/<directory>/**.json into a map keyed "ns:sub/path" (no folder, no
 * ".json") and hands it to apply. Unreadable files are skipped with a message.
 */
public abstract class SimpleJsonResourceReloadListener {
    private static final String SUFFIX = ".json";

    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /** Reads the JSON files of this listener's directory. */
    protected Map<ResourceLocation, JsonElement> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> result = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, Resource> entry : manager.listResources(directory, path -> path.endsWith(SUFFIX)).entrySet()) {
            ResourceLocation file = entry.getKey();
            String path = file.m_135815_();
            String namespace = file.toString().substring(0, file.toString().indexOf(':'));
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace,
                    path.substring(directory.length() + 1, path.length() - SUFFIX.length()));
            try (Reader reader = entry.getValue().openAsReader()) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json == null) {
                    System.err.println("[host] Skipping empty data file " + file);
                } else if (result.putIfAbsent(id, json) != null) {
                    System.err.println("[host] Duplicate data file ignored " + file);
                }
            } catch (IOException | JsonParseException | IllegalArgumentException e) {
                System.err.println("[host] Couldn't parse data file " + id + " from " + file + ": " + e);
            }
        }
        return result;
    }

    protected void apply(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller profiler) {
        m_5787_(resources, manager, profiler);
    }

    protected void m_5787_(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller profiler) {
    }

    /** Reads the directory and applies it: what a data reload does for this listener. */
    public void reload(ResourceManager manager) {
        apply(prepare(manager, ProfilerFiller.EMPTY), manager, ProfilerFiller.EMPTY);
    }
}
