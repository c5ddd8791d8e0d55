/*
 * Shows the player model and a single relic slot on a 512x288 background that is scaled to fit the
 * window and centered. Both drawing and click handling convert mouse positions into the
 * background's local coordinates through transform(), so hit tests line up with what is drawn at
 * any window size. A left click on an occupied relic slot sends an unequip request, and
 * showInventoryFullFeedback() sets two deadline fields that the drawing code reads to show timed
 * feedback.
 */
package com.ixrebex.ananke.client.screen;

import com.ixrebex.ananke.client.gui.AnankeTooltipRenderer;
import com.ixrebex.ananke.client.layout.AccessoryScreenLayout;
import com.ixrebex.ananke.client.layout.AccessoryScreenLayoutLoader;
import com.ixrebex.ananke.client.layout.CharacterScreenLayoutLoader;
import com.ixrebex.ananke.compat.curios.RelicCurios;
import com.ixrebex.ananke.network.AnankeNetwork;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class AnankeAccessoryScreen extends Screen {
    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/accessory_screen.png");
    private static final ResourceLocation ACCESSORY_SLOT = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/accessory/accessory_slot_28x112.png");
    private static final ResourceLocation RELIC_SILHOUETTE = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/accessory/relic_16x16.png");
    private static final int SLOT_SIZE = 28;
    private static final int SLOT_TEXTURE_HEIGHT = 112;
    private static final int HOVER_SOURCE_Y = 56;
    private static final int INVALID_SOURCE_Y = 84;
    private static final long INVALID_FEEDBACK_DURATION_MS = 1250L;
    private static final long INVENTORY_FULL_MESSAGE_DURATION_MS = 2000L;
    private static final int INVENTORY_FULL_MESSAGE_Y_OFFSET = 12;
    /**
     * Wall-clock deadlines in milliseconds; the initial zero means no feedback is active, because
     * any current time is already past it.
     */
    private long invalidRelicUntil;
    private long inventoryFullMessageUntil;

    public AnankeAccessoryScreen() {
        super(Component.m_237115_("gui.ananke.accessory_screen"));
        // Loading here makes CharacterScreenLayoutLoader.current() throw its IllegalStateException
        // when the screen is created if no layout is valid, rather than later during drawing.
        CharacterScreenLayoutLoader.current();
        AccessoryScreenLayoutLoader.current();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Transform transform = transform();
        AccessoryScreenLayout layout = AccessoryScreenLayoutLoader.current();
        AccessoryScreenLayout.PlayerModel playerModel = layout.playerModel();
        // Reverses the translate and scale pushed below, so the hover tests use layout
        // coordinates; for example, scale 2 with origin (0, 0) maps mouse (100, 60) to (50, 30).
        double localMouseX = (mouseX - transform.originX) / transform.scale;
        double localMouseY = (mouseY - transform.originY) / transform.scale;
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xB0000000);

        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(transform.originX, transform.originY, 0.0);
        pose.m_85841_((float) transform.scale, (float) transform.scale, 1.0F);
        // Everything drawn until the pop is in local 512x288 units.
        graphics.m_280163_(BACKGROUND, 0, 0, 0.0F, 0.0F, 512, 288, 512, 288);
        renderPlayerModel(graphics, playerModel, localMouseX, localMouseY);
        ItemStack relic = equippedRelic();
        AccessoryScreenLayout.AccessorySlot relicSlot = layout.accessorySlot("relic");
        renderRelicSlot(graphics, relicSlot, relic, localMouseX, localMouseY);
        renderInventoryFullMessage(graphics, relicSlot);
        pose.m_85849_();

        // The tooltip is drawn after the pop with the raw mouse coordinates, so it appears at
        // normal size, unaffected by the layout scale.
        if (isRelicSlotHovered(layout.accessorySlot("relic"), localMouseX, localMouseY)) {
            if (!relic.m_41619_()) {
                graphics.m_280153_(f_96547_, relic, mouseX, mouseY);
            } else {
                AnankeTooltipRenderer.render(graphics, f_96547_, List.of(
                        Component.m_237115_("screen.ananke.relic_slot.tooltip.title"),
                        Component.m_237115_("screen.ananke.relic_slot.tooltip.description")
                ), mouseX, mouseY, f_96543_, f_96544_);
            }
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private static void renderPlayerModel(GuiGraphics graphics, AccessoryScreenLayout.PlayerModel playerModel,
            double localMouseX, double localMouseY) {
        if (Minecraft.m_91087_().f_91074_ == null) {
            return;
        }
        float lookX = 0.0F;
        float lookY = 0.0F;
        if (playerModel.followMouse) {
            // The offsets run from the mouse to the model's x and to a point scale * 0.75 above
            // its y, each multiplied by the layout's strength; for example, y 200 with scale 60
            // aims the pitch at y 155.
            lookX = (float) ((playerModel.x - localMouseX) * playerModel.yawStrength);
            lookY = (float) ((playerModel.y - playerModel.scale * 0.75D - localMouseY) * playerModel.pitchStrength);
        }
        InventoryScreen.m_274545_(graphics, (int) Math.round(playerModel.x), (int) Math.round(playerModel.y), (int) Math.round(playerModel.scale),
                lookX, lookY, Minecraft.m_91087_().f_91074_);
    }

    private void renderRelicSlot(GuiGraphics graphics, AccessoryScreenLayout.AccessorySlot relicSlot, ItemStack relic, double localMouseX, double localMouseY) {
        int x = (int) Math.round(relicSlot.x);
        int y = (int) Math.round(relicSlot.y);
        boolean hovered = isRelicSlotHovered(relicSlot, localMouseX, localMouseY);
        // Invalid feedback takes precedence over hover; the slot texture stacks 28-pixel rows,
        // with idle at 0, hover at 56 and invalid at 84.
        int sourceY = System.currentTimeMillis() < invalidRelicUntil ? INVALID_SOURCE_Y : hovered ? HOVER_SOURCE_Y : 0;
        graphics.m_280411_(ACCESSORY_SLOT, x, y, SLOT_SIZE, SLOT_SIZE, 0.0F, sourceY, SLOT_SIZE, SLOT_SIZE, SLOT_SIZE, SLOT_TEXTURE_HEIGHT);

        if (relic.m_41619_()) {
            // The 16-pixel icon is inset by 6 pixels so it sits centered in the 28-pixel slot (6 +
            // 16 + 6).
            graphics.m_280163_(RELIC_SILHOUETTE, x + 6, y + 6, 0.0F, 0.0F, 16, 16, 16, 16);
        } else {
            graphics.m_280480_(relic, x + 6, y + 6);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return super.m_6375_(mouseX, mouseY, button);
        }
        Transform transform = transform();
        double localMouseX = (mouseX - transform.originX) / transform.scale;
        double localMouseY = (mouseY - transform.originY) / transform.scale;
        AccessoryScreenLayout.AccessorySlot relicSlot = AccessoryScreenLayoutLoader.current().accessorySlot("relic");
        // Clicks outside the slot fall through to the default handling.
        if (!isRelicSlotHovered(relicSlot, localMouseX, localMouseY)) {
            return super.m_6375_(mouseX, mouseY, button);
        }
        // The click is consumed even on an empty slot, but the unequip request is only sent when a
        // relic is equipped.
        if (!equippedRelic().m_41619_()) {
            AnankeNetwork.requestRelicUnequip();
        }
        return true;
    }

    public void showInventoryFullFeedback() {
        // Each call restarts both timers: the slot tint ends after 1250 ms, and the message lasts
        // 2000 ms.
        invalidRelicUntil = System.currentTimeMillis() + INVALID_FEEDBACK_DURATION_MS;
        inventoryFullMessageUntil = System.currentTimeMillis() + INVENTORY_FULL_MESSAGE_DURATION_MS;
    }

    private void renderInventoryFullMessage(GuiGraphics graphics, AccessoryScreenLayout.AccessorySlot relicSlot) {
        long remainingMs = inventoryFullMessageUntil - System.currentTimeMillis();
        if (remainingMs <= 0L) {
            return;
        }

        // Fade out over the last 500 ms.
        int alpha = remainingMs < 500L ? (int) Math.round(255.0 * remainingMs / 500.0) : 0xFF;
        Component message = Component.m_237115_("gui.ananke.relic.inventory_full");
        // Centers the text horizontally on the slot and raises it above the slot by f_92710_ plus
        // the 12-pixel offset.
        int x = (int) Math.round(relicSlot.x + SLOT_SIZE / 2.0 - f_96547_.m_92852_(message) / 2.0);
        int y = (int) Math.round(relicSlot.y - f_96547_.f_92710_ - INVENTORY_FULL_MESSAGE_Y_OFFSET);
        // For example, 250 ms left gives alpha round(127.5) = 128, which is shifted into the top
        // byte above the fixed RGB 0xFF5555.
        graphics.m_280614_(f_96547_, message, x, y, (alpha << 24) | 0xFF5555, true);
    }

    private static boolean isRelicSlotHovered(AccessoryScreenLayout.AccessorySlot relicSlot, double localMouseX, double localMouseY) {
        // The bounds are half-open, so a point exactly at x + 28 or y + 28 counts as outside.
        return localMouseX >= relicSlot.x && localMouseX < relicSlot.x + SLOT_SIZE
                && localMouseY >= relicSlot.y && localMouseY < relicSlot.y + SLOT_SIZE;
    }

    private static ItemStack equippedRelic() {
        // Returns ItemStack.f_41583_ when that client field is null, so callers can use the result
        // without a null check.
        return Minecraft.m_91087_().f_91074_ == null
                ? ItemStack.f_41583_
                : RelicCurios.getEquippedRelic(Minecraft.m_91087_().f_91074_);
    }

    private Transform transform() {
        // The fit scale keeps the 512x288 aspect ratio; for example, a 640x288 window gives
        // min(1.25, 1) = 1, and with screenScale 1 the origin is (64, 0), which centers the
        // background horizontally.
        double fitScale = Math.min(f_96543_ / 512.0, f_96544_ / 288.0);
        double scale = fitScale * CharacterScreenLayoutLoader.current().reference.screenScale();
        double renderWidth = 512.0 * scale;
        double renderHeight = 288.0 * scale;
        return new Transform(scale, (f_96543_ - renderWidth) / 2.0, (f_96544_ - renderHeight) / 2.0);
    }

    private record Transform(double scale, double originX, double originY) {
    }
}
