// Stand-in for Minecraft's ClientTooltipComponent: only what Ananke calls; not the game's code.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/** One block of a tooltip as drawn on the client: its size, its text pass and its image pass. */
public interface ClientTooltipComponent {
    static ClientTooltipComponent create(FormattedCharSequence text) {
        return new ClientTextTooltip(text);
    }

    /** getHeight */
    int m_142103_();

    /** getWidth */
    int m_142069_(Font font);

    /** renderText */
    default void m_142440_(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource bufferSource) {
    }

    /** renderImage */
    default void m_183452_(Font font, int x, int y, GuiGraphics graphics) {
    }
}
