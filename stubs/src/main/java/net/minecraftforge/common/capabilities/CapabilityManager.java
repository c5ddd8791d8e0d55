// Stand-in for Forge's CapabilityManager: only what Ananke calls; not the game's code.
package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

/** Hands out one Capability per type name, the same object whether asked for before or after registration. */
public final class CapabilityManager {
    private static final Map<String, Capability<?>> CAPABILITIES = new HashMap<>();

    private CapabilityManager() {
    }

    public static <T> Capability<T> get(CapabilityToken<T> token) {
        return byName(token.getType());
    }

    static synchronized void register(Class<?> type) {
        byName(type.getName()).markRegistered();
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> Capability<T> byName(String name) {
        return (Capability<T>) CAPABILITIES.computeIfAbsent(name, Capability::new);
    }
}
