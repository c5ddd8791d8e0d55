/*
 * Holds the Adventure HUD layout that Gson fills from JSON, and checks it before the layout is
 * used. validate() checks the root fields first. It then checks the frame against the reference
 * size, the bar against the frame's own width and height, and each text element against the frame.
 * On the first bad value it throws IllegalArgumentException naming the failing path. hudScale()
 * gives the renderer a usable scale even when the JSON value is missing or out of range.
 */
package com.ixrebex.ananke.client.hud;

import java.util.Set;

public final class AdventureHudLayout {
    public int referenceWidth;
    public int referenceHeight;
    /**
     * Boxed, so a key missing from the JSON stays null and hudScale() can fall back to 1.0.
     */
    public Double hudScale;
    public String anchor;
    public double marginX;
    public double marginY;
    public Rect frame;
    public Rect bar;
    public TextElement levelText;
    public TextElement progressText;

    /**
     * Returns 1.0 for null, NaN, infinite, zero, negative or above-4.0 values: 2.5 is returned as
     * is, while 5.0 becomes 1.0.
     */
    public double hudScale() {
        return hudScale == null
                || !Double.isFinite(hudScale)
                || hudScale <= 0.0
                || hudScale > 4.0 ? 1.0 : hudScale;
    }

    public void validate() {
        // Only the TOP_LEFT anchor is accepted, and margins may be zero but not negative.
        if (referenceWidth <= 0
                || referenceHeight <= 0
                || !"TOP_LEFT".equals(anchor)
                || !finite(marginX)
                || !finite(marginY)
                || marginX < 0.0
                || marginY < 0.0) {
            throw new IllegalArgumentException("HUD reference size, TOP_LEFT anchor, and margins must be valid");
        }
        if (frame == null || bar == null || levelText == null || progressText == null) {
            throw new IllegalArgumentException("HUD frame, bar, and text elements are required");
        }
        frame.validate("frame", referenceWidth, referenceHeight);
        // The bar is bounded by the frame's size, not by the reference size, so its coordinates
        // are relative to the frame.
        bar.validate("bar", frame.width, frame.height);
        levelText.validate("levelText", frame);
        progressText.validate("progressText", frame);
    }

    private static boolean finite(double value) {
        return Double.isFinite(value);
    }

    public static final class Rect {
        public double x;
        public double y;
        public double width;
        public double height;

        /**
         * Requires a finite, positive size lying wholly within 0..maxWidth and 0..maxHeight; an
         * edge exactly on the bound is allowed.
         */
        private void validate(String path, double maxWidth, double maxHeight) {
            if (!finite(x)
                    || !finite(y)
                    || !finite(width)
                    || !finite(height)
                    || width <= 0.0
                    || height <= 0.0
                    || x < 0.0
                    || y < 0.0
                    || x + width > maxWidth
                    || y + height > maxHeight) {
                throw new IllegalArgumentException(path + " must be inside its HUD bounds");
            }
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
         * The position must lie within the frame's width and height, inclusive. The scale must be
         * in (0, 8], the color a '#' followed by six hex digits, and align one of left, center or
         * right.
         */
        private void validate(String path, Rect frame) {
            if (!finite(x)
                    || !finite(y)
                    || !finite(scale)
                    || x < 0.0
                    || x > frame.width
                    || y < 0.0
                    || y > frame.height
                    || scale <= 0.0
                    || scale > 8.0
                    || color == null
                    || !color.matches("#[0-9a-fA-F]{6}")
                    || !Set.of("left", "center", "right").contains(align)) {
                throw new IllegalArgumentException(path + " is invalid");
            }
        }

        /**
         * Drops the leading '#' and reads the rest as base 16, so '#FF8000' gives 0xFF8000, which
         * is 16744448. It relies on validate() having already checked the format.
         */
        public int parsedColor() {
            return Integer.parseInt(color.substring(1), 16);
        }
    }
}
