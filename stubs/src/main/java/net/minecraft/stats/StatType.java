// Stand-in for Minecraft's StatType: only what Ananke calls; not the game's code.
package net.minecraft.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A family of stats keyed by value; get makes the stat the first time it is asked for. */
public class StatType<T> {
    private final Map<T, Stat<T>> stats = new ConcurrentHashMap<>();

    public Stat<T> get(T value, StatFormatter formatter) {
        return stats.computeIfAbsent(value, v -> new Stat<>(this, v, formatter));
    }

    public Stat<T> get(T value) {
        return get(value, StatFormatter.DEFAULT);
    }

    public Stat<T> m_12899_(T value, StatFormatter formatter) {
        return get(value, formatter);
    }

    public boolean contains(T value) {
        return stats.containsKey(value);
    }
}
