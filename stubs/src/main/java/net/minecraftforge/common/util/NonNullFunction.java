// Stand-in for Forge's NonNullFunction: only what Ananke calls; not the game's code.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullFunction<T, R> {
    R apply(T value);
}
