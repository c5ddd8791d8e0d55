// Stand-in for Minecraft's FormattedText: only what Ananke calls; not the game's code.
package net.minecraft.network.chat;

public interface FormattedText {
    /** The plain text, without styling. */
    String getString();
}
