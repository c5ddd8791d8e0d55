// Stand-in for Minecraft's TagKey: only what Ananke calls; not the game's code.
package net.minecraft.tags;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * A named set of registry ids. Members live in one host-wide table: filled by the tag classes'
 * defaults and by data/<ns>/tags/<registry>/<path>.json files ({@link #loadFromData}).
 */
public final class TagKey<T> {
    /**
     * Tag contents live in this static table keyed by TagKey, where the game keeps tag membership
     * on the registry's holders and a TagKey is only a registry and location pair.
     */
    private static final Map<TagKey<?>, Set<ResourceLocation>> MEMBERS = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /**
     * Each call builds a new instance, unlike the game's create, which interns TagKeys. Equality
     * still holds because equals and hashCode compare registry and location.
     */
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return create(registry, location);
    }

    /** True when the registry entry with this id is in the tag. */
    public boolean contains(ResourceLocation id) {
        Set<ResourceLocation> members = MEMBERS.get(this);
        return id != null && members != null && members.contains(id);
    }

    public TagKey<T> add(Collection<ResourceLocation> ids) {
        MEMBERS.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet()).addAll(ids);
        return this;
    }

    /** Tag with default members given as "ns:path" strings. */
    static <T> TagKey<T> withDefaults(ResourceKey<? extends Registry<T>> registry, String id, String... members) {
        TagKey<T> tag = create(registry, ResourceLocation.m_135820_(id));
        List<ResourceLocation> ids = new ArrayList<>();
        for (String member : members) {
            ids.add(ResourceLocation.m_135820_(member));
        }
        return tag.add(ids);
    }

    /**
     * Reads data/<ns>/tags/<folder>/**.json for the registries the host knows ("values" with ids or
     * "#ns:tag" references, "replace"). Returns the number of tag files read.
     */
    public static int loadFromData(ResourceManager manager) {
        Map<String, ResourceKey<? extends Registry<?>>> folders = Map.ofEntries(
                Map.entry("items", Registries.ITEM), Map.entry("item", Registries.ITEM),
                Map.entry("blocks", Registries.BLOCK), Map.entry("block", Registries.BLOCK),
                Map.entry("fluids", Registries.FLUID), Map.entry("fluid", Registries.FLUID),
                Map.entry("entity_types", Registries.ENTITY_TYPE), Map.entry("entity_type", Registries.ENTITY_TYPE),
                Map.entry("damage_type", Registries.DAMAGE_TYPE), Map.entry("damage_types", Registries.DAMAGE_TYPE));
        Map<TagKey<?>, List<String>> raw = new java.util.LinkedHashMap<>();
        int files = 0;
        for (Map.Entry<String, ResourceKey<? extends Registry<?>>> folder : folders.entrySet()) {
            String prefix = "tags/" + folder.getKey() + "/";
            for (Map.Entry<ResourceLocation, Resource> file : manager.listResources(prefix.substring(0, prefix.length() - 1),
                    path -> path.endsWith(".json")).entrySet()) {
                String path = file.getKey().m_135815_();
                String namespace = file.getKey().toString().substring(0, file.getKey().toString().indexOf(':'));
                String tagPath = path.substring(prefix.length(), path.length() - ".json".length());
                TagKey<?> tag = rawCreate(folder.getValue(), ResourceLocation.fromNamespaceAndPath(namespace, tagPath));
                try (Reader reader = file.getValue().openAsReader()) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    List<String> entries = raw.computeIfAbsent(tag, k -> new ArrayList<>());
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        entries.clear();
                        MEMBERS.remove(tag);
                    }
                    for (JsonElement value : json.getAsJsonArray("values")) {
                        entries.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
                    }
                    files++;
                } catch (IOException | RuntimeException e) {
                    System.err.println("[host] Skipping tag file " + file.getKey() + ": " + e);
                }
            }
        }
        for (TagKey<?> tag : raw.keySet()) {
            MEMBERS.computeIfAbsent(tag, k -> ConcurrentHashMap.newKeySet()).addAll(resolve(tag, raw, new LinkedHashSet<>()));
        }
        return files;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static TagKey<?> rawCreate(ResourceKey registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    private static Set<ResourceLocation> resolve(TagKey<?> tag, Map<TagKey<?>, List<String>> raw, Set<TagKey<?>> visiting) {
        Set<ResourceLocation> out = new LinkedHashSet<>(MEMBERS.getOrDefault(tag, Set.of()));
        if (!visiting.add(tag)) {
            return out;
        }
        for (String entry : raw.getOrDefault(tag, List.of())) {
            if (entry.startsWith("#")) {
                out.addAll(resolve(rawCreate(tag.registry, ResourceLocation.m_135820_(entry.substring(1))), raw, visiting));
            } else {
                out.add(ResourceLocation.m_135820_(entry));
            }
        }
        return out;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagKey<?> other && other.registry.equals(registry) && other.location.equals(location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(registry, location);
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.m_135782_() + " / " + location + "]";
    }
}
