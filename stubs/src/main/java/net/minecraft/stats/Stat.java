// Stand-in for Minecraft's Stat: only what Ananke calls; not the game's code.
package net.minecraft.stats;

/** One statistic: a value of a stat type, with how it is shown. */
public class Stat<T> {
    private final StatType<T> type;
    private final T value;
    private final StatFormatter formatter;

    public Stat(StatType<T> type, T value, StatFormatter formatter) {
        this.type = type;
        this.value = value;
        this.formatter = formatter;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Stat{" + value + "}";
    }
}
