/*
 * Runs client-side Forge handlers that take over the tooltips of items that carry Ananke tooltip
 * data. While elements are gathered, the item name and rarity lines become rows with animated
 * colour, marker strings become divider and gap rows, and matching translated paragraphs become
 * wrapped paragraphs. A minimum-width row is then appended to the gathered elements. Before
 * rendering, the content is measured and the tooltip is moved so the frame, which extends past the
 * text by the layout insets, stays on screen. At colour time the frame and dividers are drawn and
 * the vanilla background and borders are made transparent. The pre-render and colour handlers each
 * re-measure from the same component list through measureContent.
 */
package com.ixrebex.ananke.client.tooltip;

import com.ixrebex.ananke.item.AnankeItem;
import com.ixrebex.ananke.item.AnankeTooltipData;
import com.ixrebex.ananke.item.AnankeTooltipLayout;
import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke", value = Dist.CLIENT)
public final class AnankeItemTooltipClientEvents {
    /**
     * Fully transparent ARGB value used to hide the vanilla background and border gradient.
     */
    private static final int TRANSPARENT = 0x00000000;
    private static final int SCREEN_MARGIN = 8;
    private static final int VANILLA_CURSOR_OFFSET_X = 12;
    private static final int VANILLA_CURSOR_OFFSET_Y = -12;
    private static final int VANILLA_LEFT_SIDE_GAP = 24;

    private AnankeItemTooltipClientEvents() {
    }

    @SubscribeEvent
    public static void gatherComponents(RenderTooltipEvent.GatherComponents event) {
        AnankeItem item = anankeItemWithTooltip(event.getItemStack());
        if (item == null) {
            return;
        }
        // orElseThrow cannot fail because the gate above returns the item only when its data is
        // present. Setting the max width here also gives paragraphs their wrap width, since it is
        // read back when they are built.
        event.setMaxWidth(item.getAnankeTooltipData().orElseThrow().layout().maximumTextWidth());

        String itemName = item.m_7626_(event.getItemStack()).getString();
        String rarityName = Component.m_237115_(item.getAnankeRarity().translationKey()).getString();
        // Name and rarity are each replaced only at their first match, so a later line with the
        // same text falls through to the other branches.
        boolean replacedName = false;
        boolean replacedRarity = false;

        for (int index = 0; index < event.getTooltipElements().size(); index++) {
            Either<FormattedText, TooltipComponent> element = event.getTooltipElements().get(index);
            // The value is null for elements that are already components, so none of the string
            // comparisons below can match them.
            String plainText = element.left().map(FormattedText::getString).orElse(null);
            // The Component check is needed for the cast. Because the name branch is tested first,
            // a name identical to the rarity text is converted as the name on its first
            // occurrence.
            if (!replacedName
                    && itemName.equals(plainText)
                    && element.left().filter(Component.class::isInstance).isPresent()) {
                event.getTooltipElements().set(index, Either.right(
                        new AnankeTooltipDynamicRarityText(
                                (Component) element.left().orElseThrow(), item.getAnankeRarity())));
                replacedName = true;
            } else if (!replacedRarity
                    && rarityName.equals(plainText)
                    && element.left().filter(Component.class::isInstance).isPresent()) {
                event.getTooltipElements().set(index, Either.right(
                        new AnankeTooltipDynamicRarityText(
                                (Component) element.left().orElseThrow(), item.getAnankeRarity())));
                replacedRarity = true;
            } else if (AnankeTooltipData.DIVIDER_MARKER.equals(plainText)) {
                event.getTooltipElements().set(index, Either.right(new AnankeTooltipDivider()));
            } else if (AnankeTooltipData.SHORT_DIVIDER_MARKER.equals(plainText)) {
                event.getTooltipElements().set(index, Either.right(new AnankeTooltipShortDivider()));
            } else if (AnankeTooltipData.SECTION_GAP_MARKER.equals(plainText)) {
                event.getTooltipElements().set(index, Either.right(new AnankeTooltipSectionGap()));
            } else if (element.left()
                    .filter(text -> isManagedParagraph(
                            text, item.getAnankeTooltipData().orElseThrow()))
                    .filter(Component.class::isInstance)
                    .isPresent()) {
                Component paragraph = (Component) element.left().orElseThrow();
                event.getTooltipElements().set(index, Either.right(
                        new AnankeTooltipParagraph(paragraph, event.getMaxWidth())));
            }
        }

        AnankeTooltipLayout layout = item.getAnankeTooltipData().orElseThrow().layout();
        // The minimum outer width minus both insets, floored at 0; for example, a minimum of 160
        // with insets of 12 and 12 gives 136.
        int minimumContentWidth = Math.max(
                0, layout.minimumWidth() - layout.leftInset() - layout.rightInset());
        // Appended last with zero height, so it shifts no row positions used when drawing
        // dividers.
        event.getTooltipElements().add(
                Either.right(new AnankeTooltipMinimumWidth(minimumContentWidth)));
    }

