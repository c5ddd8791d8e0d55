// Stand-in for Forge's RegisterEvent: only what Ananke calls; not the game's code.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/** Posted on each mod bus once per registry during the loader's registration phase. */
public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    /** Creates the value and puts it in the game registry, when this event is for that registry. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> T register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        if (!key.equals(registryKey)) {
            return null;
        }
        T value = valueSupplier.get();
        if (value == null) {
            throw new IllegalStateException("Registry entry supplier for " + name + " returned null");
        }
        ((Registry) BuiltInRegistries.registry((ResourceKey) key)).register(name, value);
        return value;
    }
}
