// Stand-in for Minecraft's FormattedCharSink: only what Ananke calls; not the game's code.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** Receives one character (code point) at a position with its style; false stops the walk. */
    boolean accept(int position, Style style, int codePoint);
}
