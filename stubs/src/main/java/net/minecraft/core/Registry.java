// Stand-in for Minecraft's Registry: only what Ananke calls; not the game's code.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A two-way map ResourceLocation <-> value, in registration order. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, Holder<T>> holders = new LinkedHashMap<>();
    /** When set, getHolderOrThrow makes missing entries with it instead of throwing. */
    private Function<ResourceLocation, T> missingFactory;

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Puts value under id; a second registration of the same id replaces the first. */
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        // A repeated id replaces the earlier entry here, while the game's registry throws on a
        // duplicate key and on any write once frozen, which never happens in this stub.
        T previous = byId.put(id, value);
        if (previous != null) {
            byValue.remove(previous);
        }
        byValue.put(value, id);
        holders.put(id, new Holder<>(ResourceKey.m_135785_(key, id), value));
        return value;
    }

    public T get(ResourceLocation id) {
        return id == null ? null : byId.get(id);
    }

    public T m_7745_(ResourceLocation id) {
        return get(id);
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    public Optional<T> m_6612_(ResourceLocation id) {
        return getOptional(id);
    }

    public ResourceLocation getKey(T value) {
        return value == null ? null : byValue.get(value);
    }

    public ResourceLocation m_7981_(T value) {
        return getKey(value);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Holder<T> getHolderOrThrow(ResourceKey<T> entryKey) {
        ResourceLocation id = entryKey.m_135782_();
        if (!byId.containsKey(id) && missingFactory != null) {
            register(id, missingFactory.apply(id));
        }
        Holder<T> holder = holders.get(id);
        if (holder == null) {
            throw new IllegalStateException("Missing key in " + key + ": " + entryKey);
        }
        return holder;
    }

    public Holder<T> m_246971_(ResourceKey<T> entryKey) {
        return getHolderOrThrow(entryKey);
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key + "]";
    }
}
