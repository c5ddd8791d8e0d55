// Stand-in for Forge's RegistryObject: only what Ananke calls; not the game's code.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A handle to a registry entry that exists once its DeferredRegister has run; get() throws before then. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final ResourceKey<T> key;
    private T value;

    RegistryObject(ResourceKey<? extends Registry<?>> registryKey, ResourceLocation id) {
        this.id = id;
        this.key = registryKey == null ? null : ResourceKey.create(registryKey, id);
    }

    /** A handle whose entry already exists (entries the host itself provides, e.g. ForgeMod's attributes). */
    public static <T> RegistryObject<T> ofValue(ResourceLocation id, T value) {
        RegistryObject<T> object = new RegistryObject<>(null, id);
        object.value = value;
        return object;
    }

    void bind(T registered) {
        value = registered;
    }

    @Override
    public T get() {
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + id);
    }

    public ResourceLocation getId() {
        return id;
    }

    public boolean isPresent() {
        return value != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }

    @Override
    public String toString() {
        return "RegistryObject[" + id + "]";
    }
}
