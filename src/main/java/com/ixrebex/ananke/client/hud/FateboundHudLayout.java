/*
 * validate() checks the root first and then each nested part, throwing IllegalArgumentException on
 * the first failure. Nested rectangles are not bounded by the reference size; the only containment
 * rule is that the fill lies inside the frame.
 */
package com.ixrebex.ananke.client.hud;

import java.util.Set;

/**
 * Client-owned layout for the Fatebound star display, read from JSON and checked by
 * {@link #validate()}.
 */
public final class FateboundHudLayout {
    public int referenceWidth;
    public int referenceHeight;
    public double x;
    public double y;
    public double scale;
    public Rect frame;
    public Rect fill;
    public Text title;
    public Stars stars;
    public Text affixes;

    public void validate() {
        // x and y must be finite and within the reference size, inclusive, and scale must be in
        // (0, 4]. A missing nested object fails here, before its own check runs.
        if (referenceWidth <= 0 || referenceHeight <= 0 || !finite(x) || !finite(y)
                || !finite(scale) || scale <= 0.0 || scale > 4.0 || x < 0.0 || x > referenceWidth
                || y < 0.0 || y > referenceHeight || frame == null || fill == null
                || title == null || stars == null || affixes == null) {
            throw new IllegalArgumentException("Fatebound HUD root is invalid");
        }

        frame.validate("frame");
        fill.validate("fill");
        // Containment is checked in shared coordinates and edges may touch: a frame at x 0 with
        // width 100 allows a fill at x 10 with width 90, but not width 91.
        if (fill.x < frame.x || fill.y < frame.y
                || fill.x + fill.width > frame.x + frame.width
                || fill.y + fill.height > frame.y + frame.height) {
            throw new IllegalArgumentException("fill must be inside frame");
        }
        title.validate("title");
        stars.validate();
        affixes.validate("affixes");
    }

    private static boolean finite(double value) {
        return Double.isFinite(value);
    }

    public static final class Rect {
        public double x;
        public double y;
        public double width;
        public double height;

        private void validate(String path) {
            if (!finite(x) || !finite(y) || !finite(width) || !finite(height)
                    || width <= 0.0 || height <= 0.0) {
                throw new IllegalArgumentException(path + " is invalid");
            }
        }
    }

    public static final class Text {
        public double x;
        public double y;
        public double scale;
        public String align;
        /**
         * The default survives when the JSON omits the key, because Gson builds the object through
         * the class's no-args constructor, so field initializers still run.
         */
        public double segmentSpacing = 3.0;

        private void validate(String path) {
            // Requires scale in (0, 8], segmentSpacing in [0, 64], and align equal to one of left,
            // center or right.
            if (!finite(x) || !finite(y) || !finite(scale) || !finite(segmentSpacing)
                    || scale <= 0.0 || scale > 8.0 || segmentSpacing < 0.0 || segmentSpacing > 64.0
                    || !Set.of("left", "center", "right").contains(align)) {
                throw new IllegalArgumentException(path + " is invalid");
            }
        }
    }

    public static final class Stars {
        public double scale;
        /**
         * Defaults to 1.0 when the key is omitted, in the same way as segmentSpacing.
         */
        public double spacing = 1.0;
        /**
         * May be negative; the allowed range is -64 to 64.
         */
        public double yOffset;

        private void validate() {
            if (!finite(scale) || !finite(spacing) || !finite(yOffset)
                    || scale <= 0.0 || scale > 8.0 || spacing < 0.0 || spacing > 64.0
                    || yOffset < -64.0 || yOffset > 64.0) {
                throw new IllegalArgumentException("stars is invalid");
            }
        }
    }
}
