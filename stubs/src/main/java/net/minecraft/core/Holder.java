// Stand-in for Minecraft's Holder: only what Ananke calls; not the game's code.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A registry entry: its key and its value. */
public class Holder<T> {
    private final ResourceKey<T> key;
    private final T value;

    public Holder(ResourceKey<T> key, T value) {
        this.key = key;
        this.value = value;
    }

    public T value() {
        return value;
    }

    public boolean is(ResourceKey<T> other) {
        return key.equals(other);
    }

    public boolean is(TagKey<T> tag) {
        return tag.contains(key.m_135782_());
    }
}
