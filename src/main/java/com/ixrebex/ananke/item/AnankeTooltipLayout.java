/*
 * Six integer tooltip sizing values with two presets; AnankeTooltipData substitutes DEFAULT when
 * handed a null layout.
 */
package com.ixrebex.ananke.item;

public record AnankeTooltipLayout(int minimumWidth, int maximumTextWidth, int leftInset, int rightInset, int topInset, int bottomInset) {
    public static final AnankeTooltipLayout DEFAULT = new AnankeTooltipLayout(128, 180, 10, 10, 9, 9);
    public static final AnankeTooltipLayout ARTIFACT = new AnankeTooltipLayout(148, 180, 18, 18, 18, 18);
}
