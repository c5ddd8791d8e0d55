// Stand-in for Forge's DeferredRegister: only what Ananke calls; not the game's code.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Entries named now and created later: register(name, supplier) gives a RegistryObject;
 * register(bus) listens for the RegisterEvent of this registry on that (mod) bus, where each
 * supplier runs once and its value goes into the game registry (BuiltInRegistries).
 */
public class DeferredRegister<T> {
    private static final Set<ResourceKey<? extends Registry<?>>> KEYS_IN_USE = new LinkedHashSet<>();

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modId;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean boundToBus;
    private boolean registered;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modId) {
        this.registryKey = registryKey;
        this.modId = modId;
        synchronized (KEYS_IN_USE) {
            KEYS_IN_USE.add(registryKey);
        }
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modId) {
        return new DeferredRegister<>(registry.getRegistryKey(), modId);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modId) {
        return new DeferredRegister<>(key, modId);
    }

    /** Registry keys named by any DeferredRegister made so far, in first-seen order (the loader posts RegisterEvent for them). */
    public static Set<ResourceKey<? extends Registry<?>>> registryKeysInUse() {
        synchronized (KEYS_IN_USE) {
            return new LinkedHashSet<>(KEYS_IN_USE);
        }
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (registered) {
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        }
        ResourceLocation id = new ResourceLocation(modId, name);
        RegistryObject<I> object = new RegistryObject<>(registryKey, id);
        for (RegistryObject<T> existing : entries.keySet()) {
            if (existing.getId().equals(id)) {
                throw new IllegalArgumentException("Duplicate registration " + name);
            }
        }
        entries.put((RegistryObject<T>) object, supplier);
        return object;
    }

    public void register(IEventBus bus) {
        if (boundToBus) {
            throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        }
        boundToBus = true;
        // Forge also listens for NewRegistryEvent when the register makes its own registry, but
        // this stub cannot make registries, so it only listens for RegisterEvent.
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) {
            return;
        }
        registered = true;
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> entry : entries.entrySet()) {
            T value = event.register(registryKey, entry.getKey().getId(), () -> entry.getValue().get());
            entry.getKey().bind(value);
        }
    }

    public Collection<RegistryObject<T>> getEntries() {
        // This returns a copy taken now, so entries registered later are missing from it, unlike
        // Forge, which returns a live unmodifiable view of its entries.
        return Collections.unmodifiableList(new ArrayList<>(entries.keySet()));
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return registryKey;
    }

    public String getNamespace() {
        return modId;
    }
}
