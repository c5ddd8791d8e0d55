// Stand-in for Forge's NonNullSupplier: only what Ananke calls; not the game's code.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullSupplier<T> {
    T get();
}
