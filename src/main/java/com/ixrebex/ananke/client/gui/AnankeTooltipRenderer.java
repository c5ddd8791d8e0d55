/*
 * Renders a custom tooltip for a list of components. Each component is wrapped to 180 pixels; the
 * first component's lines get the title colour and the rest get the body colour. The box is sized
 * from the widest line plus padding, placed beside the cursor, flipped if it would overflow the
 * screen, and then clamped inside it. The frame is drawn as a nine-slice of a 32×32 texture, and
 * the text is drawn over it with a shadow.
 */
package com.ixrebex.ananke.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public final class AnankeTooltipRenderer {
    private static final ResourceLocation FRAME =
            ResourceLocation.fromNamespaceAndPath("ananke",
                    "textures/gui/tooltip/ananke_tooltip_frame.png");
    /**
     * The frame texture is treated as a square of this size, with 6-pixel corners that are never
     * stretched.
     */
    private static final int TEXTURE_SIZE = 32;
    private static final int SLICE = 6;
    private static final int MAX_TEXT_WIDTH = 180;
    private static final int PADDING_X = 7;
    private static final int PADDING_Y = 6;
    private static final int TITLE_COLOR = -1517402;
    private static final int BODY_COLOR = -3092276;

    private AnankeTooltipRenderer() {
    }

    public static void render(GuiGraphics graphics, Font font, List<Component> text,
                              int mouseX, int mouseY, int guiWidth, int guiHeight) {
        // Parallel lists in which index i of colors belongs to line i.
        List<FormattedCharSequence> lines = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < text.size(); i++) {
            for (FormattedCharSequence line : font.m_92923_(text.get(i), MAX_TEXT_WIDTH)) {
                lines.add(line);
                colors.add(i == 0 ? TITLE_COLOR : BODY_COLOR);
            }
        }

        int contentWidth = 0;
        for (FormattedCharSequence line : lines) {
            contentWidth = Math.max(contentWidth, font.m_92724_(line));
        }
        // The minimum width is four slices (24) so the corners never overlap; for example, content
        // 100 wide gives 100 + 14 = 114.
        int tooltipWidth = Math.max(SLICE * 4, contentWidth + PADDING_X * 2);
        // Height is padding plus rows plus a 1-pixel gap between rows, with a minimum of 20; for
        // example, 3 rows with line height 9 give 12 + 27 + 2 = 41.
        int tooltipHeight = Math.max(20,
                PADDING_Y * 2 + lines.size() * font.f_92710_ + Math.max(0, lines.size() - 1));

        int x = mouseX + 10;
        int y = mouseY + 8;
        if (x + tooltipWidth > guiWidth) x = mouseX - tooltipWidth - 10;
        if (y + tooltipHeight > guiHeight) y = mouseY - tooltipHeight - 8;
        // The clamp takes 0 when the box is wider or taller than the screen, so it is pinned to
        // the top-left.
        x = Math.max(0, Math.min(x, guiWidth - tooltipWidth));
        y = Math.max(0, Math.min(y, guiHeight - tooltipHeight));

        drawNineSlice(graphics, FRAME, TEXTURE_SIZE, SLICE, x, y, tooltipWidth, tooltipHeight);
        for (int i = 0; i < lines.size(); i++) {
            // The row step of line height + 1 matches the gap counted in tooltipHeight.
            graphics.m_280649_(font, lines.get(i), x + PADDING_X,
                    y + PADDING_Y + i * (font.f_92710_ + 1), colors.get(i), true);
        }
    }

    /**
     * Copies the four corners at fixed size and stretches the edges and centre from the texture's
     * middle band (32 - 12 = 20 pixels for the defaults). When w or h is below 2 × slice, midW or
     * midH is 0 and the middle pieces draw with zero size.
     */
    public static void drawNineSlice(GuiGraphics g, ResourceLocation texture, int textureSize, int slice,
                                     int x, int y, int w, int h) {
        int midW = Math.max(0, w - slice * 2);
        int midH = Math.max(0, h - slice * 2);

        // Top row: corner, stretched edge, corner; the middle and bottom rows below follow the
        // same pattern.
        blit(g, texture, textureSize, x, y, slice, slice, 0, 0, slice, slice);
        blit(g, texture, textureSize, x + slice, y, midW, slice, slice, 0, textureSize - slice * 2, slice);
        blit(g, texture, textureSize, x + slice + midW, y, slice, slice, textureSize - slice, 0, slice, slice);

        blit(g, texture, textureSize, x, y + slice, slice, midH, 0, slice, slice, textureSize - slice * 2);
        blit(g, texture, textureSize, x + slice, y + slice, midW, midH, slice, slice,
                textureSize - slice * 2, textureSize - slice * 2);
        blit(g, texture, textureSize, x + slice + midW, y + slice, slice, midH,
                textureSize - slice, slice, slice, textureSize - slice * 2);

        blit(g, texture, textureSize, x, y + slice + midH, slice, slice, 0, textureSize - slice, slice, slice);
        blit(g, texture, textureSize, x + slice, y + slice + midH, midW, slice, slice, textureSize - slice,
                textureSize - slice * 2, slice);
        blit(g, texture, textureSize, x + slice + midW, y + slice + midH, slice, slice,
                textureSize - slice, textureSize - slice, slice, slice);
    }

    private static void blit(GuiGraphics g, ResourceLocation texture, int textureSize,
                             int x, int y, int w, int h, int u, int v, int sw, int sh) {
        // The source region sw×sh at u,v is scaled to the w×h destination, with the whole texture
        // taken as textureSize square.
        g.m_280411_(texture, x, y, w, h, u, v, sw, sh, textureSize, textureSize);
    }
}
