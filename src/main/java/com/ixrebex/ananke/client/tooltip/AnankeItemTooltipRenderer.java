/*
 * Draws a tooltip border from a 64x64 texture: fixed corners, a centered ornament on each side,
 * and one-pixel rail slices stretched between them, over a background fill. slicesFor picks one of
 * two slice tables from the texture path, and both drawFrame and frameSize use it, so sizing and
 * drawing agree for a given texture. frameSize grows the content box by the layout insets but
 * never below a minimum that fits corners, an ornament and two rail segments per side. drawFrame
 * places the frame at the text origin minus the left and top insets and paints the fill, then
 * rails, then ornaments, then corners.
 */
package com.ixrebex.ananke.client.tooltip;

import com.ixrebex.ananke.item.AnankeTooltipLayout;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class AnankeItemTooltipRenderer {
    /**
     * Texture dimensions passed to every blit; all slice rectangles below are pixel coordinates in
     * this 64x64 sheet.
     */
    private static final int TEXTURE_SIZE = 64;
    /**
     * Shortest rail segment allowed per side; frameSize reserves two of these, one on each side of
     * the ornament.
     */
    private static final int MIN_RAIL_LENGTH = 4;
    private static final int CENTER_BACKGROUND_COLOR = 0xFC10131A;

    /**
     * Slices for every texture other than the artifact one: 16x16 corners, rails one pixel long
     * and 8 thick, and 8x8 ornaments.
     */
    private static final FrameSlices STANDARD = new FrameSlices(
            new Rect(0, 0, 16, 16),
            new Rect(48, 0, 16, 16),
            new Rect(0, 48, 16, 16),
            new Rect(48, 48, 16, 16),
            new Rect(20, 0, 1, 8),
            new Rect(20, 56, 1, 8),
            new Rect(0, 20, 8, 1),
            new Rect(56, 20, 8, 1),
            new Rect(28, 0, 8, 8),
            new Rect(28, 56, 8, 8),
            new Rect(0, 28, 8, 8),
            new Rect(56, 28, 8, 8)
    );

    /**
     * Artifact slices keep the same corners but use rails 16 thick and 16x16 ornaments, so the
     * minimum frame width becomes 16 + 16 + 16 + 8 = 56 instead of 48.
     */
    private static final FrameSlices ARTIFACT = new FrameSlices(
            new Rect(0, 0, 16, 16),
            new Rect(48, 0, 16, 16),
            new Rect(0, 48, 16, 16),
            new Rect(48, 48, 16, 16),
            new Rect(20, 0, 1, 16),
            new Rect(20, 48, 1, 16),
            new Rect(0, 20, 16, 1),
            new Rect(48, 20, 16, 1),
            new Rect(24, 0, 16, 16),
            new Rect(24, 48, 16, 16),
            new Rect(0, 24, 16, 16),
            new Rect(48, 24, 16, 16)
    );

    private AnankeItemTooltipRenderer() {
    }

    /**
     * Recomputes the frame size from its arguments instead of taking one, so bounds match an
     * earlier frameSize call only when the same texture, content size and layout are passed; with
     * a 100-wide frame and an 8-wide ornament, the top ornament sits at x + (100 - 8) / 2 = x +
     * 46, with integer division rounding odd remainders left.
     */
    public static void drawFrame(
            GuiGraphics graphics,
            ResourceLocation texture,
            int textX,
            int textY,
            int contentWidth,
            int contentHeight,
            AnankeTooltipLayout layout
    ) {
        FrameSlices slices = slicesFor(texture);
        int x = textX - layout.leftInset();
        int y = textY - layout.topInset();
        FrameSize frameSize = frameSize(texture, contentWidth, contentHeight, layout);
        int width = frameSize.width();
        int height = frameSize.height();

        int topOrnamentX = x + (width - slices.topOrnament().width()) / 2;
        int bottomOrnamentX = x + (width - slices.bottomOrnament().width()) / 2;
        int leftOrnamentY = y + (height - slices.leftOrnament().height()) / 2;
        int rightOrnamentY = y + (height - slices.rightOrnament().height()) / 2;

        // The fill is inset by the thinner rail on each axis, then grown by one pixel so it
        // reaches under the rails' inner edge; for STANDARD it spans x + 7 to x + width - 7.
        int railInsetX = Math.min(slices.leftRail().width(), slices.rightRail().width());
        int railInsetY = Math.min(slices.topRail().height(), slices.bottomRail().height());
        graphics.m_280509_(
                x + railInsetX - 1,
                y + railInsetY - 1,
                x + width - railInsetX + 1,
                y + height - railInsetY + 1,
                CENTER_BACKGROUND_COLOR
        );

        // Rails extend one pixel under the neighbouring corners and ornaments on each end.
        stretchHorizontal(graphics, texture, x + slices.topLeft().width() - 1, y, topOrnamentX - (x + slices.topLeft().width()) + 2, slices.topRail());
        // With width 100 and STANDARD slices, this segment starts at x + 53 and is 100 - 16 - 54 +
        // 2 = 32 long, ending at x + 84, the first column of the top-right corner.
        stretchHorizontal(graphics, texture, topOrnamentX + slices.topOrnament().width() - 1, y, x + width - slices.topRight().width() - (topOrnamentX + slices.topOrnament().width()) + 2, slices.topRail());

        stretchHorizontal(graphics, texture, x + slices.bottomLeft().width() - 1, y + height - slices.bottomRail().height(), bottomOrnamentX - (x + slices.bottomLeft().width()) + 2, slices.bottomRail());
        stretchHorizontal(graphics, texture, bottomOrnamentX + slices.bottomOrnament().width() - 1, y + height - slices.bottomRail().height(), x + width - slices.bottomRight().width() - (bottomOrnamentX + slices.bottomOrnament().width()) + 2, slices.bottomRail());

        stretchVertical(graphics, texture, x, y + slices.topLeft().height() - 1, leftOrnamentY - (y + slices.topLeft().height()) + 2, slices.leftRail());
        stretchVertical(graphics, texture, x, leftOrnamentY + slices.leftOrnament().height() - 1, y + height - slices.bottomLeft().height() - (leftOrnamentY + slices.leftOrnament().height()) + 2, slices.leftRail());

        stretchVertical(graphics, texture, x + width - slices.rightRail().width(), y + slices.topRight().height() - 1, rightOrnamentY - (y + slices.topRight().height()) + 2, slices.rightRail());
        stretchVertical(graphics, texture, x + width - slices.rightRail().width(), rightOrnamentY + slices.rightOrnament().height() - 1, y + height - slices.bottomRight().height() - (rightOrnamentY + slices.rightOrnament().height()) + 2, slices.rightRail());

        // Ornaments and then corners are drawn after the rails so they paint over the pixel each
        // rail overlaps at its ends.
        drawFixed(graphics, texture, topOrnamentX, y, slices.topOrnament());
        drawFixed(graphics, texture, bottomOrnamentX, y + height - slices.bottomOrnament().height(), slices.bottomOrnament());
        drawFixed(graphics, texture, x, leftOrnamentY, slices.leftOrnament());
        drawFixed(graphics, texture, x + width - slices.rightOrnament().width(), rightOrnamentY, slices.rightOrnament());

        drawFixed(graphics, texture, x, y, slices.topLeft());
        drawFixed(graphics, texture, x + width - slices.topRight().width(), y, slices.topRight());
        drawFixed(graphics, texture, x, y + height - slices.bottomLeft().height(), slices.bottomLeft());
        drawFixed(graphics, texture, x + width - slices.bottomRight().width(), y + height - slices.bottomRight().height(), slices.bottomRight());
    }

    /**
     * For STANDARD the minimum is 16 + 8 + 16 + 4 * 2 = 48 in each direction; content 30 wide with
     * insets 6 and 6 gives 42, so 48 is used. The height minimum uses only the left corner heights
     * and the left ornament height.
     */
    public static FrameSize frameSize(ResourceLocation texture, int contentWidth, int contentHeight, AnankeTooltipLayout layout) {
        FrameSlices slices = slicesFor(texture);
        int minimumWidth = slices.topLeft().width() + slices.topOrnament().width() + slices.topRight().width() + MIN_RAIL_LENGTH * 2;
        int minimumHeight = slices.topLeft().height() + slices.leftOrnament().height() + slices.bottomLeft().height() + MIN_RAIL_LENGTH * 2;
        return new FrameSize(
                Math.max(minimumWidth, contentWidth + layout.leftInset() + layout.rightInset()),
                Math.max(minimumHeight, contentHeight + layout.topInset() + layout.bottomInset())
        );
    }

    private static FrameSlices slicesFor(ResourceLocation texture) {
        // Matches on the suffix of the string m_135815_ returns; any other texture falls back to
        // STANDARD.
        return texture.m_135815_().endsWith("artifact_frame_64x64.png") ? ARTIFACT : STANDARD;
    }

    private static void stretchHorizontal(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width, Rect source) {
        // Zero or negative segment lengths from drawFrame's rail arithmetic draw nothing.
        if (width <= 0) {
            return;
        }

        blit(graphics, texture, x, y, width, source.height(), source);
    }

    private static void stretchVertical(GuiGraphics graphics, ResourceLocation texture, int x, int y, int height, Rect source) {
        if (height <= 0) {
            return;
        }

        blit(graphics, texture, x, y, source.width(), height, source);
    }

    private static void drawFixed(GuiGraphics graphics, ResourceLocation texture, int x, int y, Rect source) {
        blit(graphics, texture, x, y, source.width(), source.height(), source);
    }

    private static void blit(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width, int height, Rect source) {
        // Passes the destination size separately from the source region's size, which is how a
        // one-pixel rail slice is given a full segment length.
        graphics.m_280411_(texture, x, y, width, height, source.x(), source.y(), source.width(), source.height(), TEXTURE_SIZE, TEXTURE_SIZE);
    }

    public record FrameSize(int width, int height) {
    }

    /**
     * Twelve source regions: four corners, four rails and four ornaments.
     */
    private record FrameSlices(
            Rect topLeft,
            Rect topRight,
            Rect bottomLeft,
            Rect bottomRight,
            Rect topRail,
            Rect bottomRail,
            Rect leftRail,
            Rect rightRail,
            Rect topOrnament,
            Rect bottomOrnament,
            Rect leftOrnament,
            Rect rightOrnament
    ) {
    }

    /**
     * Source region in texture pixels, as top-left position plus size.
     */
    private record Rect(int x, int y, int width, int height) {
    }
}
