/*
 * Draws one tooltip line whose colour is recomputed on every render from the item's rarity and the
 * current game time, so the item name and rarity text can change colour over time. The row is 10
 * pixels tall and as wide as the font measures the text.
 */
package com.ixrebex.ananke.client.tooltip;

import com.ixrebex.ananke.client.render.DynamicRarityColor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

public final class AnankeClientTooltipDynamicRarityText implements ClientTooltipComponent {
    private final AnankeTooltipDynamicRarityText tooltip;

    public AnankeClientTooltipDynamicRarityText(AnankeTooltipDynamicRarityText tooltip) {
        this.tooltip = tooltip;
    }

    @Override public int m_142103_() { return 10; }

    @Override
    public int m_142069_(Font font) {
        return font.m_92852_(tooltip.text());
    }

    @Override
    public void m_142440_(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource bufferSource) {
        Minecraft minecraft = Minecraft.m_91087_();
        // With no level loaded, the colour is computed as if the game time were 0 instead of
        // reading from a missing level.
        long gameTime = minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_();
        int color = DynamicRarityColor.getAnimatedColor(tooltip.rarity(), gameTime, minecraft.m_91296_(), 0.0F);
        // Only the plain string is drawn, so any colour or styling on the original component is
        // replaced by the computed colour.
        font.m_271703_(tooltip.text().getString(), x, y, color, true, matrix, bufferSource,
                Font.DisplayMode.NORMAL, 0, 15728880);
    }

    @Override public void m_183452_(Font font, int x, int y, GuiGraphics graphics) {}
}
