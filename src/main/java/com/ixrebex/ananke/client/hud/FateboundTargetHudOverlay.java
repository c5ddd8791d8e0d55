/*
 * Draws an on-screen panel for the living entity the player is aiming at, but only when
 * client-side state holds an entry for it with at least one star. The overlay is registered on the
 * mod bus and rendered each frame. Each frame a ray picks the target, the entry is looked up, and
 * a reference canvas is scaled to fit the window. The frame and health fill are then drawn inside
 * a scaled pose, followed by the title and affix text at positions computed in screen space. The
 * static fields track one target at a time and share a single animation state, which resets when
 * the target changes.
 */
package com.ixrebex.ananke.client.hud;

import com.ixrebex.ananke.client.render.DynamicRarityColor;
import com.ixrebex.ananke.fatebound.FateboundAffix;
import com.ixrebex.ananke.fatebound.FateboundAffixes;
import com.ixrebex.ananke.item.AnankeRarity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class FateboundTargetHudOverlay {
    private static final ResourceLocation FRAME = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/fatebound_bar.png");
    private static final ResourceLocation FILL = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/fatebound_bar_fill.png");
    /**
     * These texture sizes serve as both the UV region and the full texture size in the blit calls,
     * so they must match the image files.
     */
    private static final int FRAME_WIDTH = 256;
    private static final int FRAME_HEIGHT = 32;
    private static final int FILL_WIDTH = 224;
    private static final int FILL_HEIGHT = 8;
    /**
     * Ray length in blocks, used both for the block clip and as the entity search distance when
     * nothing blocks the view.
     */
    private static final double TARGET_RAYCAST_DISTANCE = 32.0D;
    /**
     * A single shared animator, so switching targets must reset it instead of easing from the
     * previous entity's health.
     */
    private static final HealthBarAnimationState HEALTH_ANIMATION = new HealthBarAnimationState();
    /**
     * Starts null, so the first target never equals it and the first frame always resets the
     * animation.
     */
    private static UUID animatedTargetUuid;
    private static float animatedTargetMaxHealth = Float.NaN;

    private FateboundTargetHudOverlay() {
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // Registered above all other overlays, so the panel draws over vanilla HUD elements.
        event.registerAboveAll("fatebound_target", FateboundTargetHudOverlay::render);
    }

    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int guiWidth, int guiHeight) {
        Minecraft minecraft = gui.getMinecraft();
        // Nothing is drawn while the GUI is hidden, before a player exists, or while any screen is
        // open.
        if (minecraft.options.hideGui || minecraft.player == null || minecraft.screen != null) {
            return;
        }

        LivingEntity target = findFateboundTarget(minecraft, partialTick);
        if (target == null) {
            return;
        }

        // The lookup uses both the network id and the UUID; without an entry, no panel is drawn.
        FateboundClientState.Entry identity = FateboundClientState.get(target.getId(), target.getUUID()).orElse(null);
        if (identity == null) {
            return;
        }
        int starCount = identity.star();
        if (starCount < 1) {
            return;
        }

        FateboundHudLayout layout = FateboundHudLayoutLoader.current();
        // Scales the reference canvas to fit while keeping its aspect ratio, and centres it. For
        // example, a 500x270 window with a 640x360 reference gives min(0.78125, 0.75) = 0.75, and
        // canvasX = (500 - 480) / 2 = 10.
        float canvasScale = Math.min(guiWidth / (float) layout.referenceWidth, guiHeight / (float) layout.referenceHeight);
        float canvasX = (guiWidth - layout.referenceWidth * canvasScale) / 2f;
        float canvasY = (guiHeight - layout.referenceHeight * canvasScale) / 2f;

        // The whole HUD group is shifted vertically to avoid the boss overlay.
        float groupScale = canvasScale * (float) layout.scale;
        // The offset is in reference units, which is why it is added to layout.y before
        // multiplying by canvasScale.
        float groupRootYOffset = BossOverlayAvoidance.virtualRootYOffset(gui, guiHeight, canvasScale);
        float groupOriginX = canvasX + (float) layout.x * canvasScale;
        float groupOriginY = canvasY + ((float) layout.y + groupRootYOffset) * canvasScale;

        PoseStack pose = graphics.pose();
        // The frame and fill are drawn in layout units under this pose. The text drawn after
        // popPose is positioned by hand with groupScale instead.
        pose.pushPose();
        pose.translate(groupOriginX, groupOriginY, 0f);
        pose.scale(groupScale, groupScale, 1f);

        // Stretches the whole frame texture to the layout frame's rounded size.
        graphics.blit(FRAME, round(layout.frame.x), round(layout.frame.y), round(layout.frame.width), round(layout.frame.height), 0f, 0f, FRAME_WIDTH, FRAME_HEIGHT, FRAME_WIDTH, FRAME_HEIGHT);

        // A max health of zero or less yields 0 rather than dividing by zero.
        float targetHealthRatio = target.getMaxHealth() > 0f ? Mth.clamp(target.getHealth() / target.getMaxHealth(), 0f, 1f) : 0f;
        long nowNanos = System.nanoTime();
        float healthRatio = updateAnimatedHealthRatio(target, targetHealthRatio, nowNanos);
        // The destination width and the source width are both cut by the ratio, so the fill is
        // cropped rather than squashed. For example, a ratio of 0.5 with a layout width of 224
        // draws 112 units from the first 112 texels.
        int visibleFillWidth = Mth.floor((float) layout.fill.width * healthRatio);
        if (visibleFillWidth > 0) {
            int sourceWidth = Mth.floor(FILL_WIDTH * healthRatio);
            graphics.blit(FILL, round(layout.fill.x), round(layout.fill.y), visibleFillWidth, round(layout.fill.height), 0f, 0f, sourceWidth, FILL_HEIGHT, FILL_WIDTH, FILL_HEIGHT);
        }
        pose.popPose();

        // Text is positioned in screen space: the group origin plus the layout offset times
        // groupScale.
        renderTitle(graphics, minecraft.font, target, identity, layout, groupOriginX + (float) layout.title.x * groupScale, groupOriginY + (float) layout.title.y * groupScale, groupScale, minecraft.level.getGameTime(), partialTick);
        renderAffixes(graphics, minecraft.font, identity, layout, groupOriginX + (float) layout.affixes.x * groupScale, groupOriginY + (float) layout.affixes.y * groupScale, groupScale);
    }

    private static float updateAnimatedHealthRatio(LivingEntity target, float targetHealthRatio, long nowNanos) {
        // The animation resets when the UUID differs or the max health changes by more than 0.001.
        // This makes the bar jump instead of easing across a max-health change.
        if (!target.getUUID().equals(animatedTargetUuid)
                || Math.abs(target.getMaxHealth() - animatedTargetMaxHealth) > 0.001f) {
            animatedTargetUuid = target.getUUID();
            animatedTargetMaxHealth = target.getMaxHealth();
            return HEALTH_ANIMATION.reset(targetHealthRatio, nowNanos);
        }

        return HEALTH_ANIMATION.update(targetHealthRatio, nowNanos);
    }

    /**
     * Joins the translated names of the known affixes with " · " and skips ids that are not
     * registered. If none resolve, nothing is drawn.
     */
    private static void renderAffixes(GuiGraphics graphics, Font font, FateboundClientState.Entry identity, FateboundHudLayout layout, float centerX, float bottomY, float groupScale) {
        MutableComponent text = Component.empty();
        boolean empty = true;
        for (ResourceLocation id : identity.affixIds()) {
            FateboundAffix affix = FateboundAffixes.get(id).orElse(null);
            if (affix == null) {
                continue;
            }
            if (!empty) {
                text = text.append(Component.literal(" · "));
            }
            text = text.append(Component.translatable(affix.translationKey()));
            empty = false;
        }
        if (empty) {
            return;
        }
        // The colour is ARGB, opaque light grey, applied to a copy of the whole joined line.
        Component affixes = text.copy().withStyle(style -> style.withColor(0xFFE8E8E8));
        float textScale = groupScale * (float) layout.affixes.scale;
        float textWidth = font.width(affixes) * textScale;
        // An align value other than "left" or "right" centres the text on the anchor.
        float x = switch (layout.affixes.align) {
            case "left" -> centerX;
            case "right" -> centerX - textWidth;
            default -> centerX - (textWidth / 2f);
        };
        drawScaled(graphics, font, affixes, x, bottomY, textScale);
    }

    /**
     * Uses a two-step ray: a block clip first limits the distance, then an entity ray runs up to
     * that limit. This way entities behind walls are not picked.
     */
    private static LivingEntity findFateboundTarget(Minecraft minecraft, float partialTick) {
        Vec3 eye = minecraft.player.getEyePosition(partialTick);
        Vec3 look = minecraft.player.getViewVector(partialTick);
        Vec3 unblockedEnd = eye.add(look.scale(TARGET_RAYCAST_DISTANCE));
        HitResult blockHit = minecraft.level.clip(new ClipContext(eye, unblockedEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, minecraft.player));
        // Stops 0.01 short of the block hit. For example, a wall at 10 blocks gives 9.99.
        double maxDistance = blockHit.getType() == HitResult.Type.MISS
                ? TARGET_RAYCAST_DISTANCE
                : Math.max(0D, eye.distanceTo(blockHit.getLocation()) - 0.01D);
        if (maxDistance <= 0D) {
            return null;
        }

        Vec3 end = eye.add(look.scale(maxDistance));
        // The search box is the player's box swept along the ray and inflated by 1. Only living,
        // alive entities that have a client state entry qualify, and the last argument is the
        // squared distance.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(minecraft.player, eye, end,
                minecraft.player.getBoundingBox().expandTowards(end.subtract(eye)).inflate(1.0D),
                entity -> entity instanceof LivingEntity living
                        && living.isAlive()
                        && FateboundClientState.get(living.getId(), living.getUUID()).isPresent(),
                maxDistance * maxDistance);
        return hit != null && hit.getEntity() instanceof LivingEntity living ? living : null;
    }

    /**
     * Draws the prefix, name and a row of stars on one line, shrunk if needed to fit within the
     * frame width minus 8 units.
     */
    private static void renderTitle(GuiGraphics graphics, Font font, LivingEntity target, FateboundClientState.Entry identity, FateboundHudLayout layout, float anchorX, float anchorY, float groupScale, long gameTime, float partialTick) {
        AnankeRarity rarity = AnankeRarity.fromColor(identity.color());
        // A colour that maps to a rarity is animated over game time; any other colour is used as
        // is.
        int color = rarity != null ? DynamicRarityColor.getAnimatedColor(rarity, gameTime, partialTick, 0f) : identity.color();
        Component prefix = Component.translatable(identity.prefixKey()).withStyle(style -> style.withColor(color));
        Component name = (target.hasCustomName() ? target.getCustomName() : target.getType().getDescription()).copy().withStyle(style -> style.withColor(color));
        Component stars = Component.literal("★").withStyle(style -> style.withColor(color));

        int prefixWidth = font.width(prefix);
        int nameWidth = font.width(name);
        int starGlyphWidth = font.width(stars);
        int starCount = identity.star();
        float contentMaxWidth = (float) layout.frame.width * groupScale - 8f * groupScale;
        float segmentGap = (float) layout.title.segmentSpacing * groupScale;
        float starGap = (float) layout.stars.spacing * groupScale;
        float spacingWidth = segmentGap * 2f + starGap * Math.max(0, starCount - 1);
        // Worked example: frame width 256 at groupScale 1 gives 248. With a segment spacing of 4,
        // a star spacing of 2 and 3 stars, the gaps total 12, leaving 236. The floor of 1 keeps
        // this positive.
        float fittedTitleAndIconWidth = Math.max(1f, contentMaxWidth - spacingWidth);
        float textAndIconWidth = prefixWidth + nameWidth + starGlyphWidth * starCount * (float) layout.stars.scale;
        // Text widths are in unscaled font units, so the ratio is an absolute scale. For example,
        // widths of 40 + 60 + 9 x 3 = 127 give min(title scale, 236 / 127 ≈ 1.86).
        float fitScale = Math.min(groupScale * (float) layout.title.scale, fittedTitleAndIconWidth / textAndIconWidth);
        float starScale = fitScale * (float) layout.stars.scale;
        float scaledStarWidth = starGlyphWidth * starScale;
        float starBlockWidth = scaledStarWidth * starCount + starGap * Math.max(0, starCount - 1);
        float width = prefixWidth * fitScale + segmentGap + nameWidth * fitScale + segmentGap + starBlockWidth;
        float startX = switch (layout.title.align) {
            case "left" -> anchorX;
            case "right" -> anchorX - width;
            default -> anchorX - width / 2f;
        };
        float y = anchorY;
        // Centres the star glyph vertically on the text line, then applies the layout's star
        // offset.
        float starY = y + font.lineHeight * fitScale / 2f - font.lineHeight * starScale / 2f + (float) layout.stars.yOffset * groupScale;

        drawScaled(graphics, font, prefix, startX, y, fitScale);
        float nameX = startX + prefixWidth * fitScale + segmentGap;
        drawScaled(graphics, font, name, nameX, y, fitScale);
        float starX = nameX + nameWidth * fitScale + segmentGap;
        for (int index = 0; index < starCount; index++) {
            drawScaled(graphics, font, stars, starX, starY, starScale);
            starX += scaledStarWidth + starGap;
        }
    }

    /**
     * Draws at the origin inside a translated and scaled pose, so the text size follows the scale.
     * The white base colour is overridden by each component's style, and the shadow is enabled.
     */
    private static void drawScaled(GuiGraphics graphics, Font font, Component text, float x, float y, float scale) {
        PoseStack pose = graphics.pose();
        pose.pushPose();
        pose.translate(x, y, 0f);
        pose.scale(scale, scale, 1f);
        graphics.drawString(font, text, 0, 0, 0xFFFFFFFF, true);
        pose.popPose();
    }

    /**
     * Rounds half up via floor(x + 0.5). For example, 2.5 becomes 3 and -2.5 becomes -2.
     */
    private static int round(double value) {
        return Mth.floor((float) value + 0.5f);
    }
}
