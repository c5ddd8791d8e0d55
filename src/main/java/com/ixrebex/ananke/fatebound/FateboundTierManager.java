/*
 * Loads Fatebound tier definitions from JSON data files under "fatebound/tiers" and serves them by
 * star number. On each reload, the listener parses every resource, keeps the valid tiers keyed by
 * star, and then replaces the shared map in a single assignment. byStar and highestStar therefore
 * see either the previous set or the new one, never a half-built map. A malformed file is logged
 * and skipped without stopping the rest of the reload.
 */
package com.ixrebex.ananke.fatebound;

import com.ixrebex.ananke.item.AnankeRarity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

public final class FateboundTierManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
    /**
     * Holds an immutable map that is replaced whole on each reload. It starts empty, so before the
     * first load every byStar lookup is empty and highestStar returns 0.
     */
    private static volatile Map<Integer, FateboundTier> tiers = Map.of();

    private FateboundTierManager() {
    }

    public static Optional<FateboundTier> byStar(int star) {
        return Optional.ofNullable(tiers.get(star));
    }

    public static int highestStar() {
        // Gives the largest key, not a count. For example, stars {1, 2, 5} give 5 even though 3
        // and 4 are missing, and an empty map gives 0.
        return tiers.keySet().stream().mapToInt(Integer::intValue).max().orElse(0);
    }

    public static SimpleJsonResourceReloadListener reloadListener() {
        return new SimpleJsonResourceReloadListener(GSON, "fatebound/tiers") {
            @Override
            protected void apply(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller profiler) {
                Map<Integer, FateboundTier> loaded = new HashMap<>();
                resources.forEach((id, json) -> parse(id, json).ifPresent(tier -> {
                    // When two files declare the same star, the one applied later wins, so the
                    // survivor depends on the iteration order of the resources map.
                    FateboundTier previous = loaded.put(tier.star(), tier);
                    if (previous != null) {
                        LOGGER.warn("Duplicate Fatebound star {}: {} replaces {}", tier.star(), id, previous.id());
                    }
                }));
                // The map is published only after every resource has been parsed, and Map.copyOf
                // makes the shared view unmodifiable.
                tiers = Map.copyOf(loaded);
                LOGGER.info("Loaded {} ANANKE Fatebound tiers.", loaded.size());
            }
        };
    }

    private static Optional<FateboundTier> parse(ResourceLocation id, JsonElement json) {
        try {
            JsonObject root = json.getAsJsonObject();
            int star = root.get("star").getAsInt();
            if (star < 1) {
                throw new IllegalArgumentException("star must be positive");
            }
            // Rarity names are matched without regard to case by upper-casing with the root
            // locale. An unknown name throws IllegalArgumentException, which the catch below
            // handles.
            AnankeRarity rarity = AnankeRarity.valueOf(root.get("rarity").getAsString().toUpperCase(Locale.ROOT));
            return Optional.of(new FateboundTier(
                    id,
                    star,
                    root.get("prefix").getAsString(),
                    rarity,
                    range(root, "health_bonus"),
                    range(root, "damage_bonus"),
                    intRange(root, "armor_bonus"),
                    intRange(root, "armor_toughness_bonus"),
                    range(root, "knockback_resistance"),
                    intRange(root, "affix_count")
            ));
        } catch (RuntimeException exception) {
            // Any runtime failure drops the whole tier. This covers a missing key (null from get),
            // a wrong JSON type, a star below 1, or an inverted range.
            LOGGER.warn("Ignoring invalid Fatebound tier {}: {}", id, exception.getMessage());
            return Optional.empty();
        }
    }

    private static FateboundTier.Range range(JsonObject root, String key) {
        JsonObject value = root.getAsJsonObject(key);
        double min = value.get("min").getAsDouble();
        double max = value.get("max").getAsDouble();
        // Equal bounds are accepted, so min 2 and max 2 gives a fixed value. Only min above max is
        // rejected.
        if (min > max) {
            throw new IllegalArgumentException(key + " min exceeds max");
        }
        return new FateboundTier.Range(min, max);
    }

    private static FateboundTier.IntRange intRange(JsonObject root, String key) {
        JsonObject value = root.getAsJsonObject(key);
        int min = value.get("min").getAsInt();
        int max = value.get("max").getAsInt();
        if (min > max) {
            throw new IllegalArgumentException(key + " min exceeds max");
        }
        return new FateboundTier.IntRange(min, max);
    }
}
