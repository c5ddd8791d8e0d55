/*
 * Draws the Adventure XP HUD above all other GUI overlays: a frame, an empty bar, a partly filled
 * bar, a level label and a progress label. On each render it reads the layout from
 * AdventureHudLayoutLoader and the player's total XP from ClientRpgData. It eases the shown total
 * toward the real one over 450 ms, then derives level, in-level progress and fill fraction from
 * PlayerRpgData. The easing state lives in static fields shared across renders.
 */
package com.ixrebex.ananke.client.hud;

import com.ixrebex.ananke.config.AnankeClientConfig;
import com.ixrebex.ananke.network.ClientRpgData;
import com.ixrebex.ananke.player.PlayerRpgData;
import com.ixrebex.ananke.player.PlayerRpgSnapshot;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class AdventureHudOverlay {
    private static final ResourceLocation FRAME = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/adventure_hud_frame.png"
    );
    private static final ResourceLocation BAR_EMPTY = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/adventure_xp_bar_empty.png"
    );
    private static final ResourceLocation BAR_FILL = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/adventure_xp_bar_fill.png"
    );
    /**
     * Pixel sizes of the source textures, passed both as the sampled region and as the full
     * texture size, so the whole image is stretched to the layout's size.
     */
    private static final int FRAME_TEXTURE_WIDTH = 188;
    private static final int FRAME_TEXTURE_HEIGHT = 36;
    private static final int BAR_TEXTURE_WIDTH = 144;
    private static final int BAR_TEXTURE_HEIGHT = 10;
    private static final long ANIMATION_DURATION_NANOS = 450_000_000L;

    /**
     * Easing state: whether an animation has been set up, the total it started from, the total it
     * is moving to, and when it started.
     */
    private static boolean animationInitialized;
    private static long animationStartTotal;
    private static long animationTargetTotal;
    private static long animationStartNanos;

    private AdventureHudOverlay() {
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("adventure_xp", AdventureHudOverlay::render);
    }

    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int guiWidth, int guiHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Skips drawing when the config toggle is off, when the f_92062_ flag on f_91066_ is set,
        // or before a player exists.
        if (!AnankeClientConfig.SHOW_ADVENTURE_XP_HUD.get() || minecraft.f_91066_.f_92062_ || minecraft.f_91074_ == null) {
            return;
        }

        AdventureHudLayout layout = AdventureHudLayoutLoader.current();
        PlayerRpgSnapshot snapshot = ClientRpgData.snapshot();
        long displayedTotalXp = displayedTotalXp(snapshot.totalAdventureXpEarned());
        int displayLevel = PlayerRpgData.calculateAdventureLevel(displayedTotalXp);
        boolean maxLevel = displayLevel == PlayerRpgData.MAX_ADVENTURE_LEVEL;
        // At max level the bar shows full with no numbers. Otherwise progress is the XP earned
        // since the level's start over the XP needed for the next level, clamped to [0, 1], with
        // zero required XP giving 0. For example, if levels 1, 2 and 3 need 100, 150 and 200, a
        // shown total of 300 is level 3 with progress 50 and fraction 0.25.
        long levelProgress = maxLevel
                ? 0L
                : Math.max(0L, displayedTotalXp - totalXpAtStartOfLevel(displayLevel));
        long xpRequired = maxLevel ? 0L : PlayerRpgData.xpRequiredForNextLevel(displayLevel);
        double progress = maxLevel
                ? 1.0
                : clamp(xpRequired == 0L ? 0.0 : levelProgress / (double) xpRequired, 0.0, 1.0);
        double scale = layout.hudScale();

        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        // Margins are applied before drawHud applies hudScale, so they stay in unscaled GUI
        // pixels.
        pose.m_85837_(layout.marginX, layout.marginY, 0.0);
        drawHud(graphics, layout, displayLevel, levelProgress, xpRequired, maxLevel, progress, scale);
        pose.m_85849_();
    }

    private static void drawHud(
            GuiGraphics graphics,
            AdventureHudLayout layout,
            int level,
            long levelProgress,
            long xpRequired,
            boolean maxLevel,
            double progress,
            double textureScale
    ) {
        AdventureHudLayout.Rect frame = layout.frame;
        AdventureHudLayout.Rect bar = layout.bar;
        // The bar is centered horizontally inside the frame and bar.x is not read; bar.y is taken
        // from the layout relative to the frame.
        double barLocalX = (frame.width - bar.width) / 2.0;
        double barLocalRight = barLocalX + bar.width;

        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85841_((float) textureScale, (float) textureScale, 1.0F);
        // The frame position is applied after the scale, so frame.x and frame.y are in layout
        // units that grow with the scale.
        pose.m_85837_(frame.x, frame.y, 0.0);
        graphics.m_280411_(FRAME, 0, 0, (int) frame.width, (int) frame.height, 0.0F, 0.0F, FRAME_TEXTURE_WIDTH, FRAME_TEXTURE_HEIGHT, FRAME_TEXTURE_WIDTH, FRAME_TEXTURE_HEIGHT);
        graphics.m_280411_(BAR_EMPTY, (int) barLocalX, (int) bar.y, (int) bar.width, (int) bar.height, 0.0F, 0.0F, BAR_TEXTURE_WIDTH, BAR_TEXTURE_HEIGHT, BAR_TEXTURE_WIDTH, BAR_TEXTURE_HEIGHT);

        // The fill width and the sampled part of the fill texture both follow progress, so the
        // texture is cropped rather than squeezed. For example, progress 0.25 on a 144-wide bar
        // draws 36 pixels taken from the first 36 texture columns.
        int fillWidth = (int) Math.round(bar.width * progress);
        if (fillWidth > 0) {
            // At least one texture column is sampled even when progress is so small that only the
            // on-screen width rounds up to one pixel.
            int sourceWidth = Math.max(1, (int) Math.round(BAR_TEXTURE_WIDTH * progress));
            graphics.m_280411_(
                    BAR_FILL,
                    (int) barLocalX,
                    (int) bar.y,
                    fillWidth,
                    (int) bar.height,
                    0.0F,
                    0.0F,
                    sourceWidth,
                    BAR_TEXTURE_HEIGHT,
                    BAR_TEXTURE_WIDTH,
                    BAR_TEXTURE_HEIGHT
            );
        }
        pose.m_85849_();

        Font font = Minecraft.m_91087_().f_91062_;
        Component levelText = Component.m_237110_("gui.ananke.hud.level", level);
        // Text is drawn outside the scaled pose, so its position is multiplied by textureScale by
        // hand, while its size follows only element.scale.
        drawText(graphics, font, levelText, layout.levelText, (frame.x + layout.levelText.x) * textureScale, (frame.y + layout.levelText.y) * textureScale);

        Component progressText = maxLevel
                ? Component.m_237115_("gui.ananke.hud.max")
                : Component.m_237113_(formatNumber(levelProgress) + " / " + formatNumber(xpRequired));
        // The progress label's x is anchored at the bar's right edge and only its y comes from the
        // layout, so right alignment makes it end flush with the bar.
        drawText(graphics, font, progressText, layout.progressText, (frame.x + barLocalRight) * textureScale, (frame.y + layout.progressText.y) * textureScale);
    }

    private static void drawText(
            GuiGraphics graphics,
            Font font,
            Component text,
            AdventureHudLayout.TextElement element,
            double x,
            double y
    ) {
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(x, y, 0.0);
        pose.m_85841_((float) element.scale, (float) element.scale, 1.0F);
        // Alignment shifts the text left by all or half of its unscaled width; because the shift
        // is applied after element.scale, it scales with the text.
        float offset = switch (element.align) {
            case "center" -> -font.m_92852_(text) / 2.0F;
            case "right" -> -font.m_92852_(text);
            default -> 0.0F;
        };
        graphics.drawString(font, text.m_7532_(), offset, 0.0F, element.parsedColor(), element.shadow);
        pose.m_85849_();
    }

    /**
     * Returns the total to show on this render. A first call, or a total that went down, jumps
     * straight to the target without animating. A larger target restarts the ease from the value
     * currently shown, so a gain arriving mid-animation carries on smoothly.
     */
    private static long displayedTotalXp(long targetTotalXp) {
        long target = Math.max(0L, targetTotalXp);
        long now = System.nanoTime();
        if (!animationInitialized || target < animationTargetTotal) {
            animationInitialized = true;
            animationStartTotal = target;
            animationTargetTotal = target;
            animationStartNanos = now;
            return target;
        }

        // The shown value is computed before the state changes, so a retargeted animation starts
        // from where the display currently is.
        long current = interpolatedTotal(now);
        if (target != animationTargetTotal) {
            animationStartTotal = current;
            animationTargetTotal = target;
            animationStartNanos = now;
        }
        return interpolatedTotal(now);
    }

    private static long interpolatedTotal(long now) {
        if (animationStartTotal == animationTargetTotal) {
            return animationTargetTotal;
        }
        // Linear easing: halfway through the 450 ms, a move from 100 to 300 shows 200, and once
        // the duration has passed the value stays at the target.
        double elapsed = clamp((now - animationStartNanos) / (double) ANIMATION_DURATION_NANOS, 0.0, 1.0);
        return Math.round(animationStartTotal + (animationTargetTotal - animationStartTotal) * elapsed);
    }

    /**
     * Sums the XP needed by each level below the given one, so level 1 starts at 0; this loop runs
     * on every render, with cost growing linearly with the level.
     */
    private static long totalXpAtStartOfLevel(int level) {
        long totalXp = 0L;
        for (int previousLevel = 1; previousLevel < level; previousLevel++) {
            totalXp += PlayerRpgData.xpRequiredForNextLevel(previousLevel);
        }
        return totalXp;
    }

    private static String formatNumber(long value) {
        // Locale.ROOT keeps comma grouping the same whatever the user's locale, so 12345 becomes
        // 12,345.
        return String.format(Locale.ROOT, "%,d", value);
    }

    private static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }
}
