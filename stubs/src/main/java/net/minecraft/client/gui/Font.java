// Stand-in for Minecraft's Font: only what Ananke calls; not the game's code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * A fixed-width font: every character is CHAR_WIDTH pixels wide and a line is 9 pixels tall.
 * Text drawn straight through the font (drawInBatch) is kept in a list a run can read.
 */
public class Font {
    public static final int CHAR_WIDTH = 6;

    /** lineHeight */
    public final int f_92710_ = 9;
    public final int f_92713_ = 9;
    public final int lineHeight = 9;

    private final List<GuiGraphics.DrawnText> drawn = new ArrayList<>();

    public enum DisplayMode { NORMAL }

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    /** width of a component or other formatted text */
    public int m_92852_(FormattedText text) {
        return width(text);
    }

    public int width(FormattedCharSequence text) {
        return width(plainText(text));
    }

    /** width of a line of formatted characters */
    public int m_92724_(FormattedCharSequence text) {
        return width(text);
    }

    /** The characters of a sequence, without styling. */
    public static String plainText(FormattedCharSequence text) {
        return FormattedCharSequence.plainText(text);
    }

    /**
     * split: wraps text to lines no wider than maxWidth, breaking after spaces where it can and
     * inside a word only when one word is too long. Newlines always break.
     */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        Style style = text instanceof Component component ? component.m_7383_() : Style.f_131099_;
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String line : wrap(text.getString(), maxWidth)) {
            lines.add(FormattedCharSequence.m_13714_(line, style));
        }
        return lines;
    }

    /** The plain-string wrapping behind split. */
    public List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String paragraph : text.split("\n", -1)) {
            String rest = paragraph;
            while (rest.codePointCount(0, rest.length()) > perLine) {
                int limit = rest.offsetByCodePoints(0, perLine);
                int space = rest.lastIndexOf(' ', limit);
                int cut = space > 0 ? space : limit;
                lines.add(rest.substring(0, cut));
                rest = rest.substring(space > 0 ? cut + 1 : cut);
            }
            lines.add(rest);
        }
        return lines;
    }

    /** drawInBatch for a string: records it and returns the x after it. */
    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        Vector3f screen = matrix.transformPosition(new Vector3f(x, y, 0.0F));
        drawn.add(new GuiGraphics.DrawnText(text, x, y, color, shadow, screen.x, screen.y));
        return (int) x + width(text) + (shadow ? 1 : 0);
    }

    /** drawInBatch for a line of formatted characters. */
    public int m_272191_(FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        return m_271703_(plainText(text), x, y, color, shadow, matrix, buffers, mode, backgroundColor, packedLight);
    }

    /** Text drawn straight through this font, oldest first. */
    public List<GuiGraphics.DrawnText> drawnText() {
        return List.copyOf(drawn);
    }

    public int drawnCount() {
        return drawn.size();
    }
}
