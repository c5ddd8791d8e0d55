// Stand-in for Minecraft's DimensionDataStorage: only what Ananke calls; not the game's code.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * A level's saved data by name. Loaded data stays cached; {@link #save()} writes dirty data to the
 * stored tags, which a later computeIfAbsent (e.g. after {@link #unload()}) loads again.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> stored = new HashMap<>();

    public synchronized <T extends SavedData> T computeIfAbsent(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        @SuppressWarnings("unchecked")
        T data = (T) cache.get(name);
        if (data == null) {
            CompoundTag tag = stored.get(name);
            data = tag != null ? load.apply(tag) : create.get();
            cache.put(name, data);
        }
        return data;
    }

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return computeIfAbsent(load, create, name);
    }

    /** Writes every dirty data to its stored tag and clears the dirty marks. */
    public synchronized void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                stored.put(name, data.save(new CompoundTag()));
                data.setDirty(false);
            }
        });
    }

    /** Saves, then forgets the loaded objects (as on a server restart). */
    public synchronized void unload() {
        save();
        cache.clear();
    }
}
