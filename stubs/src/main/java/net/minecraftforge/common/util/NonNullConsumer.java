// Stand-in for Forge's NonNullConsumer: only what Ananke calls; not the game's code.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullConsumer<T> {
    void accept(T value);
}
