/*
 * Holds the status HUD layout as public fields that Gson fills from JSON, with nested sections for
 * hunger, armor, air and the relic active indicator. validate walks the whole tree and throws
 * IllegalArgumentException at the first bad value, so a layout can be rejected before anything is
 * drawn with it. Every section with an anchor must use BOTTOM_CENTER, and each fill region is
 * measured inside its bar and must fit there. A few getters give fallbacks for optional numbers
 * instead of failing.
 */
package com.ixrebex.ananke.client.hud.status;

import java.util.Set;

public final class StatusHudLayout {
    public String anchor;
    public double offsetX;
    public double offsetY;
    public Double hudScale;
    public Icon icon;
    public Rect bar;
    public Rect fillRegion;
    public TextElement valueText;
    public Hunger hunger;
    public Armor armor;
    public Air air;
    public RelicActive relicActiveHud;

    /**
     * Falls back to 1.0 when the scale is absent, NaN or infinite, zero or less, or above 4; for
     * example 2.5 is kept and 5.0 becomes 1.0. validate does not look at hudScale, so a bad value
     * never rejects a layout.
     */
    public double hudScale() {
        return hudScale == null || !Double.isFinite(hudScale) || hudScale <= 0.0D || hudScale > 4.0D ? 1.0D : hudScale;
    }

    /**
     * Each null check comes before the matching child validate, so a missing section gives its own
     * message rather than a NullPointerException.
     */
    public void validate() {
        if (!"BOTTOM_CENTER".equals(anchor) || !finite(offsetX) || !finite(offsetY)
                || icon == null || bar == null || fillRegion == null || valueText == null)
            throw new IllegalArgumentException("Status HUD anchor, offsets, icon, bar, fill region, and value text are required");
        icon.validate();
        bar.validate("bar");
        fillRegion.validate("fillRegion");
        // Only the far edges are compared because the fill region is in the bar's own coordinates
        // and Rect.validate already forces x and y to be non-negative; with bar width 80, x 2 and
        // width 78 pass but width 79 fails.
        if (fillRegion.x + fillRegion.width > bar.width || fillRegion.y + fillRegion.height > bar.height)
            throw new IllegalArgumentException("fillRegion must be inside bar");
        valueText.validate();
        if (hunger == null) throw new IllegalArgumentException("hunger layout is required");
        hunger.validate();
        if (armor == null) throw new IllegalArgumentException("armor layout is required");
        armor.validate();
        if (air == null) throw new IllegalArgumentException("air layout is required");
        air.validate();
        if (relicActiveHud == null) throw new IllegalArgumentException("relicActiveHud layout is required");
        relicActiveHud.validate();
    }

    /**
     * Placement and size of the relic active indicator; unlike the other sections it has no anchor
     * to check.
     */
    public static final class RelicActive {
        public double offsetX;
        public double offsetY;
        public double width;
        public double height;
        /**
         * Stays 1.0 when the JSON omits it, since Gson builds this class through its no-argument
         * constructor, which runs the field initializer.
         */
        public double scale = 1.0D;

        private void validate() {
            if (!finite(offsetX) || !finite(offsetY) || !finite(width) || !finite(height)
                    || width <= 0.0D || height <= 0.0D || scale <= 0.0D)
                throw new IllegalArgumentException("relicActiveHud is invalid");
        }
    }

    /**
     * Same shape and rules as the root section, with hunger-prefixed names in the error messages.
     */
    public static final class Hunger {
        public String anchor;
        public double offsetX;
        public double offsetY;
        public Icon icon;
        public Rect bar;
        public Rect fillRegion;
        public TextElement valueText;

        private void validate() {
            if (!"BOTTOM_CENTER".equals(anchor) || !finite(offsetX) || !finite(offsetY)
                    || icon == null || bar == null || fillRegion == null || valueText == null)
                throw new IllegalArgumentException("Hunger anchor, offsets, icon, bar, fill region, and value text are required");
            icon.validate();
            bar.validate("hunger.bar");
            fillRegion.validate("hunger.fillRegion");
            if (fillRegion.x + fillRegion.width > bar.width || fillRegion.y + fillRegion.height > bar.height)
                throw new IllegalArgumentException("hunger.fillRegion must be inside hunger.bar");
            valueText.validate();
        }
    }

    public static final class Armor {
        public String anchor;
        public double offsetX;
        public double offsetY;
        public Double fullValue;
        public Icon icon;
        public Rect bar;
        public Rect fillRegion;
        public TextElement valueText;

