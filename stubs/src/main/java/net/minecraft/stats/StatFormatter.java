// Stand-in for Minecraft's StatFormatter: only what Ananke calls; not the game's code.
package net.minecraft.stats;

/** Turns a stat value into text. */
public interface StatFormatter {
    StatFormatter DEFAULT = value -> String.format("%,d", value);
    StatFormatter f_12873_ = DEFAULT;

    String format(int value);
}
