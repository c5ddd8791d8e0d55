/*
 * Draws custom status bars for health, hunger, armor and air, plus an equipped-relic slot. Each is
 * registered as its own overlay above the matching built-in one. Each render callback first checks
 * its gate, then reads live values from the local player and turns them into a 0..1 target ratio.
 * For health, hunger and air, a displayed ratio is eased toward that target using
 * System.nanoTime() timestamps, and that state lives in static fields kept as one group per bar so
 * each bar can reset on its own. Every bar is drawn as an empty frame, a width-cropped fill, an
 * icon and optional text, positioned by StatusHudLayout under a pose moved to the bottom centre
 * and scaled by hudScale.
 */
package com.ixrebex.ananke.client.hud.status;

import com.ixrebex.ananke.client.hud.HealthBarAnimationState;
import com.ixrebex.ananke.compat.curios.RelicCurios;
import com.ixrebex.ananke.config.AnankeClientConfig;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Subscribes on the mod event bus for the client dist only, so registerOverlays runs during
 * overlay registration and never on a dedicated server.
 */
@Mod.EventBusSubscriber(modid = "ananke", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class StatusHudOverlay {
    /**
     * Used only for the one-time warning about an invalid armor fullValue.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * All textures live in the "ananke" namespace. This empty frame is shared by all four bars and
     * is drawn under each fill.
     */
    private static final ResourceLocation STATUS_BAR_EMPTY = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/hud/status/status_bar_empty.png"
    );
    private static final ResourceLocation HEALTH_BAR_FILL = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/hud/status/health_bar_fill_inner.png"
    );
    private static final ResourceLocation POISON_BAR_FILL = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/hud/status/poison_bar_fill_inner.png"
    );
    private static final ResourceLocation WITHER_BAR_FILL = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/hud/status/wither_bar_fill_inner.png"
    );
    private static final ResourceLocation FROZEN_BAR_FILL = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/hud/status/frozen_bar_fill_inner.png"
    );
    private static final ResourceLocation ABSORPTION_BAR_FILL = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/hud/status/absorption_bar_fill_inner.png"
    );
    private static final ResourceLocation HUNGER_BAR_FILL = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/hud/status/hunger_bar_fill_inner.png"
    );
    private static final ResourceLocation ARMOR_BAR_FILL = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/hud/status/armor_bar_fill_inner.png"
    );
    private static final ResourceLocation AIR_BAR_FILL = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/hud/status/air_bar_fill_inner.png"
    );
    private static final ResourceLocation HEALTH_ICON = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/hud/status/health_icon_8x8.png"
    );
    private static final ResourceLocation HUNGER_ICON = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/hud/status/hunger_icon.png"
    );
    private static final ResourceLocation ARMOR_ICON = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/hud/status/armor_icon.png"
    );
    private static final ResourceLocation AIR_ICON = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/hud/status/air_icon.png"
    );
    /**
     * Threshold for treating a double as nonzero. The armor bar is hidden, and the toughness
     * suffix skipped, when the value is at or below 0.001, so tiny float residue never shows an
     * empty bar.
     */
    private static final double ARMOR_VISIBILITY_EPSILON = 0.001D;

    /**
     * Every bar texture is treated as an 80 by 14 image. Fill regions index into this same space,
     * which keeps each fill aligned with the frame.
     */
    private static final int BAR_TEXTURE_WIDTH = 80;
    private static final int BAR_TEXTURE_HEIGHT = 14;
    /**
     * Caps the time step used for easing at 0.05 s. A single slow frame can then advance the
     * animation by at most that much instead of jumping straight to the target.
     */
    private static final double MAX_FRAME_DELTA_SECONDS = 0.05D;
    /**
     * These durations feed the exponent in animateRatio. The damage/heal pair is also reused as
     * the decrease/increase durations for hunger and air.
     */
    private static final double DAMAGE_ANIMATION_DURATION_SECONDS = 0.22D;
    private static final double HEAL_ANIMATION_DURATION_SECONDS = 0.32D;
    private static final double ABSORPTION_GAIN_ANIMATION_DURATION_SECONDS = 0.30D;
    private static final double ABSORPTION_LOSS_ANIMATION_DURATION_SECONDS = 0.22D;
    /**
     * Gap below which easing snaps straight to the target, so a bar stops creeping by fractions of
     * a pixel.
     */
    private static final float RATIO_SNAP_EPSILON = 0.00075F;
    private static final float HEALTH_CHANGE_EPSILON = 0.001F;
    /**
     * If more than 250 ms pass between frames, for example while a pause screen was open, the
     * visual state snaps to live values instead of animating the stale difference.
     */
    private static final long RESUME_SNAP_GAP_NANOS = 250_000_000L;
    /**
     * Damage text and brightness flash for 100 ms and healing for 150 ms. Both hunger flashes also
     * use the 150 ms value.
     */
    private static final long DAMAGE_FLASH_DURATION_NANOS = 100_000_000L;
    private static final long HEALING_FLASH_DURATION_NANOS = 150_000_000L;
    /**
     * Peak multiplier for the health fill's shader color at the start of a damage flash. It fades
     * linearly back to 1.0.
     */
    private static final float DAMAGE_FLASH_BRIGHTNESS = 1.18F;
    /**
     * Text colors in ARGB with full alpha. The poison, wither and frozen colors are attached to
     * HealthFillState.
     */
    private static final int ABSORPTION_TEXT_COLOR = 0xFFF0C35A;
    private static final int ARMOR_TOUGHNESS_TEXT_COLOR = 0xFFFFD36A;
    private static final int DAMAGE_TEXT_COLOR = 0xFFFF5555;
    private static final int HEALING_TEXT_COLOR = 0xFF55FF55;
    private static final int POISON_TEXT_COLOR = 0xFF55AA33;
    private static final int WITHER_TEXT_COLOR = 0xFF8A6F8E;
    private static final int FROZEN_TEXT_COLOR = 0xFF7DDCFF;

    /**
     * Health animation bookkeeping. visualStatePlayer and lastPlayerTickCount let
     * updateDisplayedHealthRatio detect a new player object or a falling tick count, and snap
     * instead of animating.
     */
    private static boolean visualStateInitialized;
    private static LocalPlayer visualStatePlayer;
    private static int lastPlayerTickCount;
    private static long lastVisualFrameNanos;
    /**
     * Long.MIN_VALUE means "no flash running". The flash checks test for it before subtracting,
     * which also keeps nowNanos minus the sentinel from overflowing.
     */
    private static long damageFlashStartedNanos = Long.MIN_VALUE;
    private static long healingFlashStartedNanos = Long.MIN_VALUE;
    private static float displayedHealthRatio;
    /**
     * Health ratio easing is delegated to this object: reset on a snap, update on other frames.
     * Absorption still eases through animateRatio.
     */
    private static final HealthBarAnimationState HEALTH_BAR_ANIMATION = new HealthBarAnimationState();
    private static float displayedAbsorptionRatio;
    private static float lastActualHealth;
    private static int lastHurtTime;
    /**
     * Hunger keeps its own copy of the init, player, tick and time bookkeeping, so it snaps and
     * resets independently of health.
     */
    private static boolean hungerVisualStateInitialized;
    private static LocalPlayer hungerVisualStatePlayer;
    private static int lastHungerPlayerTickCount;
    private static long lastHungerFrameNanos;
    private static float displayedHungerRatio;
    private static int lastActualFoodLevel;
    /**
     * Same sentinel rule as the health flash timers: Long.MIN_VALUE means no flash.
     */
    private static long hungerLossFlashStartedNanos = Long.MIN_VALUE;
    private static long hungerGainFlashStartedNanos = Long.MIN_VALUE;
    /**
     * Set on the first warning, so the invalid fullValue message is logged at most once while the
     * class stays loaded.
     */
    private static boolean invalidArmorFullValueWarningLogged;
    /**
     * Air bookkeeping. It tracks no previous air value and drives no flashes.
     */
    private static boolean airVisualStateInitialized;
    private static LocalPlayer airVisualStatePlayer;
    private static int lastAirPlayerTickCount;
    private static long lastAirFrameNanos;
    private static float displayedAirRatio;

    /**
     * Static-only holder; never instantiated.
     */
    private StatusHudOverlay() {
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // Each bar is layered above the built-in overlay of the same kind. The relic slot is
        // anchored above AIR_LEVEL as well.
        event.registerAbove(VanillaGuiOverlay.PLAYER_HEALTH.id(), "status_health", StatusHudOverlay::render);
        event.registerAbove(VanillaGuiOverlay.FOOD_LEVEL.id(), "status_hunger", StatusHudOverlay::renderHunger);
        event.registerAbove(VanillaGuiOverlay.ARMOR_LEVEL.id(), "status_armor", StatusHudOverlay::renderArmor);
        event.registerAbove(VanillaGuiOverlay.AIR_LEVEL.id(), "status_air", StatusHudOverlay::renderAir);
        event.registerAbove(VanillaGuiOverlay.AIR_LEVEL.id(), "relic_active", StatusHudOverlay::renderRelicActive);
    }

    /**
     * The public gates combine the shared checks with a lookup of every texture that bar draws.
     * Each required location must resolve to a present result, or that bar is skipped for the
     * frame.
     */
    public static boolean canRender(ForgeGui gui) {
        return canRenderStatus(gui) && healthResourcesAvailable(gui.getMinecraft());
    }

    public static boolean canRenderHunger(ForgeGui gui) {
        return canRenderStatus(gui) && hungerResourcesAvailable(gui.getMinecraft());
    }

    /**
     * Additionally hides the armor bar when the attribute later read into armorValue by
     * renderArmor is at or below ARMOR_VISIBILITY_EPSILON.
     */
    public static boolean canRenderArmor(ForgeGui gui) {
        return canRenderStatus(gui) && armorResourcesAvailable(gui.getMinecraft())
                && gui.getMinecraft().f_91074_.m_21133_(Attributes.f_22284_) > ARMOR_VISIBILITY_EPSILON;
    }

    public static boolean canRenderAir(ForgeGui gui) {
        return canRenderStatus(gui) && airResourcesAvailable(gui.getMinecraft());
    }

    /**
     * Adds the SHOW_STATUS_HUD config toggle. The relic slot calls canRenderStatusBase directly,
     * so it follows its own toggle instead.
     */
    private static boolean canRenderStatus(ForgeGui gui) {
        return canRenderStatusBase(gui) && AnankeClientConfig.SHOW_STATUS_HUD.get();
    }

    /**
     * Shared preconditions: the boolean read from minecraft.f_91066_ must be false, a local player
     * must exist, survival elements must be drawn, and the layout loader must report a layout. The
     * player null check runs before any caller dereferences f_91074_.
     */
    private static boolean canRenderStatusBase(ForgeGui gui) {
        Minecraft minecraft = gui.getMinecraft();
        return !minecraft.f_91066_.f_92062_
                && minecraft.f_91074_ != null
                && gui.shouldDrawSurvivalElements()
                && StatusHudLayoutLoader.isAvailable();
    }

    /**
     * Health overlay callback. partialTick is not used because easing runs on wall-clock
     * nanoseconds.
     */
    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int guiWidth, int guiHeight) {
        if (!canRender(gui)) {
            return;
        }

        Minecraft minecraft = gui.getMinecraft();
        StatusHudLayout layout = StatusHudLayoutLoader.current();
        LocalPlayer player = minecraft.f_91074_;

        float currentHealth = player.m_21223_();
        float maxHealth = player.m_21233_();
        float absorptionAmount = player.m_6103_();
        // Both ratios are clamped to 0..1 and fall back to 0 when maxHealth is not positive, which
        // avoids dividing by zero. For 15 of 20 health the target is 0.75. Absorption uses the
        // same maximum as its denominator, so 4 absorption over 20 max gives 0.2.
        float targetHealthRatio = maxHealth > 0.0F
                ? Mth.m_14036_(currentHealth / maxHealth, 0.0F, 1.0F)
                : 0.0F;
        float targetAbsorptionRatio = maxHealth > 0.0F
                ? Mth.m_14036_(absorptionAmount / maxHealth, 0.0F, 1.0F)
                : 0.0F;
        // One timestamp is shared by the update and by every flash check, so they all agree within
        // this frame.
        long nowNanos = System.nanoTime();
        // Must run before the flash checks, because this call is where new damage and healing
        // flashes are started for the current frame.
        float healthRatio = updateDisplayedHealthRatio(
                player,
                currentHealth,
                targetHealthRatio,
                targetAbsorptionRatio,
                nowNanos
        );
        boolean damageFlashActive = isDamageFlashActive(nowNanos);
        boolean healingFlashActive = isHealingFlashActive(nowNanos);
        // The number shown includes absorption. For example, 16 health plus 4 absorption displays
        // 20.
        float effectiveHealth = absorptionAmount > 0.0F ? currentHealth + absorptionAmount : currentHealth;
        HealthFillState fillState = resolveHealthFillState(player);
        ResourceLocation healthFillTexture = fillState.texture;
        // The -1 stored in NORMAL is never used. For the normal state the layout's valueText color
        // is used instead.
        int baseTextColor = fillState == HealthFillState.NORMAL ? layout.valueText.parsedColor() : fillState.textColor;

        // The origin is the horizontal centre of the GUI plus the layout offset, measured from the
        // bottom edge. Layout rects are positioned relative to this point, in units scaled by
        // hudScale.
        double originX = guiWidth / 2.0D + layout.offsetX;
        double originY = guiHeight + layout.offsetY;

        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(originX, originY, 0.0D);
        pose.m_85841_((float) layout.hudScale(), (float) layout.hudScale(), 1.0F);

        renderHealth(
                graphics,
                minecraft.f_91062_,
                layout,
                currentHealth,
                maxHealth,
                absorptionAmount,
                healthRatio,
                displayedAbsorptionRatio,
                damageFlashBrightness(nowNanos),
                damageFlashActive ? DAMAGE_TEXT_COLOR : healingFlashActive ? HEALING_TEXT_COLOR : absorptionAmount > 0.0F
                        ? ABSORPTION_TEXT_COLOR
                        : baseTextColor,
                healthFillTexture,
                effectiveHealth
        );

        pose.m_85849_();
    }

    /**
     * Hunger overlay callback. It follows the same gate, update, then draw order as health.
     */
    private static void renderHunger(ForgeGui gui, GuiGraphics graphics, float partialTick, int guiWidth, int guiHeight) {
        if (!canRenderHunger(gui)) {
            return;
        }

        Minecraft minecraft = gui.getMinecraft();
        LocalPlayer player = minecraft.f_91074_;
        StatusHudLayout layout = StatusHudLayoutLoader.current();
        StatusHudLayout.Hunger hunger = layout.hunger;
        int currentFood = player.m_36324_().m_38702_();
        // Food level is divided by a fixed 20 and clamped, so 14 gives 0.7 and values above 20
        // still show a full bar.
        float targetHungerRatio = Mth.m_14036_(currentFood / 20.0F, 0.0F, 1.0F);
        long nowNanos = System.nanoTime();
        float hungerRatio = updateDisplayedHungerRatio(player, currentFood, targetHungerRatio, nowNanos);
        // Loss takes priority over gain. Each update starts at most one of the two, so they
        // overlap only when food changes direction within 150 ms.
        int hungerTextColor = isHungerLossFlashActive(nowNanos)
                ? DAMAGE_TEXT_COLOR
                : isHungerGainFlashActive(nowNanos)
                ? HEALING_TEXT_COLOR
                : hunger.valueText.parsedColor();

        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(guiWidth / 2.0D + hunger.offsetX, guiHeight + hunger.offsetY, 0.0D);
        pose.m_85841_((float) layout.hudScale(), (float) layout.hudScale(), 1.0F);

        renderHungerBar(graphics, minecraft.f_91062_, hunger, currentFood, hungerRatio, hungerTextColor);

        pose.m_85849_();
    }

    private static void renderArmor(ForgeGui gui, GuiGraphics graphics, float partialTick, int guiWidth, int guiHeight) {
        if (!canRenderArmor(gui)) {
            return;
        }

        Minecraft minecraft = gui.getMinecraft();
        StatusHudLayout layout = StatusHudLayoutLoader.current();
        StatusHudLayout.Armor armor = layout.armor;
        double armorValue = minecraft.f_91074_.m_21133_(Attributes.f_22284_);
        double armorToughness = minecraft.f_91074_.m_21133_(Attributes.f_22285_);
        // Logs at most once when the layout value is invalid; whatever armor.fullValue() returns
        // is treated as a full bar. For example, armorValue 15 over 20 gives 0.75.
        double fullValue = resolveArmorFullValue(armor);
        float armorRatio = Mth.m_14036_((float) (armorValue / fullValue), 0.0F, 1.0F);

        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(guiWidth / 2.0D + armor.offsetX, guiHeight + armor.offsetY, 0.0D);
        pose.m_85841_((float) layout.hudScale(), (float) layout.hudScale(), 1.0F);

        renderArmorBar(graphics, minecraft.f_91062_, armor, armorValue, armorToughness, armorRatio);

        pose.m_85849_();
    }

    private static void renderAir(ForgeGui gui, GuiGraphics graphics, float partialTick, int guiWidth, int guiHeight) {
        if (!canRenderAir(gui)) {
            return;
        }

        Minecraft minecraft = gui.getMinecraft();
        LocalPlayer player = minecraft.f_91074_;
        int currentAir = player.m_20146_();
        int maxAir = player.m_6062_();
        // Falls back to 0 when maxAir is not positive. For example, 150 of 300 gives 0.5.
        float targetAirRatio = maxAir > 0 ? Mth.m_14036_((float) currentAir / maxAir, 0.0F, 1.0F) : 0.0F;
        // The update runs before the early return. This keeps lastAirFrameNanos fresh while the
        // full bar is hidden, so reappearing does not trigger a pause snap.
        float airRatio = updateDisplayedAirRatio(player, targetAirRatio, System.nanoTime());
        // The bar is hidden only once air is back at max and the displayed ratio has caught up to
        // within RATIO_SNAP_EPSILON. A refill therefore animates to full before the bar
        // disappears.
        if (maxAir > 0 && currentAir >= maxAir && airRatio >= 1.0F - RATIO_SNAP_EPSILON) {
            return;
        }

        StatusHudLayout layout = StatusHudLayoutLoader.current();
        StatusHudLayout.Air air = layout.air;

        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(guiWidth / 2.0D + air.offsetX, guiHeight + air.offsetY, 0.0D);
        pose.m_85841_((float) layout.hudScale(), (float) layout.hudScale(), 1.0F);

        renderAirBar(graphics, air, airRatio);

        pose.m_85849_();
    }

    /**
     * Relic slot callback. It draws the frame, the equipped relic's item icon and its cooldown
     * tint.
     */
    private static void renderRelicActive(ForgeGui gui, GuiGraphics graphics, float partialTick, int guiWidth, int guiHeight) {
        // Uses its own SHOW_RELIC_HUD toggle plus the base checks only. It can show while the
        // status bars are switched off, and it needs none of the status textures.
        if (!AnankeClientConfig.SHOW_RELIC_HUD.get()) {
            return;
        }

        if (!canRenderStatusBase(gui)) {
            return;
        }

        LocalPlayer player = gui.getMinecraft().f_91074_;
        if (player == null) {
            return;
        }

        // An empty stack from RelicCurios means nothing is equipped, so nothing is drawn.
        ItemStack relic = RelicCurios.getEquippedRelic(player);
        if (relic.m_41619_()) {
            return;
        }

        StatusHudLayout layout = StatusHudLayoutLoader.current();
        StatusHudLayout.RelicActive relicHud = layout.relicActiveHud;

        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(guiWidth / 2.0D + relicHud.offsetX, guiHeight + relicHud.offsetY, 0.0D);
        // The relic's own scale is multiplied on top of hudScale, so it grows and shrinks together
        // with the bars.
        pose.m_85841_(
                (float) (layout.hudScale() * relicHud.scale),
                (float) (layout.hudScale() * relicHud.scale),
                1.0F
        );

        // The frame switches to its hover style while RelicActiveHudState reports an activation
        // flash.
        if (RelicActiveHudState.isActivationFlashActive()) {
            AccessorySlotFrameRenderer.drawHover(graphics, 0, 0);
        } else {
            AccessorySlotFrameRenderer.drawNormal(graphics, 0, 0);
        }

        // Centres a 16 by 16 item icon in the frame; a frame 22 wide gives an offset of 3. Width
        // and height are cast to int before subtracting, which drops any fraction.
        int iconX = ((int) relicHud.width - 16) / 2;
        int iconY = ((int) relicHud.height - 16) / 2;
        graphics.m_280480_(relic, iconX, iconY);
        // partialTick is passed through to the cooldown lookup for the relic's item, so the tint
        // can move between ticks.
        renderVanillaCooldownOverlay(
                graphics,
                iconX,
                iconY,
                player.m_36335_().m_41521_(relic.m_41720_(), partialTick)
        );

        pose.m_85849_();
    }

    /**
     * Fills the lower part of the icon with translucent white sized by the cooldown fraction. At
     * 0.25 the top sits at iconY plus 12, so the bottom 4 rows are covered. Nothing is drawn at
     * zero or below.
     */
    private static void renderVanillaCooldownOverlay(GuiGraphics graphics, int iconX, int iconY, float cooldownPercent) {
        if (cooldownPercent <= 0.0F) {
            return;
        }

        int overlayTop = iconY + Mth.m_14143_(16.0F * (1.0F - cooldownPercent));
        graphics.m_280509_(
                iconX,
                overlayTop,
                iconX + 16,
                iconY + 16,
                0x80FFFFFF
        );
    }

    /**
     * Draws the air bar with no text: frame, cropped fill, then icon.
     */
    private static void renderAirBar(GuiGraphics graphics, StatusHudLayout.Air air, float airRatio) {
        StatusHudLayout.Rect bar = air.bar;
        StatusHudLayout.Rect fillRegion = air.fillRegion;
        StatusHudLayout.Icon icon = air.icon;

        graphics.m_280411_(
                STATUS_BAR_EMPTY,
                (int) bar.x,
                (int) bar.y,
                (int) bar.width,
                (int) bar.height,
                0.0F,
                0.0F,
                BAR_TEXTURE_WIDTH,
                BAR_TEXTURE_HEIGHT,
                BAR_TEXTURE_WIDTH,
                BAR_TEXTURE_HEIGHT
        );

        // Fill width is rounded from the ratio; a region 72 wide at 0.5 gives 36. A zero width
        // skips the draw entirely.
        int visibleFillWidth = Math.round((float) (fillRegion.width * airRatio));
        if (visibleFillWidth > 0) {
            // Drawn width and source width are both visibleFillWidth, and the source starts at
            // fillRegion's own offset. The fill image is therefore cut at its edge rather than
            // squeezed, and stays aligned with the frame.
            graphics.m_280411_(
                    AIR_BAR_FILL,
                    (int) (bar.x + fillRegion.x),
                    (int) (bar.y + fillRegion.y),
                    visibleFillWidth,
                    (int) fillRegion.height,
                    (int) fillRegion.x,
                    (int) fillRegion.y,
                    visibleFillWidth,
                    (int) fillRegion.height,
                    BAR_TEXTURE_WIDTH,
                    BAR_TEXTURE_HEIGHT
            );
        }

        // The icon uses its own source rect and texture size from the layout, so icons need not
        // share the 80 by 14 bar size.
        graphics.m_280411_(
                AIR_ICON,
                (int) icon.x,
                (int) icon.y,
                (int) icon.width,
                (int) icon.height,
                icon.sourceX,
                icon.sourceY,
                icon.sourceWidth,
                icon.sourceHeight,
                icon.textureWidth,
                icon.textureHeight
        );
    }

    /**
     * Draws the hunger bar in the same layer order as air, then adds the food number.
     */
    private static void renderHungerBar(
            GuiGraphics graphics,
            Font font,
            StatusHudLayout.Hunger hunger,
            int currentFood,
            float hungerRatio,
            int hungerTextColor
    ) {
        StatusHudLayout.Rect bar = hunger.bar;
        StatusHudLayout.Rect fillRegion = hunger.fillRegion;
        StatusHudLayout.Icon icon = hunger.icon;

        graphics.m_280411_(
                STATUS_BAR_EMPTY,
                (int) bar.x,
                (int) bar.y,
                (int) bar.width,
                (int) bar.height,
                0.0F,
                0.0F,
                BAR_TEXTURE_WIDTH,
                BAR_TEXTURE_HEIGHT,
                BAR_TEXTURE_WIDTH,
                BAR_TEXTURE_HEIGHT
        );

        int visibleFillWidth = Math.round((float) (fillRegion.width * hungerRatio));
        if (visibleFillWidth > 0) {
            graphics.m_280411_(
                    HUNGER_BAR_FILL,
                    (int) (bar.x + fillRegion.x),
                    (int) (bar.y + fillRegion.y),
                    visibleFillWidth,
                    (int) fillRegion.height,
                    (int) fillRegion.x,
                    (int) fillRegion.y,
                    visibleFillWidth,
                    (int) fillRegion.height,
                    BAR_TEXTURE_WIDTH,
                    BAR_TEXTURE_HEIGHT
            );
        }

        graphics.m_280411_(
                HUNGER_ICON,
                (int) icon.x,
                (int) icon.y,
                (int) icon.width,
                (int) icon.height,
                icon.sourceX,
                icon.sourceY,
                icon.sourceWidth,
                icon.sourceHeight,
                icon.textureWidth,
                icon.textureHeight
        );

        // Shows the raw integer food level, not the eased ratio, so the number changes at once
        // while the bar glides.
        drawValue(graphics, font, Component.m_237113_(Integer.toString(currentFood)), hunger.valueText, hungerTextColor);
    }

    /**
     * Draws the armor bar in the same layer order, then the armor number and, when present, a
     * toughness suffix.
     */
    private static void renderArmorBar(
            GuiGraphics graphics,
            Font font,
            StatusHudLayout.Armor armor,
            double armorValue,
            double armorToughness,
            float armorRatio
    ) {
        StatusHudLayout.Rect bar = armor.bar;
        StatusHudLayout.Rect fillRegion = armor.fillRegion;
        StatusHudLayout.Icon icon = armor.icon;

        graphics.m_280411_(
                STATUS_BAR_EMPTY,
                (int) bar.x,
                (int) bar.y,
                (int) bar.width,
                (int) bar.height,
                0.0F,
                0.0F,
                BAR_TEXTURE_WIDTH,
                BAR_TEXTURE_HEIGHT,
                BAR_TEXTURE_WIDTH,
                BAR_TEXTURE_HEIGHT
        );

        int visibleFillWidth = Math.round((float) (fillRegion.width * armorRatio));
        if (visibleFillWidth > 0) {
            graphics.m_280411_(
                    ARMOR_BAR_FILL,
                    (int) (bar.x + fillRegion.x),
                    (int) (bar.y + fillRegion.y),
                    visibleFillWidth,
                    (int) fillRegion.height,
                    (int) fillRegion.x,
                    (int) fillRegion.y,
                    visibleFillWidth,
                    (int) fillRegion.height,
                    BAR_TEXTURE_WIDTH,
                    BAR_TEXTURE_HEIGHT
            );
        }

        graphics.m_280411_(
                ARMOR_ICON,
                (int) icon.x,
                (int) icon.y,
                (int) icon.width,
                (int) icon.height,
                icon.sourceX,
                icon.sourceY,
                icon.sourceWidth,
                icon.sourceHeight,
                icon.textureWidth,
                icon.textureHeight
        );

        // armorText is kept so the toughness suffix can be placed after its measured width.
        Component armorText = Component.m_237113_(formatValue(armorValue));
        drawValue(graphics, font, armorText, armor.valueText, armor.valueText.parsedColor());
        // The suffix appears only when toughness exceeds ARMOR_VISIBILITY_EPSILON.
        if (armorToughness > ARMOR_VISIBILITY_EPSILON) {
            drawArmorToughnessValue(graphics, font, armorText, armorToughness, armor.valueText);
        }
    }

    /**
     * Draws "+N" toughness to the right of the armor number. Its x is style.x plus the armor text
     * width plus a 3-unit gap, and it uses the fixed gold ARMOR_TOUGHNESS_TEXT_COLOR.
     */
    private static void drawArmorToughnessValue(
            GuiGraphics graphics,
            Font font,
            Component armorText,
            double toughness,
            StatusHudLayout.TextElement style
    ) {
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(style.x + (font.m_92852_(armorText) + 3.0D), style.y, 0.0D);
        pose.m_85841_((float) style.scale, (float) style.scale, 1.0F);

        graphics.drawString(
                font,
                Component.m_237113_("+" + formatValue(toughness)).m_7532_(),
                0.0F,
                0.0F,
                ARMOR_TOUGHNESS_TEXT_COLOR,
                style.shadow
        );

        pose.m_85849_();
    }

    /**
     * Layers are drawn in order: frame, health fill, absorption segment, icon, then text. Each
     * later layer covers the earlier ones.
     */
    private static void renderHealth(
            GuiGraphics graphics,
            Font font,
            StatusHudLayout layout,
            float currentHealth,
            float maxHealth,
            float absorptionAmount,
            float healthRatio,
            float absorptionRatio,
            float fillBrightness,
            int healthTextColor,
            ResourceLocation healthFillTexture,
            float displayHealthValue
    ) {
        StatusHudLayout.Rect bar = layout.bar;
        StatusHudLayout.Rect fillRegion = layout.fillRegion;
        StatusHudLayout.Icon icon = layout.icon;

        graphics.m_280411_(
                STATUS_BAR_EMPTY,
                (int) bar.x,
                (int) bar.y,
                (int) bar.width,
                (int) bar.height,
                0.0F,
                0.0F,
                BAR_TEXTURE_WIDTH,
                BAR_TEXTURE_HEIGHT,
                BAR_TEXTURE_WIDTH,
                BAR_TEXTURE_HEIGHT
        );

        // The eased ratio sets the width. For example, 72 times 0.75 gives 54.
        int healthFillWidth = Math.round((float) (fillRegion.width * healthRatio));
        if (healthFillWidth > 0) {
            // The brightness tint applies only to the health fill. The finally block resets the
            // shader color to white so later draws, including other overlays, are not tinted even
            // if the draw throws.
            RenderSystem.setShaderColor(fillBrightness, fillBrightness, fillBrightness, 1.0F);
            try {
                graphics.m_280411_(
                        healthFillTexture,
                        (int) (bar.x + fillRegion.x),
                        (int) (bar.y + fillRegion.y),
                        healthFillWidth,
                        (int) fillRegion.height,
                        (int) fillRegion.x,
                        (int) fillRegion.y,
                        healthFillWidth,
                        (int) fillRegion.height,
                        BAR_TEXTURE_WIDTH,
                        BAR_TEXTURE_HEIGHT
                );
            } finally {
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }

        // Absorption width is measured against the whole region. For example, a ratio of 0.2 over
        // 72 rounds to 14.
        int innerFillWidth = (int) fillRegion.width;
        int absorptionFillWidth = maxHealth > 0.0F ? Math.round(innerFillWidth * Mth.m_14036_(absorptionRatio, 0.0F, 1.0F)) : 0;
        if (absorptionFillWidth > 0) {
            // When health plus absorption exceed max, the segment is pinned to the right end and
            // overlaps the health fill. Otherwise it starts right after the eased health fill. At
            // 20/20 health plus 4 it spans 58 to 72; at 10/20 plus 4 it spans 36 to 50.
            boolean absorptionOverflowsHealth = currentHealth + absorptionAmount > maxHealth;
            int absorptionStart = absorptionOverflowsHealth ? Math.max(0, innerFillWidth - absorptionFillWidth) : healthFillWidth;
            // Clamps the segment so it never runs past the right edge. For example, a start of 65
            // with a width of 14 draws only 7.
            int visibleAbsorptionWidth = Math.min(absorptionFillWidth, innerFillWidth - absorptionStart);
            graphics.m_280411_(
                    ABSORPTION_BAR_FILL,
                    (int) (bar.x + fillRegion.x + absorptionStart),
                    (int) (bar.y + fillRegion.y),
                    visibleAbsorptionWidth,
                    (int) fillRegion.height,
                    (int) (fillRegion.x + absorptionStart),
                    (int) fillRegion.y,
                    visibleAbsorptionWidth,
                    (int) fillRegion.height,
                    BAR_TEXTURE_WIDTH,
                    BAR_TEXTURE_HEIGHT
            );
        }

        graphics.m_280411_(
                HEALTH_ICON,
                (int) icon.x,
                (int) icon.y,
                (int) icon.width,
                (int) icon.height,
                icon.sourceX,
                icon.sourceY,
                icon.sourceWidth,
                icon.sourceHeight,
                icon.textureWidth,
                icon.textureHeight
        );

        // Shows the total passed in as displayHealthValue, which render sets to health plus
        // absorption.
        Component healthValue = Component.m_237113_(formatHealth(displayHealthValue));
        drawValue(graphics, font, healthValue, layout.valueText, healthTextColor);
    }

    /**
     * Moves to style.x and style.y, applies style.scale, then shifts by textOffset. Alignment is
     * therefore measured around the anchor point in scaled text space.
     */
    private static void drawValue(
            GuiGraphics graphics,
            Font font,
            Component value,
            StatusHudLayout.TextElement style,
            int color
    ) {
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(style.x, style.y, 0.0D);
        pose.m_85841_((float) style.scale, (float) style.scale, 1.0F);

        float offset = textOffset(font, value, style);
        graphics.drawString(font, value.m_7532_(), offset, 0.0F, color, style.shadow);

        pose.m_85849_();
    }

    /**
     * Any align value other than "center" or "right" draws from the anchor. For centred text 40
     * wide, the offset is -20.
     */
    private static float textOffset(Font font, Component value, StatusHudLayout.TextElement style) {
        return switch (style.align) {
            case "center" -> -font.m_92852_(value) / 2.0F;
            case "right" -> -font.m_92852_(value);
            default -> 0.0F;
        };
    }

    /**
     * Health needs four textures because it also draws the absorption fill. The poison, wither and
     * frozen fills are not checked here.
     */
    private static boolean healthResourcesAvailable(Minecraft minecraft) {
        return minecraft.m_91098_().m_213713_(STATUS_BAR_EMPTY).isPresent()
                && minecraft.m_91098_().m_213713_(HEALTH_BAR_FILL).isPresent()
                && minecraft.m_91098_().m_213713_(ABSORPTION_BAR_FILL).isPresent()
                && minecraft.m_91098_().m_213713_(HEALTH_ICON).isPresent();
    }

    private static boolean hungerResourcesAvailable(Minecraft minecraft) {
        return minecraft.m_91098_().m_213713_(STATUS_BAR_EMPTY).isPresent()
                && minecraft.m_91098_().m_213713_(HUNGER_BAR_FILL).isPresent()
                && minecraft.m_91098_().m_213713_(HUNGER_ICON).isPresent();
    }

    private static boolean armorResourcesAvailable(Minecraft minecraft) {
        return minecraft.m_91098_().m_213713_(STATUS_BAR_EMPTY).isPresent()
                && minecraft.m_91098_().m_213713_(ARMOR_BAR_FILL).isPresent()
                && minecraft.m_91098_().m_213713_(ARMOR_ICON).isPresent();
    }

    private static boolean airResourcesAvailable(Minecraft minecraft) {
        return minecraft.m_91098_().m_213713_(STATUS_BAR_EMPTY).isPresent()
                && minecraft.m_91098_().m_213713_(AIR_BAR_FILL).isPresent()
                && minecraft.m_91098_().m_213713_(AIR_ICON).isPresent();
    }

    /**
     * Warns only on the first invalid value, then always returns armor.fullValue() as the amount
     * that fills the bar.
     */
    private static double resolveArmorFullValue(StatusHudLayout.Armor armor) {
        if (!armor.hasValidFullValue() && !invalidArmorFullValueWarningLogged) {
            invalidArmorFullValueWarningLogged = true;
            LOGGER.warn("ANANKE Armor HUD fullValue is invalid; falling back to 20.0");
        }
        return armor.fullValue();
    }

    /**
     * Precedence order is wither, then poison, then frozen, the latter when player.m_146888_() is
     * positive or player.m_146890_() is true. A player with more than one of these shows only the
     * first match.
     */
    private static HealthFillState resolveHealthFillState(LocalPlayer player) {
        if (player.m_21023_(MobEffects.f_19615_)) {
            return HealthFillState.WITHER;
        }
        if (player.m_21023_(MobEffects.f_19614_)) {
            return HealthFillState.POISON;
        }
        if (player.m_146888_() > 0 || player.m_146890_()) {
            return HealthFillState.FROZEN;
        }
        return HealthFillState.NORMAL;
    }

    /**
     * Pairs each health fill state with its fill texture and text color.
     */
    private enum HealthFillState {
        NORMAL(HEALTH_BAR_FILL, -1),
        POISON(POISON_BAR_FILL, POISON_TEXT_COLOR),
        WITHER(WITHER_BAR_FILL, WITHER_TEXT_COLOR),
        FROZEN(FROZEN_BAR_FILL, FROZEN_TEXT_COLOR);

        private final ResourceLocation texture;
        private final int textColor;

        HealthFillState(ResourceLocation texture, int textColor) {
            this.texture = texture;
            this.textColor = textColor;
        }
    }

    /**
     * Snaps to the target on the first call, when a new player object appears, after a gap of more
     * than 250 ms, or when f_19797_ falls below its last value. Otherwise it starts any flashes,
     * advances the easing and records this frame's readings for the next comparison.
     */
    private static float updateDisplayedHealthRatio(
            LocalPlayer player,
            float actualHealth,
            float targetHealthRatio,
            float targetAbsorptionRatio,
            long nowNanos
    ) {
        boolean playerChanged = visualStatePlayer != player;
        boolean resumedAfterPause = visualStateInitialized && nowNanos - lastVisualFrameNanos > RESUME_SNAP_GAP_NANOS;
        boolean respawned = visualStateInitialized && !playerChanged && player.f_19797_ < lastPlayerTickCount;
        // A snap also clears both flash timers, so respawning or unpausing never triggers a red or
        // green flash.
        if (!visualStateInitialized || playerChanged || resumedAfterPause || respawned) {
            visualStateInitialized = true;
            visualStatePlayer = player;
            lastPlayerTickCount = player.f_19797_;
            lastVisualFrameNanos = nowNanos;
            displayedHealthRatio = HEALTH_BAR_ANIMATION.reset(targetHealthRatio, nowNanos);
            displayedAbsorptionRatio = targetAbsorptionRatio;
            lastActualHealth = actualHealth;
            lastHurtTime = player.f_20916_;
            damageFlashStartedNanos = Long.MIN_VALUE;
            healingFlashStartedNanos = Long.MIN_VALUE;
            return displayedHealthRatio;
        }

        // A damage flash starts when f_20916_ is positive and either was not positive last frame
        // or has grown since, so a counter that is merely holding or falling starts nothing new.
        if (player.f_20916_ > 0 && (lastHurtTime <= 0 || player.f_20916_ > lastHurtTime)) {
            damageFlashStartedNanos = nowNanos;
        }
        // A healing flash starts on any rise of more than 0.001 since the last frame, such as 12.0
        // to 12.5. Smaller drifts are ignored.
        if (actualHealth > lastActualHealth + HEALTH_CHANGE_EPSILON) {
            healingFlashStartedNanos = nowNanos;
        }

        // Clamped to 0..0.05 s. It is used only for absorption, since the health easing runs from
        // its own timestamps.
        double deltaSeconds = Math.min(MAX_FRAME_DELTA_SECONDS, Math.max(0.0D, (nowNanos - lastVisualFrameNanos) / 1_000_000_000.0D));
        displayedHealthRatio = HEALTH_BAR_ANIMATION.update(targetHealthRatio, nowNanos);
        displayedAbsorptionRatio = animateRatio(
                displayedAbsorptionRatio,
                targetAbsorptionRatio,
                deltaSeconds,
                ABSORPTION_LOSS_ANIMATION_DURATION_SECONDS,
                ABSORPTION_GAIN_ANIMATION_DURATION_SECONDS
        );
        // Readings are stored only after the comparisons above, so the next frame compares against
        // this one.
        lastPlayerTickCount = player.f_19797_;
        lastVisualFrameNanos = nowNanos;
        lastActualHealth = actualHealth;
        lastHurtTime = player.f_20916_;
        return displayedHealthRatio;
    }

    /**
     * Same snap rules as health, but flashes come from changes in the integer food level and
     * easing uses animateRatio with the damage/heal durations.
     */
    private static float updateDisplayedHungerRatio(LocalPlayer player, int actualFoodLevel, float targetHungerRatio, long nowNanos) {
        boolean playerChanged = hungerVisualStatePlayer != player;
        boolean resumedAfterPause = hungerVisualStateInitialized && nowNanos - lastHungerFrameNanos > RESUME_SNAP_GAP_NANOS;
        boolean respawned = hungerVisualStateInitialized && !playerChanged && player.f_19797_ < lastHungerPlayerTickCount;
        if (!hungerVisualStateInitialized || playerChanged || resumedAfterPause || respawned) {
            hungerVisualStateInitialized = true;
            hungerVisualStatePlayer = player;
            lastHungerPlayerTickCount = player.f_19797_;
            lastHungerFrameNanos = nowNanos;
            lastActualFoodLevel = actualFoodLevel;
            hungerLossFlashStartedNanos = Long.MIN_VALUE;
            hungerGainFlashStartedNanos = Long.MIN_VALUE;
            displayedHungerRatio = targetHungerRatio;
            return displayedHungerRatio;
        }

        // Any drop or rise in food level restarts the matching flash, so repeated changes keep the
        // color lit.
        if (actualFoodLevel < lastActualFoodLevel) {
            hungerLossFlashStartedNanos = nowNanos;
        } else if (actualFoodLevel > lastActualFoodLevel) {
            hungerGainFlashStartedNanos = nowNanos;
        }

        double deltaSeconds = Math.min(MAX_FRAME_DELTA_SECONDS, Math.max(0.0D, (nowNanos - lastHungerFrameNanos) / 1_000_000_000.0D));
        displayedHungerRatio = animateRatio(
                displayedHungerRatio,
                targetHungerRatio,
                deltaSeconds,
                DAMAGE_ANIMATION_DURATION_SECONDS,
                HEAL_ANIMATION_DURATION_SECONDS
        );
        lastHungerPlayerTickCount = player.f_19797_;
        lastHungerFrameNanos = nowNanos;
        lastActualFoodLevel = actualFoodLevel;
        // Final clamp, so the returned ratio never leaves 0..1 even if the target was out of
        // range.
        displayedHungerRatio = Mth.m_14036_(displayedHungerRatio, 0.0F, 1.0F);
        return displayedHungerRatio;
    }

    /**
     * Same snap rules as the other bars, but it starts no flashes and eases only toward the target
     * air ratio.
     */
    private static float updateDisplayedAirRatio(LocalPlayer player, float targetAirRatio, long nowNanos) {
        boolean playerChanged = airVisualStatePlayer != player;
        boolean resumedAfterPause = airVisualStateInitialized && nowNanos - lastAirFrameNanos > RESUME_SNAP_GAP_NANOS;
        boolean respawned = airVisualStateInitialized && !playerChanged && player.f_19797_ < lastAirPlayerTickCount;
        if (!airVisualStateInitialized || playerChanged || resumedAfterPause || respawned) {
            airVisualStateInitialized = true;
            airVisualStatePlayer = player;
            lastAirPlayerTickCount = player.f_19797_;
            lastAirFrameNanos = nowNanos;
            displayedAirRatio = targetAirRatio;
            return displayedAirRatio;
        }

        double deltaSeconds = Math.min(MAX_FRAME_DELTA_SECONDS, Math.max(0.0D, (nowNanos - lastAirFrameNanos) / 1_000_000_000.0D));
        displayedAirRatio = animateRatio(
                displayedAirRatio,
                targetAirRatio,
                deltaSeconds,
                DAMAGE_ANIMATION_DURATION_SECONDS,
                HEAL_ANIMATION_DURATION_SECONDS
        );
        lastAirPlayerTickCount = player.f_19797_;
        lastAirFrameNanos = nowNanos;
        displayedAirRatio = Mth.m_14036_(displayedAirRatio, 0.0F, 1.0F);
        return displayedAirRatio;
    }

    /**
     * Exponential easing: each call covers 1 minus e^(-6·dt/duration) of the remaining gap, which
     * is about 99.75% after one full duration. With dt 0.016 and duration 0.22 the factor is about
     * 0.354, so easing from 1.0 toward 0.5 gives about 0.823.
     */
    private static float animateRatio(
            float displayedRatio,
            float targetRatio,
            double deltaSeconds,
            double decreaseDuration,
            double increaseDuration
    ) {
        float delta = targetRatio - displayedRatio;
        if (Math.abs(delta) <= RATIO_SNAP_EPSILON) {
            return targetRatio;
        }

        // Decreases use decreaseDuration and increases use increaseDuration, so loss and gain can
        // ease at different speeds.
        double duration = delta < 0.0F ? decreaseDuration : increaseDuration;
        float smoothing = (float) (1.0D - Math.exp(-6.0D * deltaSeconds / duration));
        float nextRatio = displayedRatio + delta * smoothing;
        // Snaps again after the step, so the last tiny remainder is not carried into the next
        // frame.
        return Math.abs(targetRatio - nextRatio) <= RATIO_SNAP_EPSILON ? targetRatio : nextRatio;
    }

    /**
     * True while within 100 ms of the last damage start. The sentinel test comes first so an unset
     * timer is never subtracted.
     */
    private static boolean isDamageFlashActive(long nowNanos) {
        return damageFlashStartedNanos != Long.MIN_VALUE
                && nowNanos - damageFlashStartedNanos < DAMAGE_FLASH_DURATION_NANOS;
    }

    private static boolean isHealingFlashActive(long nowNanos) {
        return healingFlashStartedNanos != Long.MIN_VALUE
                && nowNanos - healingFlashStartedNanos < HEALING_FLASH_DURATION_NANOS;
    }

    /**
     * Both hunger flashes use the 150 ms HEALING_FLASH_DURATION_NANOS window.
     */
    private static boolean isHungerLossFlashActive(long nowNanos) {
        return hungerLossFlashStartedNanos != Long.MIN_VALUE
                && nowNanos - hungerLossFlashStartedNanos < HEALING_FLASH_DURATION_NANOS;
    }

    private static boolean isHungerGainFlashActive(long nowNanos) {
        return hungerGainFlashStartedNanos != Long.MIN_VALUE
                && nowNanos - hungerGainFlashStartedNanos < HEALING_FLASH_DURATION_NANOS;
    }

    /**
     * Fades linearly from 1.18 to 1.0 over the damage flash; at 50 ms elapsed the result is 1.09.
     * Once the flash has expired it resets the start to the sentinel, and Math.max keeps a
     * negative elapsed value from pushing the brightness above the peak.
     */
    private static float damageFlashBrightness(long nowNanos) {
        if (damageFlashStartedNanos == Long.MIN_VALUE) {
            return 1.0F;
        }

        float elapsed = (nowNanos - damageFlashStartedNanos) / (float) DAMAGE_FLASH_DURATION_NANOS;
        if (elapsed >= 1.0F) {
            damageFlashStartedNanos = Long.MIN_VALUE;
            return 1.0F;
        }

        return 1.0F + (DAMAGE_FLASH_BRIGHTNESS - 1.0F) * (1.0F - Math.max(0.0F, elapsed));
    }

    /**
     * Values within 0.001 of a whole number print as integers, so 19.9996 gives "20" while 7.5
     * gives "7.5". Locale.ROOT keeps the decimal separator a dot in every language.
     */
    private static String formatHealth(float value) {
        if (Math.abs(value - Math.round(value)) < 0.001F) {
            return Integer.toString(Math.round(value));
        }

        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Double version used for armor and toughness. Rounding to long means very large attribute
     * values still print without overflowing int.
     */
    private static String formatValue(double value) {
        if (Math.abs(value - Math.round(value)) < 0.001F) {
            return Long.toString(Math.round(value));
        }

        return String.format(Locale.ROOT, "%.1f", value);
    }
}
