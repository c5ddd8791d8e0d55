/*
 * Loads difficulty milestones from JSON files in the difficulty_milestones data directory and
 * serves them by id. reloadListener supplies the listener that must be registered with the
 * resource reload system. On each reload it parses every file, drops invalid ones with a warning,
 * and swaps in an immutable map in a single assignment. Readers such as
 * DynamicDifficulty.getCurrentCap then see either the old set or the new one, never a half-built
 * map.
 */
package com.ixrebex.ananke.difficulty;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

public final class DifficultyMilestoneManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
    /**
     * Volatile because the reload thread replaces the whole map while server code reads it; the
     * map itself is never changed in place.
     */
    private static volatile Map<ResourceLocation, DifficultyMilestone> milestones = Map.of();

    private DifficultyMilestoneManager() {
    }

    public static Optional<DifficultyMilestone> get(ResourceLocation id) {
        return Optional.ofNullable(milestones.get(id));
    }

    /**
     * Returns the immutable map itself, so callers cannot modify it, and a later reload does not
     * change the copy they already hold.
     */
    public static Map<ResourceLocation, DifficultyMilestone> all() {
        return milestones;
    }

    public static SimpleJsonResourceReloadListener reloadListener() {
        return new SimpleJsonResourceReloadListener(GSON, "difficulty_milestones") {
            @Override
            protected void apply(
                    Map<ResourceLocation, JsonElement> resources,
                    ResourceManager resourceManager,
                    ProfilerFiller profiler
            ) {
                Map<ResourceLocation, DifficultyMilestone> loaded = new HashMap<>();
                // A file that fails to parse is skipped, so a bad file never removes the other
                // milestones from the same reload.
                resources.forEach((id, json) -> parse(id, json).ifPresent(value -> loaded.put(id, value)));
                // Reloading replaces the map completely, so milestones whose files are gone
                // disappear even if a world has already unlocked them.
                milestones = Map.copyOf(loaded);
                LOGGER.info("Loaded {} ANANKE dynamic difficulty milestones.", loaded.size());
            }
        };
    }

    /**
     * Any RuntimeException counts as invalid input, including the NullPointerException from a
     * missing cap or trigger and Gson failures on wrong value types. For example, {"cap": -1, ...}
     * is logged and yields an empty Optional.
     */
    private static Optional<DifficultyMilestone> parse(ResourceLocation id, JsonElement json) {
        try {
            if (!json.isJsonObject()) {
                throw new IllegalArgumentException("root must be an object");
            }
            JsonObject root = json.getAsJsonObject();
            int cap = root.get("cap").getAsInt();
            if (cap < 0) {
                throw new IllegalArgumentException("cap must be non-negative");
            }
            JsonObject trigger = root.getAsJsonObject("trigger");
            ResourceLocation type = requireId(trigger, "type");
            DifficultyMilestone.Trigger parsedTrigger;
            // Only the two ananke trigger types are accepted; each one requires its own id field,
            // either dimension or entity.
            if (type.equals(ResourceLocation.fromNamespaceAndPath("ananke", "enter_dimension"))) {
                parsedTrigger = new DifficultyMilestone.EnterDimension(requireId(trigger, "dimension"));
            } else if (type.equals(ResourceLocation.fromNamespaceAndPath("ananke", "kill_entity"))) {
                parsedTrigger = new DifficultyMilestone.KillEntity(requireId(trigger, "entity"));
            } else {
                throw new IllegalArgumentException("unsupported trigger type " + type);
            }
            return Optional.of(new DifficultyMilestone(id, cap, parsedTrigger, parseBroadcast(root.get("broadcast"))));
        } catch (RuntimeException exception) {
            LOGGER.warn("Ignoring invalid ANANKE difficulty milestone {}: {}", id, exception.getMessage());
            return Optional.empty();
        }
    }

    private static DifficultyMilestone.Broadcast parseBroadcast(JsonElement element) {
        // A missing or null broadcast gives a null Broadcast, so consumers must treat null as
        // "announce nothing".
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return new DifficultyMilestone.Broadcast(element.getAsString(), true);
        }
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            String key = object.get("translation_key").getAsString();
            // announce_cap defaults to true when it is absent, matching the bare-string form
            // above.
            boolean announceCap = !object.has("announce_cap") || object.get("announce_cap").getAsBoolean();
            return new DifficultyMilestone.Broadcast(key, announceCap);
        }
        throw new IllegalArgumentException("broadcast must be a translation key or object");
    }

    private static ResourceLocation requireId(JsonObject object, String key) {
        if (object == null || !object.has(key)) {
            throw new IllegalArgumentException("missing " + key);
        }
        // A null result means the string is not a valid resource location; a missing or non-string
        // value has already failed before this point.
        ResourceLocation value = ResourceLocation.m_135820_(object.get(key).getAsString());
        if (value == null) {
            throw new IllegalArgumentException("invalid " + key);
        }
        return value;
    }
}
