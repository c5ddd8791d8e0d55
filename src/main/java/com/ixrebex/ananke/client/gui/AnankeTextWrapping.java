/*
 * Breaks text into lines no wider than a pixel limit, measuring each candidate with the given font
 * and style. Each newline-separated paragraph is filled greedily: a binary search finds the
 * longest prefix that fits, the break moves back to the last whitespace when there is one, and CJK
 * punctuation rules then adjust it. Every resulting line carries the same single style.
 */
package com.ixrebex.ananke.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public final class AnankeTextWrapping {
    /**
     * Full-width punctuation that must not begin a line (CLOSING) or end one (OPENING).
     */
    private static final String CLOSING = "，。！？；：、）》】〉」』〕〗〙〛";
    private static final String OPENING = "（《【〈「『〔〖〘〚";

    private AnankeTextWrapping() {
    }

    public static List<FormattedCharSequence> wrap(Font font, Component component, int maxWidth) {
        // getString flattens the component, so per-part styling is lost; every line takes the root
        // component's style.
        return wrap(font, component.getString(), maxWidth, component.m_7383_());
    }

    public static List<FormattedCharSequence> wrap(Font font, String text, int maxWidth) {
        return wrap(font, text, maxWidth, Style.f_131099_);
    }

    private static List<FormattedCharSequence> wrap(Font font, String text, int maxWidth, Style style) {
        List<FormattedCharSequence> result = new ArrayList<>();
        // A non-positive width yields an empty list rather than looping forever.
        if (maxWidth <= 0) return result;
        // A limit of -1 keeps trailing empty pieces, so "a\n" gives two paragraphs, and the second
        // becomes a blank line.
        for (String paragraph : text.split("\\n", -1)) {
            if (paragraph.isEmpty()) {
                result.add(FormattedCharSequence.m_13714_("", style));
            } else {
                wrapParagraph(font, paragraph, maxWidth, style, result);
            }
        }
        return result;
    }

    private static void wrapParagraph(Font font, String paragraph, int maxWidth, Style style, List<FormattedCharSequence> result) {
        String remaining = paragraph.trim();
        while (!remaining.isEmpty()) {
            int fit = fittingPrefix(font, remaining, maxWidth, style);
            if (fit >= remaining.length()) {
                result.add(FormattedCharSequence.m_13714_(remaining, style));
                return;
            }
            // fit is 0 when even one character is too wide; forcing at least 1 guarantees
            // progress, at the cost of an overlong line.
            int breakAt = Math.max(1, fit);
            // The search includes index breakAt, the first character that does not fit. Example:
            // "hello world" with fit 8 finds the space at 5, giving "hello" and then "world".
            int whitespace = lastWhitespace(remaining, breakAt);
            if (whitespace > 0) {
                breakAt = whitespace;
            }
            String line = remaining.substring(0, breakAt).stripTrailing();
            if (line.isEmpty()) {
                line = remaining.substring(0, Math.min(1, remaining.length()));
                breakAt = line.length();
            }
            // Keep closing punctuation off the start of the next line and opening punctuation off the end of this one
            char next = breakAt < remaining.length() ? remaining.charAt(breakAt) : '\0';
            // Pulling one character down means the closing mark starts the next line with its
            // preceding character. The length check stops the line from becoming empty.
            if (isClosing(next) && !line.isEmpty() && line.length() > 1) {
                line = line.substring(0, line.length() - 1);
                breakAt--;
            }
            // Stepping back one character moves an opening bracket to the next line. Math.max
            // keeps at least one character on this line.
            if (!line.isEmpty() && isOpening(line.charAt(line.length() - 1))) {
                breakAt = Math.max(1, breakAt - 1);
                line = remaining.substring(0, breakAt).stripTrailing();
            }
            result.add(FormattedCharSequence.m_13714_(line, style));
            // stripLeading drops the space the break landed on.
            remaining = remaining.substring(Math.min(breakAt, remaining.length())).stripLeading();
        }
    }

    /**
     * Binary search over prefix lengths 1..length, which assumes width grows with length; returns
     * 0 when no prefix fits.
     */
    private static int fittingPrefix(Font font, String text, int maxWidth, Style style) {
        int low = 1;
        int high = text.length();
        int best = 0;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (font.m_92852_(Component.m_237113_(text.substring(0, mid)).m_130948_(style)) <= maxWidth) {
                best = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return best;
    }

    private static int lastWhitespace(String text, int end) {
        // The start index is clamped to the last valid index, and the scan runs backwards
        // inclusive; -1 means no whitespace was found.
        for (int i = Math.min(end, text.length() - 1); i >= 0; i--) {
            if (Character.isWhitespace(text.charAt(i))) return i;
        }
        return -1;
    }

    private static boolean isClosing(char c) {
        return CLOSING.indexOf(c) >= 0;
    }

    private static boolean isOpening(char c) {
        return OPENING.indexOf(c) >= 0;
    }
}
