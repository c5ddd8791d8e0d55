// Stand-in for Minecraft's Property: only what Ananke calls; not the game's code.
package net.minecraft.world.level.block.state.properties;

/** A named block state value with its default. */
public class Property<T extends Comparable<T>> {
    private final String name;
    private final T defaultValue;

    public Property(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public T defaultValue() {
        return defaultValue;
    }
}