    @SubscribeEvent
    public static void insetContent(RenderTooltipEvent.Pre event) {
        AnankeItem item = anankeItemWithTooltip(event.getItemStack());
        if (item == null) {
            return;
        }

        AnankeTooltipLayout layout = item.getAnankeTooltipData().orElseThrow().layout();
        TooltipMetrics content = measureContent(event.getComponents(), event.getFont(), layout);
        AnankeItemTooltipRenderer.FrameSize frame = AnankeItemTooltipRenderer.frameSize(
                item.getAnankeRarity().frameTexture(),
                content.width(), content.height(), layout);

        // This is an identity check against the shared default positioner. Only tooltips that use
        // it are repositioned around the whole frame, while any other positioner just has the
        // content shifted by the left and top insets.
        if (event.getTooltipPositioner() == DefaultTooltipPositioner.f_262752_) {
            positionDefaultTooltipFrame(event, layout, content, frame);
            return;
        }

        event.setX(event.getX() + layout.leftInset());
        event.setY(event.getY() + layout.topInset());
    }

    @SubscribeEvent
    public static void renderFrame(RenderTooltipEvent.Color event) {
        AnankeItem item = anankeItemWithTooltip(event.getItemStack());
        if (item == null) {
            return;
        }

        AnankeTooltipLayout layout = item.getAnankeTooltipData().orElseThrow().layout();
        TooltipMetrics content = measureContent(event.getComponents(), event.getFont(), layout);
        // The frame and dividers are drawn with a 400 z offset on the pose stack, bracketed by the
        // calls before and after so the offset is undone for later rendering.
        event.getGraphics().m_280168_().m_85836_();
        event.getGraphics().m_280168_().m_252880_(0.0F, 0.0F, 400.0F);
        AnankeItemTooltipRenderer.drawFrame(event.getGraphics(), item.getAnankeRarity().frameTexture(),
                event.getX(), event.getY(), content.width(), content.height(), layout);
        drawDividers(event, content.width(), item.getAnankeRarity().color());
        event.getGraphics().m_280168_().m_85849_();

        event.setBackground(TRANSPARENT);
        event.setBorderStart(TRANSPARENT);
        event.setBorderEnd(TRANSPARENT);
    }

    private static void drawDividers(RenderTooltipEvent.Color event, int contentWidth, int rarityColor) {
        int y = event.getY();
        // Keeps the rarity colour's RGB and forces the alpha to 0xA0; for example, 0x55FFFF
        // becomes 0xA055FFFF.
        int dividerColor = 0xA0000000 | (rarityColor & 0xFFFFFF);
        for (int index = 0; index < event.getComponents().size(); index++) {
            ClientTooltipComponent component = event.getComponents().get(index);
            if (component instanceof AnankeClientTooltipDivider) {
                event.getGraphics().m_280509_(event.getX(), y + 3,
                        event.getX() + contentWidth, y + 4, dividerColor);
            } else if (component instanceof AnankeClientTooltipShortDivider) {
                // The short divider spans 60% of the width, rounded and centred; a width of 136
                // gives 82 (from 81.6) starting 27 pixels in.
                int shortWidth = Math.round(contentWidth * 0.6F);
                int shortX = event.getX() + (contentWidth - shortWidth) / 2;
                event.getGraphics().m_280509_(shortX, y + 4,
                        shortX + shortWidth, y + 5, dividerColor);
            }
            // The first line is followed by an extra 2 pixel gap.
            y += component.m_142103_() + (index == 0 ? 2 : 0);
        }
    }

