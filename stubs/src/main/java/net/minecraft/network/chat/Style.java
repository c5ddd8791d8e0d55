// Stand-in for Minecraft's Style: only what Ananke calls; not the game's code.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

/** Immutable text style; unset (null) fields inherit from the parent component's style. */
public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, null, null);
    public static final Style EMPTY = f_131099_;

    private final Integer color;
    private final Boolean bold;
    private final Boolean italic;

    private Style(Integer color, Boolean bold, Boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    public static Style of(Integer color, Boolean bold, Boolean italic) {
        return color == null && bold == null && italic == null ? EMPTY : new Style(color, bold, italic);
    }

    /** RGB colour (0xRRGGBB), or null when unset. */
    public Integer getColor() {
        return color;
    }

    public boolean isItalic() {
        return Boolean.TRUE.equals(italic);
    }

    Boolean boldFlag() {
        return bold;
    }

    Boolean italicFlag() {
        return italic;
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    /** withColor(rgb); any alpha bits are dropped. */
    public Style m_178520_(int rgb) {
        return withColor(rgb);
    }

    public Style withColor(int rgb) {
        return of(rgb & 0xFFFFFF, bold, italic);
    }

    public Style withColor(ChatFormatting formatting) {
        return formatting == null ? of(null, bold, italic) : of(formatting.getColor(), bold, italic);
    }

    public Style withBold(Boolean value) {
        return of(color, value, italic);
    }

    /** withItalic */
    public Style m_131155_(boolean value) {
        return withItalic(value);
    }

    public Style withItalic(Boolean value) {
        return of(color, bold, value);
    }

    /** applyFormat: a colour formatting sets the colour. */
    public Style applyFormat(ChatFormatting formatting) {
        return formatting.isColor() ? withColor(formatting) : this;
    }

    /** This style with its unset fields taken from the parent. */
    public Style applyTo(Style parent) {
        if (this == EMPTY) return parent;
        if (parent == EMPTY) return this;
        return of(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color) && Objects.equals(s.bold, bold)
                && Objects.equals(s.italic, italic);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic);
    }

    @Override
    public String toString() {
        return "Style{color=" + (color == null ? "null" : String.format("#%06X", color)) + ", bold=" + bold
                + ", italic=" + italic + "}";
    }
}
