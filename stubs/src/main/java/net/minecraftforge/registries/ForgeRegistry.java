// Stand-in for Forge's ForgeRegistry: only what Ananke calls; not the game's code.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** An IForgeRegistry backed by the game's registry of the same key (BuiltInRegistries). */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;

    public ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    private Registry<V> vanilla() {
        return BuiltInRegistries.registry(key);
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public V getValue(ResourceLocation id) {
        return vanilla().get(id);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return vanilla().getKey(value);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return vanilla().containsKey(id);
    }

    @Override
    public Collection<V> getValues() {
        // This returns a fresh modifiable copy taken now, unlike Forge, which returns an
        // unmodifiable collection of its entries.
        Collection<V> values = new ArrayList<>();
        vanilla().forEach(values::add);
        return values;
    }

    @Override
    public void register(ResourceLocation id, V value) {
        vanilla().register(id, value);
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }
}
