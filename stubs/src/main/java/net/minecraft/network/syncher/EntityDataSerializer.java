// Stand-in for Minecraft's EntityDataSerializer: only what Ananke calls; not the game's code.
package net.minecraft.network.syncher;

/** The kind of value a synced entity data slot holds. */
public interface EntityDataSerializer<T> {
    default T copy(T value) {
        return value;
    }
}