    private static void positionDefaultTooltipFrame(
            RenderTooltipEvent.Pre event,
            AnankeTooltipLayout layout,
            TooltipMetrics content,
            AnankeItemTooltipRenderer.FrameSize frame) {
        int mouseX = event.getX();
        int mouseY = event.getY();

        // Because the insets cancel out, the default frame lands at mouseX + 12 and mouseY - 12.
        int defaultTextX = mouseX + VANILLA_CURSOR_OFFSET_X + layout.leftInset();
        int defaultTextY = mouseY + VANILLA_CURSOR_OFFSET_Y + layout.topInset();
        int defaultFrameX = defaultTextX - layout.leftInset();
        int defaultFrameY = defaultTextY - layout.topInset();

        int frameX = defaultFrameX;
        if (frameX + frame.width() > event.getScreenWidth() - SCREEN_MARGIN) {
            // When the frame would cross the right margin it flips left of the cursor, leaving the
            // content's right edge 24 pixels left of mouseX.
            frameX = mouseX - VANILLA_LEFT_SIDE_GAP - frame.width() + layout.rightInset();
        }
        frameX = clampFrameCoordinate(
                frameX,
                SCREEN_MARGIN,
                event.getScreenWidth() - SCREEN_MARGIN - frame.width());

        int frameY = defaultFrameY;
        // Vertically the frame is never flipped; it is only raised until its bottom sits on the
        // margin.
        if (frameY + frame.height() > event.getScreenHeight() - SCREEN_MARGIN) {
            frameY = event.getScreenHeight() - SCREEN_MARGIN - frame.height();
        }
        frameY = clampFrameCoordinate(
                frameY,
                SCREEN_MARGIN,
                event.getScreenHeight() - SCREEN_MARGIN - frame.height());

        int textX = frameX + layout.leftInset();
        int textY = frameY + layout.topInset();
        // The cursor offsets are subtracted because the event coordinates are treated as the point
        // those offsets are added to, so adding them again puts the text at textX and textY.
        event.setX(textX - VANILLA_CURSOR_OFFSET_X);
        event.setY(textY - VANILLA_CURSOR_OFFSET_Y);
    }

    private static int clampFrameCoordinate(int value, int minimum, int maximum) {
        // When the frame is larger than the screen minus the margins, the maximum falls below the
        // minimum and the result pins to the minimum, keeping the left or top edge visible; for
        // example, value 500 with max 300 gives 300, and any value with max -20 gives 8.
        return Math.max(minimum, Math.min(value, Math.max(minimum, maximum)));
    }

    private static TooltipMetrics measureContent(
            List<ClientTooltipComponent> components, Font font, AnankeTooltipLayout layout) {
        // Starts from the same minimum appended at gather time; the minimum-width row is skipped
        // because its width equals this starting value.
        int contentWidth = Math.max(0, layout.minimumWidth() - layout.leftInset() - layout.rightInset());
        // A lone row is measured 2 pixels shorter, so one 10-pixel row gives 8, while two 10-pixel
        // rows give 20.
        int contentHeight = components.size() == 1 ? -2 : 0;
        for (ClientTooltipComponent component : components) {
            if (!(component instanceof AnankeClientTooltipMinimumWidth)) {
                contentWidth = Math.max(contentWidth, component.m_142069_(font));
            }
            contentHeight += component.m_142103_();
        }
        return new TooltipMetrics(contentWidth, contentHeight);
    }

    private record TooltipMetrics(int width, int height) {
    }

    private static AnankeItem anankeItemWithTooltip(ItemStack stack) {
        // All three handlers use this as their gate, which makes their later orElseThrow calls on
        // the tooltip data succeed.
        if (stack.m_41720_() instanceof AnankeItem item && item.getAnankeTooltipData().isPresent()) {
            return item;
        }
        return null;
    }

    private static boolean isManagedParagraph(FormattedText text, AnankeTooltipData data) {
        String value = text.getString();
        return matchesKey(value, data.descriptionKey())
                || matchesAnyKey(value, data.accentKeys())
                || matchesAnyKey(value, data.effectKeys())
                || matchesAnyKey(value, data.secondaryKeys())
                || matchesAnyKey(value, data.actionKeys())
                || matchesKey(value, data.loreKey());
    }

    private static boolean matchesAnyKey(String value, List<String> keys) {
        return keys.stream().anyMatch(key -> matchesKey(value, key));
    }

    private static boolean matchesKey(String value, String key) {
        // Keys are compared by their text translated in the current language, and a null key never
        // matches.
        return key != null && value.equals(Component.m_237115_(key).getString());
    }
}
