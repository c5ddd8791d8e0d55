// Stand-in for Minecraft's NarrationElementOutput: only what Ananke calls; not the game's code.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

/** Collects what a widget would have narrated. */
public interface NarrationElementOutput {
    void add(String part, Component text);
}
