// Stand-in for Minecraft's RegistryAccess: only what Ananke calls; not the game's code.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** Every registry of the host, built-in and data-driven, looked up by registry key. */
public class RegistryAccess {
    public static final RegistryAccess HOST = new RegistryAccess();

    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<T>> key) {
        return BuiltInRegistries.registry(key);
    }

    public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<T>> key) {
        return registryOrThrow(key);
    }
}
