/*
 * Keeps client-side display data for Fatebound entities in a static map from entity id to entry.
 * update() overwrites the data, and get() or getEntry() read it back.
 */
package com.ixrebex.ananke.client.hud;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/**
 * Display state for Fatebound entities, keyed by entity id. An entry is only returned when its
 * UUID matches the requested one.
 */
public final class FateboundClientState {
    private static final Map<Integer, Entry> ENTRIES = new HashMap<>();

    private FateboundClientState() {
        // Static state
    }

    public static void update(
            int entityId,
            UUID uuid,
            int star,
            String prefixKey,
            int color,
            List<ResourceLocation> affixIds
    ) {
        // A new entry replaces any old one for the same id. The affix list is copied into an
        // unmodifiable list, so later changes to the caller's list don't reach it, and null
        // elements are rejected by List.copyOf.
        ENTRIES.put(
                entityId,
                new Entry(uuid, star, prefixKey, color, List.copyOf(affixIds))
        );
    }

    public static Optional<Entry> get(int entityId, UUID uuid) {
        return Optional.ofNullable(getEntry(entityId, uuid));
    }

    public static Entry getEntry(int entityId, UUID uuid) {
        Entry entry = ENTRIES.get(entityId);
        // The UUID check keeps an entry from being shown for a different entity that has the same
        // id; with no match the result is null.
        return entry != null && entry.uuid().equals(uuid) ? entry : null;
    }

    public record Entry(
            UUID uuid,
            int star,
            String prefixKey,
            int color,
            List<ResourceLocation> affixIds
    ) {
    }
}