        public double fullValue() {
            // Falls back to 20 when the value is missing, non-finite or not positive; 0 gives 20
            // and 30 stays 30.
            return fullValue == null || !Double.isFinite(fullValue) || fullValue <= 0.0D ? 20.0D : fullValue;
        }

        /**
         * True exactly when fullValue() returns the configured number rather than the fallback of
         * 20.
         */
        public boolean hasValidFullValue() {
            return fullValue != null && Double.isFinite(fullValue) && fullValue > 0.0D;
        }

        private void validate() {
            if (!"BOTTOM_CENTER".equals(anchor) || !finite(offsetX) || !finite(offsetY)
                    || icon == null || bar == null || fillRegion == null || valueText == null)
                throw new IllegalArgumentException("Armor anchor, offsets, icon, bar, fill region, and value text are required");
            icon.validate();
            bar.validate("armor.bar");
            fillRegion.validate("armor.fillRegion");
            if (fillRegion.x + fillRegion.width > bar.width || fillRegion.y + fillRegion.height > bar.height)
                throw new IllegalArgumentException("armor.fillRegion must be inside armor.bar");
            valueText.validate();
        }
    }

    /**
     * Has no value text, so only the anchor, offsets, icon, bar and fill region are required.
     */
    public static final class Air {
        public String anchor;
        public double offsetX;
        public double offsetY;
        public Icon icon;
        public Rect bar;
        public Rect fillRegion;

        private void validate() {
            if (!"BOTTOM_CENTER".equals(anchor) || !finite(offsetX) || !finite(offsetY)
                    || icon == null || bar == null || fillRegion == null)
                throw new IllegalArgumentException("Air anchor, offsets, icon, bar, and fill region are required");
            icon.validate();
            bar.validate("air.bar");
            fillRegion.validate("air.fillRegion");
            if (fillRegion.x + fillRegion.width > bar.width || fillRegion.y + fillRegion.height > bar.height)
                throw new IllegalArgumentException("air.fillRegion must be inside air.bar");
        }
    }

    public static final class Icon {
        public double x;
        public double y;
        public double width;
        public double height;
        public int sourceX;
        public int sourceY;
        public int sourceWidth;
        public int sourceHeight;
        public int textureWidth;
        public int textureHeight;

        /**
         * Besides positive sizes, the source area must lie wholly inside the texture; sourceX 16
         * with sourceWidth 16 needs textureWidth of at least 32.
         */
        private void validate() {
            if (!finite(x) || !finite(y) || !finite(width) || !finite(height)
                    || x < 0.0D || y < 0.0D || width <= 0.0D || height <= 0.0D
                    || sourceX < 0 || sourceY < 0 || sourceWidth <= 0 || sourceHeight <= 0
                    || textureWidth <= 0 || textureHeight <= 0
                    || sourceX + sourceWidth > textureWidth || sourceY + sourceHeight > textureHeight)
                throw new IllegalArgumentException("icon is invalid");
        }
    }

    public static final class Rect {
        public double x;
        public double y;
        public double width;
        public double height;

        /**
         * path names the field in the message, for example "hunger.bar is invalid".
         */
        private void validate(String path) {
            if (!finite(x) || !finite(y) || !finite(width) || !finite(height)
                    || x < 0.0D || y < 0.0D || width <= 0.0D || height <= 0.0D)
                throw new IllegalArgumentException(path + " is invalid");
        }
    }

    public static final class TextElement {
        public double x;
        public double y;
        public double scale;
        public String color;
        public boolean shadow;
        public String align;

        /**
         * Color must be # plus exactly six hex digits, so short forms such as #FFF and eight-digit
         * forms with alpha fail; align must be one of the three lower-case words, and scale may
         * not exceed 8.
         */
        private void validate() {
            if (!finite(x) || !finite(y) || !finite(scale) || x < 0.0D || y < 0.0D
                    || scale <= 0.0D || scale > 8.0D || color == null
                    || !color.matches("#[0-9a-fA-F]{6}") || align == null || !Set.of("left", "center", "right").contains(align))
                throw new IllegalArgumentException("valueText is invalid");
        }

        /**
         * Drops the leading # and reads the rest as hex, so #FF8000 gives 0xFF8000 with the top
         * byte zero; call it only after validate, because an unchecked color can be null or
         * malformed and make this throw.
         */
        public int parsedColor() {
            return Integer.parseInt(color.substring(1), 16);
        }
    }

    private static boolean finite(double value) {
        return Double.isFinite(value);
    }
}
