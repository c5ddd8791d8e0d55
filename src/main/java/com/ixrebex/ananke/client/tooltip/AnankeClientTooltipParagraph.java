package com.ixrebex.ananke.client.tooltip;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

public final class AnankeClientTooltipParagraph implements ClientTooltipComponent {
    private static final int LINE_HEIGHT = 10;
    private static final int MIN_BALANCED_FINAL_CJK_CHARACTERS = 6;

    private final Component text;
    private final int maximumWidth;
    private Font cachedFont;
    /**
     * Starts empty and cachedFont starts as null, so the first call with a real font fills the
     * list.
     */
    private List<FormattedCharSequence> lines = List.of();

    public AnankeClientTooltipParagraph(AnankeTooltipParagraph paragraph) {
        this.text = paragraph.text();
        this.maximumWidth = paragraph.maximumWidth();
    }

    @Override
    public int m_142103_() {
        // Height receives no Font, so the client's main font is used for wrapping here; if the
        // other methods are later given a different font, the list is rebuilt for that font.
        ensureLines(Minecraft.m_91087_().f_91062_);
        return lines.size() * LINE_HEIGHT;
    }

    @Override
    public int m_142069_(Font font) {
        ensureLines(font);
        // Reported width is the widest wrapped line, or 0 when wrapping produced no lines.
        return lines.stream().mapToInt(font::m_92724_).max().orElse(0);
    }

    @Override
    public void m_142440_(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource bufferSource) {
        ensureLines(font);
        for (int index = 0; index < lines.size(); index++) {
            // Each line is offset by index times LINE_HEIGHT, which matches the height reported
            // for this row.
            font.m_272191_(lines.get(index), x, y + index * LINE_HEIGHT, -1, true,
                    matrix, bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);
        }
    }

    @Override public void m_183452_(Font font, int x, int y, GuiGraphics graphics) {}

    private void ensureLines(Font font) {
        if (cachedFont == font) {
            return;
        }
        cachedFont = font;
        String plainText = text.getString();
        // On the CJK path only the component's own style is applied to every line, so differently
        // styled sibling parts lose their own styles; the other path passes the component itself
        // to the font.
        lines = containsCjk(plainText)
                ? wrapCjkParagraph(font, plainText, text.m_7383_(), maximumWidth)
                : font.m_92923_(text, maximumWidth);
    }

    private static List<FormattedCharSequence> wrapCjkParagraph(
            Font font, String text, Style style, int maximumWidth) {
        List<String> wrapped = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        // Walking code points keeps surrogate pairs together, so a character outside the Basic
        // Multilingual Plane is never split across two lines.
        text.codePoints().forEach(codePoint ->
                appendWrappedCharacter(font, wrapped, current, new String(Character.toChars(codePoint)),
                        style, maximumWidth));
        if (!current.isEmpty()) {
            wrapped.add(current.toString());
        }
        rebalanceFinalCjkLine(wrapped);
        return wrapped.stream().map(line -> FormattedCharSequence.m_13714_(line, style)).toList();
    }

    private static void appendWrappedCharacter(
            Font font, List<String> wrapped, StringBuilder current, String character, Style style, int maximumWidth) {
        String candidate = current + character;
        // A line is closed only when adding the character would exceed the width, and an empty
        // line always takes it, so a glyph wider than maximumWidth still gets a line of its own.
        // For example, with width 20 and 9-pixel glyphs, "ab" measures 18 and stays, while "abc"
        // measures 27, so "ab" is stored and the new line starts with "c".
        if (!current.isEmpty()
                && font.m_92724_(FormattedCharSequence.m_13714_(candidate, style)) > maximumWidth) {
            wrapped.add(current.toString());
            current.setLength(0);
        }
        current.append(character);
    }

    // Avoids a very short final line by moving text down from the line before it.
    private static void rebalanceFinalCjkLine(List<String> wrapped) {
        if (wrapped.size() < 2) {
            return;
        }
        int lastIndex = wrapped.size() - 1;
        String previous = wrapped.get(lastIndex - 1);
        String last = wrapped.get(lastIndex);
        int finalCjkCharacters = countCjk(last);
        // Only a final line with 2, 3 or 4 counted characters is rebalanced. Full-width
        // punctuation lies outside the counted range, so a last line of '好的。' counts as 2.
        if (finalCjkCharacters < 2 || finalCjkCharacters > 4) {
            return;
        }
        int punctuationBreak = lastNaturalBreak(previous, last);
        // The preferred move splits the previous line just after a punctuation break. For example,
        // previous '甲乙丙，丁戊己庚' and last '辛壬' give a tail of 4 plus 2 = 6, so the lines become
        // '甲乙丙，' and '丁戊己庚辛壬'.
        if (punctuationBreak >= 0) {
            wrapped.set(lastIndex - 1, previous.substring(0, punctuationBreak + 1));
            wrapped.set(lastIndex, previous.substring(punctuationBreak + 1) + last);
            return;
        }
        // Without a usable break, code points move one at a time until the last line counts 6 or
        // the previous line would fall to 4. For example, 10 and 3 become 7 and 6 when every moved
        // character is counted.
        while (countCjk(last) < MIN_BALANCED_FINAL_CJK_CHARACTERS && countCjk(previous) > 4) {
            // Stepping back one whole code point keeps surrogate pairs intact.
            int offset = previous.offsetByCodePoints(previous.length(), -1);
            last = previous.substring(offset) + last;
            previous = previous.substring(0, offset);
        }
        wrapped.set(lastIndex - 1, previous);
        wrapped.set(lastIndex, last);
    }

    private static int lastNaturalBreak(String previous, String last) {
        // The scan runs from the end, so the rightmost qualifying break is chosen, which moves the
        // least text; -1 means no break qualifies.
        for (int index = previous.length() - 1; index >= 0; index--) {
            if (isNaturalBreak(previous.charAt(index))
                    && countCjk(previous.substring(index + 1)) + countCjk(last) >= MIN_BALANCED_FINAL_CJK_CHARACTERS) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Only these full-width marks count as breaks; ASCII commas or full stops do not.
     */
    private static boolean isNaturalBreak(char character) {
        return character == '，' || character == '。' || character == '！'
                || character == '？' || character == '；' || character == '：'
                || character == '、';
    }

    private static boolean containsCjk(String text) {
        return text.codePoints().anyMatch(AnankeClientTooltipParagraph::isCjk);
    }

    private static int countCjk(String text) {
        return (int) text.codePoints().filter(AnankeClientTooltipParagraph::isCjk).count();
    }

    /**
     * Only U+4E00 through U+9FFF count, so kana, Hangul, extension blocks and full-width
     * punctuation are neither detected nor counted.
     */
    private static boolean isCjk(int codePoint) {
        return codePoint >= 0x4E00 && codePoint <= 0x9FFF;
    }
}
