// Stand-in for Minecraft's FormattedCharSequence: only what Ananke calls; not the game's code.
package net.minecraft.util;


import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

/** Styled characters handed one by one to a sink. */
@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    /** forward: the text's characters in order, all in the given style. */
    static FormattedCharSequence m_13714_(String text, Style style) {
        return forward(text, style);
    }

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!sink.accept(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    /** A component's own text and then its siblings', each in its style over the parent's. */
    static FormattedCharSequence ofComponent(Component component, Style parent) {
        Style style = component.m_7383_().applyTo(parent);
        return sink -> {
            if (!forward(component.getOwnText(), style).accept(sink)) return false;
            for (Component sibling : component.getSiblings()) {
                if (!ofComponent(sibling, style).accept(sink)) return false;
            }
            return true;
        };
    }

    /** The plain text of a sequence (for hosts that keep what is drawn). */
    static String plainText(FormattedCharSequence sequence) {
        StringBuilder sb = new StringBuilder();
        sequence.accept((position, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        return sb.toString();
    }
}
