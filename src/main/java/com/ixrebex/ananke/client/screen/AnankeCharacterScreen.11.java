package com.ixrebex.ananke.client.screen;
import com.ixrebex.ananke.client.gui.AnankeTextWrapping;
import com.ixrebex.ananke.client.gui.AnankeTooltipRenderer;
import com.ixrebex.ananke.client.layout.CharacterScreenLayout;
import com.ixrebex.ananke.client.layout.CharacterScreenLayoutLoader;
import com.ixrebex.ananke.growth.GrowthSkill;
import com.ixrebex.ananke.growth.GrowthUpgradeRules;
import com.ixrebex.ananke.growth.UpgradeBlockReason;
import com.ixrebex.ananke.network.ClientRpgData;
import com.ixrebex.ananke.player.PlayerRpgData;
import com.ixrebex.ananke.player.PlayerRpgSnapshot;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public final class AnankeCharacterScreen extends Screen {
    private static final ResourceLocation GROWTH_NODE = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/growth/growth_node_24x96_sprite_sheet.png"
    );

    private static final ResourceLocation DETAIL_PANEL = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/tooltip/ananke_detail_panel.png"
    );

    private static final ResourceLocation PURCHASE_BUTTON = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/purchase_button.png"
    );

    private Tab activeTab = Tab.OVERVIEW;
    private String selectedGrowthNode;
    private boolean upgradeButtonPressed;

    private void renderGrowthNode(
            GuiGraphics graphics,
            String nodeId,
            CharacterScreenLayout.GrowthNode node,
            ResourceLocation skillIcon,
            double mouseX,
            double mouseY
    ) {
        GrowthSkill skill = GrowthSkill.fromId(nodeId).orElse(null);
        int currentLevel = skill == null ? 0 : rank(ClientRpgData.snapshot(), skill);
        int maxLevel = skill == null ? 0 : GrowthUpgradeRules.maxRank(skill);
        // Sprite row: 0 normal, 1 hovered, 2 selected, 3 maxed
        int state = currentLevel >= maxLevel ? 3 : nodeId.equals(selectedGrowthNode) ? 2 : !isSkillDetailPanelOpen() && node.contains(mouseX, mouseY) ? 1 : 0;

        // The sheet is four 24-pixel rows, so state 3 reads from y 72.
        graphics.m_280411_(
                GROWTH_NODE,
                (int) node.x,
                (int) node.y,
                (int) node.width,
                (int) node.height,
                0.0F,
                state * 24,
                24,
                24,
                24,
                96
        );
        graphics.m_280411_(
                skillIcon,
                (int) (node.x + node.icon.x),
                (int) (node.y + node.icon.y),
                (int) node.icon.width,
                (int) node.icon.height,
                0.0F,
                0.0F,
                16,
                16,
                16,
                16
        );
    }

    private static String hoveredGrowthNode(CharacterScreenLayout layout, double localX, double localY) {
        // The first match in this order wins where node rectangles overlap. Every id must exist in
        // the layout.
        for (String nodeId : List.of(
                "critical_mastery",
                "battle_rhythm",
                "martial_prowess",
                "featherfall",
                "iron_skin",
                "vigor",
                "miners_zeal",
                "fleetfoot",
                "deadeye",
                "steadfast",
                "deep_breath",
                "blastproof",
                "fire_ward",
                "luck",
                "angling"
        )) {
            if (layout.growthNode(nodeId).contains(localX, localY)) {
                return nodeId;
            }
        }
        // Null means no node is under the point.
        return null;
    }

    private static String growthNodeNameKey(String nodeId) {
        // This must cover the same ids as the hover list; any other id throws.
        return switch (nodeId) {
            case "vigor" -> "skills.ananke.vigor.name";
            case "iron_skin" -> "skills.ananke.iron_skin.name";
            case "featherfall" -> "skills.ananke.featherfall.name";
            case "martial_prowess" -> "skills.ananke.martial_prowess.name";
            case "deadeye" -> "skills.ananke.deadeye.name";
            case "battle_rhythm" -> "skills.ananke.battle_rhythm.name";
            case "steadfast" -> "skills.ananke.steadfast.name";
            case "critical_mastery" -> "skills.ananke.critical_mastery.name";
            case "deep_breath" -> "skills.ananke.deep_breath.name";
            case "blastproof" -> "skills.ananke.blastproof.name";
            case "fire_ward" -> "skills.ananke.fire_ward.name";
            case "luck" -> "skills.ananke.luck.name";
            case "angling" -> "skills.ananke.angling.name";
            case "miners_zeal" -> "skills.ananke.miners_zeal.name";
            case "fleetfoot" -> "skills.ananke.fleetfoot.name";
            default -> throw new IllegalArgumentException("Unknown growth node: " + nodeId);
        };
    }

    private void renderGrowthDetailPanel(
            GuiGraphics graphics,
            CharacterScreenLayout.DetailPanel panel,
            PlayerRpgSnapshot snapshot,
            GrowthSkill skill,
            PanelBounds panelBounds,
            double mouseX,
            double mouseY
    ) {
        // The pose is pushed here and popped at the end, so everything between is drawn relative
        // to the panel origin.
        var pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(panelBounds.x, panelBounds.y, 0.0);

        // The panel is never drawn smaller than 16 by 16, even if the layout gives less.
        AnankeTooltipRenderer.drawNineSlice(
                graphics,
                DETAIL_PANEL,
                32,
                8,
                0,
                0,
                Math.max(16, (int) Math.ceil(panel.width)),
                Math.max(16, (int) Math.ceil(panel.height))
        );

        drawText(graphics, Component.m_237115_(growthNodeNameKey(skill.id())), panel.title);

        // The two translated description lines are joined with a newline before wrapping.
        String description = Component.m_237115_("skills.ananke." + skill.id() + ".description.line1")
                .m_7220_(Component.m_237113_("\n"))
                .m_7220_(Component.m_237115_("skills.ananke." + skill.id() + ".description.line2"))
                .getString();
        // Text is drawn scaled, so the wrap width is in unscaled font units. A width of 120 at
        // scale 0.75 wraps at 160.
        int wrapWidth = (int) Math.floor(panel.descriptionWidth / panel.description.scale);
        List<FormattedCharSequence> descriptionLines = AnankeTextWrapping.wrap(f_96547_, description, wrapWidth);
        for (int lineIndex = 0; lineIndex < descriptionLines.size(); lineIndex++) {
            FormattedCharSequence lineText = descriptionLines.get(lineIndex);
            // Each line advances by the font line height plus 1, scaled to match the text scale.
            drawFormattedText(graphics, lineText, panel.description, panel.description.y + lineIndex * (f_96547_.f_92713_ + 1) * panel.description.scale);
        }

        // The rank is clamped to 0..maxRank so synced values out of range never show as, say, 7/5,
        // and nextCost only sees levels below max.
        int currentLevel = Math.min(Math.max(0, rank(snapshot, skill)), GrowthUpgradeRules.maxRank(skill));
        drawText(
                graphics,
                Component.m_237110_("gui.ananke.skills.current_level", currentLevel, GrowthUpgradeRules.maxRank(skill)),
                panel.currentLevel
        );
        // nextCost is only asked for below max rank; at max the label is shown instead.
        if (currentLevel >= GrowthUpgradeRules.maxRank(skill)) {
            drawText(graphics, Component.m_237115_("gui.ananke.skills.max_level"), panel.nextCost);
        } else {
            drawText(
                    graphics,
                    Component.m_237110_(
                            "gui.ananke.skills.next_xp_cost",
                            formatNumber(GrowthUpgradeRules.nextCost(skill, currentLevel))
                    ),
                    panel.nextCost
            );
        }
        // The button's coordinates are relative to the panel, because of the translation above, so
        // the mouse position passed here must already be in that panel-local space.
        renderUpgradeButton(
                graphics,
                panel.upgradeButton,
                snapshot,
                skill,
                mouseX,
                mouseY
        );

        pose.m_85849_();
    }

    private void renderUpgradeButton(
            GuiGraphics graphics,
            CharacterScreenLayout.PurchaseButton button,
            PlayerRpgSnapshot snapshot,
            GrowthSkill skill,
            double mouseX,
            double mouseY
    ) {
        boolean enabled = getUpgradeBlockReason(skill, snapshot) == UpgradeBlockReason.NONE;
        boolean hovered = button.contains(mouseX, mouseY);
        // DISABLED overrides every mouse state. PRESSED needs the cursor still over the button, so
        // dragging off shows NORMAL.
        PurchaseButtonState state = !enabled
                ? PurchaseButtonState.DISABLED
                : upgradeButtonPressed && hovered
                ? PurchaseButtonState.PRESSED
                : hovered
                ? PurchaseButtonState.HOVER
                : PurchaseButtonState.NORMAL;

        // Four 18-high rows give the 72-high sheet; the state's sourceY picks the row.
        graphics.m_280411_(
                PURCHASE_BUTTON,
                (int) Math.floor(button.x),
                (int) Math.floor(button.y),
                (int) Math.ceil(button.width),
                (int) Math.ceil(button.height),
                0.0F,
                state.sourceY,
                56,
                18,
                56,
                72
        );

        double textX = button.x + button.width / 2.0;
        // Centers the scaled line height inside the button, and drops the text 1 unit while
        // pressed.
        double textY = button.y
                + (button.height - f_96547_.f_92713_ * button.textScale) / 2.0
                + (state == PurchaseButtonState.PRESSED ? 1.0 : 0.0);
        drawButtonText(graphics, Component.m_237115_("gui.ananke.skills.upgrade"), textX, textY, button.textScale, button.textColor(!enabled));
    }

    /**
     * This uses the raw snapshot rank, not the clamped value shown in the panel.
     */
    private static UpgradeBlockReason getUpgradeBlockReason(GrowthSkill skill, PlayerRpgSnapshot snapshot) {
        return GrowthUpgradeRules.getUpgradeBlockReason(
                skill,
                rank(snapshot, skill),
                snapshot.adventureLevel(),
                snapshot.adventureXp()
        );
    }

    /**
     * This switch has no default, so adding a GrowthSkill constant fails to compile until a case
     * is added here.
     */
    private static int rank(PlayerRpgSnapshot snapshot, GrowthSkill skill) {
        return switch (skill) {
            case VIGOR -> snapshot.vigor();
            case IRON_SKIN -> snapshot.ironSkin();
            case MINERS_ZEAL -> snapshot.minersZeal();
            case FLEETFOOT -> snapshot.fleetfoot();
            case FEATHERFALL -> snapshot.featherfall();
            case MARTIAL_PROWESS -> snapshot.martialProwess();
            case DEADEYE -> snapshot.deadeye();
            case BATTLE_RHYTHM -> snapshot.battleRhythm();
            case STEADFAST -> snapshot.steadfast();
            case CRITICAL_MASTERY -> snapshot.criticalMastery();
            case DEEP_BREATH -> snapshot.deepBreath();
            case BLASTPROOF -> snapshot.blastproof();
            case FIRE_WARD -> snapshot.fireWard();
            case LUCK -> snapshot.luck();
            case ANGLING -> snapshot.angling();
        };
    }

    private GrowthSkill selectedGrowthSkill() {
        return selectedGrowthNode == null ? null : GrowthSkill.fromId(selectedGrowthNode).orElse(null);
    }

    /**
     * A selection only counts on the skills tab, and an id that GrowthSkill does not know counts
     * as closed.
     */
    private boolean isSkillDetailPanelOpen() {
        return activeTab == Tab.SKILLS && selectedGrowthSkill() != null;
    }

    private static PanelBounds resolveDetailPanel(CharacterScreenLayout layout, GrowthSkill selectedSkill) {
        CharacterScreenLayout.DetailPanel panel = layout.detailPanel();
        CharacterScreenLayout.GrowthNode node = layout.growthNode(selectedSkill.id());
        double maxX = layout.reference.width - panel.margin - panel.width;
        double rightSideX = node.x + node.width + panel.gap + panel.offsetX;
        double leftSideX = node.x - panel.gap - panel.width + panel.offsetX;
        // Prefer the right side of the node, then the left side, otherwise clamp into view
        double x = rightSideX <= maxX
                ? rightSideX
                : leftSideX >= panel.margin
                ? leftSideX
                : clamp(rightSideX, panel.margin, maxX);
        double preferredY = node.y + node.height / 2.0 - panel.height / 2.0 + panel.offsetY;
        double y = clamp(preferredY, panel.margin, layout.reference.height - panel.margin - panel.height);
        return new PanelBounds(panel, x, y);
    }

    /**
     * If min exceeds max, for example a panel taller than the reference area, the result is min,
     * so the panel sticks to the margin.
     */
    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(value, max));
    }

    private static String upgradeBlockReasonKey(UpgradeBlockReason reason) {
        return switch (reason) {
            case MAX_RANK -> "gui.ananke.skills.upgrade_blocked.max_rank";
            case ADVENTURE_LEVEL_TOO_LOW -> "gui.ananke.skills.upgrade_blocked.adventure_level";
            case ADVENTURE_XP_TOO_LOW -> "gui.ananke.skills.upgrade_blocked.adventure_xp";
            // Only call this with a blocking reason; NONE throws.
            case NONE -> throw new IllegalArgumentException("NONE has no block-reason tooltip");
        };
    }

    private void drawLabelAndValue(
            GuiGraphics graphics,
            CharacterScreenLayout layout,
            String section,
            String rowName,
            String labelKey,
            String value
    ) {
        // The layout must define both "<row>Label" and "<row>Value" text entries for the section.
        drawText(graphics, Component.m_237115_(labelKey), layout.text(section, rowName + "Label"));
        drawText(graphics, Component.m_237113_(value), layout.text(section, rowName + "Value"));
    }

    /**
     * Sums the XP needed for levels 1 through level-1. A level of 1 or less gives 0, and level 3
     * gives the need of level 1 plus level 2. A long is used so large sums do not overflow an int.
     */
    private static long totalXpAtStartOfLevel(int level) {
        long totalXp = 0L;
        for (int lowerLevel = 1; lowerLevel < level; lowerLevel++) {
            totalXp += PlayerRpgData.xpRequiredForNextLevel(lowerLevel);
        }
        return totalXp;
    }

    private static String formatNumber(long value) {
        // Locale.ROOT keeps comma grouping whatever the player's locale, so 12345 becomes
        // "12,345".
        return String.format(Locale.ROOT, "%,d", value);
    }

    private void drawText(
            GuiGraphics graphics,
            Component text,
            CharacterScreenLayout.TextElement element
    ) {
        drawTextAt(graphics, text, element, element.x, element.y, element.align);
    }

    private void drawTextAt(
            GuiGraphics graphics,
            Component text,
            CharacterScreenLayout.TextElement element,
            double x,
            double y,
            String align
    ) {
        var pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(x, y, 0.0);
        pose.m_85841_((float) element.scale, (float) element.scale, 1.0F);

        // Offsets are applied after scaling, so x is the anchor for the center or right edge. Any
        // other align value is treated as left.
        float localX = switch (align) {
            case "center" -> -f_96547_.m_92852_(text) / 2.0F;
            case "right" -> -f_96547_.m_92852_(text);
            default -> 0.0F;
        };
        graphics.drawString(f_96547_, text.m_7532_(), localX, 0.0F, element.parsedColor(), element.shadow);
        pose.m_85849_();
    }

    /**
     * Same as drawTextAt, but the given color replaces the element's color.
     */
    private void drawColoredTextAt(
            GuiGraphics graphics,
            Component text,
            CharacterScreenLayout.TextElement element,
            double x,
            double y,
            String align,
            int color
    ) {
        var pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(x, y, 0.0);
        pose.m_85841_((float) element.scale, (float) element.scale, 1.0F);

        float localX = switch (align) {
            case "center" -> -f_96547_.m_92852_(text) / 2.0F;
            case "right" -> -f_96547_.m_92852_(text);
            default -> 0.0F;
        };
        graphics.drawString(f_96547_, text.m_7532_(), localX, 0.0F, color, element.shadow);
        pose.m_85849_();
    }

    private void drawFormattedText(
            GuiGraphics graphics,
            FormattedCharSequence text,
            CharacterScreenLayout.TextElement element,
            double y
    ) {
        var pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(element.x, y, 0.0);
        pose.m_85841_((float) element.scale, (float) element.scale, 1.0F);

        float localX = switch (element.align) {
            case "center" -> -f_96547_.m_92724_(text) / 2.0F;
            case "right" -> -f_96547_.m_92724_(text);
            default -> 0.0F;
        };
        graphics.drawString(f_96547_, text, localX, 0.0F, element.parsedColor(), element.shadow);
        pose.m_85849_();
    }

    private void drawButtonText(
            GuiGraphics graphics,
            Component text,
            double x,
            double y,
            double scale,
            int color
    ) {
        var pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(x, y, 0.0);
        pose.m_85841_((float) scale, (float) scale, 1.0F);
        // Button text is always centered on x and drawn with a shadow.
        float localX = -f_96547_.m_92852_(text) / 2.0F;
        graphics.drawString(f_96547_, text.m_7532_(), localX, 0.0F, color, true);
        pose.m_85849_();
    }

    private void renderLayoutGuides(GuiGraphics graphics, CharacterScreenLayout layout) {
        // Outlines the 512x288 reference frame that all layout coordinates use.
        graphics.m_280637_(0, 0, 512, 288, 0xFF55FFFF);
        for (Tab tab : Tab.values()) {
            outlineRect(graphics, layout.tab(tab.layoutName), 0xFFFF55FF);
        }
    }

    private void renderDebugText(GuiGraphics graphics, int mouseX, int mouseY, double localMouseX, double localMouseY, Transform transform) {
        boolean inside = transform.inside(localMouseX, localMouseY);
        String local = inside
                ? String.format(Locale.ROOT, "%.1f, %.1f", localMouseX, localMouseY)
                : Component.m_237115_("gui.ananke.debug.outside").getString();

        Component[] lines = {
                Component.m_237110_("gui.ananke.debug.screen", mouseX, mouseY),
                Component.m_237110_("gui.ananke.debug.local", local),
                Component.m_237110_("gui.ananke.debug.scale", String.format(Locale.ROOT, "%.4f", transform.scale)),
                Component.m_237110_("gui.ananke.debug.tab", Component.m_237115_(activeTab.translationKey))
        };

        // The backdrop is sized from the widest line, and rows are 11 apart.
        int width = 0;
        for (Component line : lines) {
            width = Math.max(width, f_96547_.m_92852_(line));
        }

        graphics.m_280509_(4, 4, 8 + width + 4, 8 + lines.length * 11, 0xD0101010);
        for (int index = 0; index < lines.length; index++) {
            graphics.m_280614_(f_96547_, lines[index], 8, 8 + index * 11, 0xFFFFFF, true);
        }
    }

    private Transform transform() {
        CharacterScreenLayout layout = CharacterScreenLayoutLoader.current();
        // The smaller ratio fits the whole 512x288 frame while keeping its aspect. With sides 1024
        // and 600, the scale is min(2.0, 2.083) = 2.0, the frame becomes 1024x576, and the origin
        // is (0, 12). Leftover space is split evenly to center the frame.
        double fitScale = Math.min(
                this.f_96543_ / 512.0,
                this.f_96544_ / 288.0
        );
        double scale = fitScale * layout.reference.screenScale();
        double panelWidth = 512.0 * scale;
        double panelHeight = 288.0 * scale;
        return new Transform(scale, (this.f_96543_ - panelWidth) / 2.0, (this.f_96544_ - panelHeight) / 2.0);
    }

    private static void outlineRect(GuiGraphics graphics, CharacterScreenLayout.Rect rect, int color) {
        graphics.m_280637_(
                (int) Math.floor(rect.x),
                (int) Math.floor(rect.y),
                Math.max(1, (int) Math.ceil(rect.width)),
                Math.max(1, (int) Math.ceil(rect.height)),
                color
        );
    }

    /**
     * Maps screen points into the 512x288 reference space; toLocal undoes the origin and scale.
     */
    private record Transform(double scale, double originX, double originY) {
        private double toLocalX(double screenX) {
            return (screenX - originX) / scale;
        }

        private double toLocalY(double screenY) {
            return (screenY - originY) / scale;
        }

        private boolean inside(double localX, double localY) {
            // Bounds are half-open, so 512 and 288 themselves are outside.
            return localX >= 0.0 && localX < 512.0 && localY >= 0.0 && localY < 288.0;
        }
    }

    private record PanelBounds(CharacterScreenLayout.DetailPanel panel, double x, double y) {
        private boolean contains(double localX, double localY) {
            return localX >= x
                    && localX < x + panel.width
                    && localY >= y
                    && localY < y + panel.height;
        }

        /**
         * Adds the panel origin to the panel-relative button rectangle, matching the translation
         * used when it is drawn.
         */
        private boolean containsUpgradeButton(double localX, double localY) {
            CharacterScreenLayout.PurchaseButton button = panel.upgradeButton;
            return localX >= x + button.x
                    && localX < x + button.x + button.width
                    && localY >= y + button.y
                    && localY < y + button.y + button.height;
        }
    }

    private enum Tab {
        OVERVIEW("overview", "gui.ananke.tab.overview"),
        SKILLS("skills", "gui.ananke.tab.skills"),
        TALENTS("talents", "gui.ananke.tab.talents");

        private final String layoutName;
        private final String translationKey;

        Tab(String layoutName, String translationKey) {
            this.layoutName = layoutName;
            this.translationKey = translationKey;
        }
    }

    private enum TalentCategory {
        ATHENA("athena", "gui.ananke.talents.athena"),
        ARES("ares", "gui.ananke.talents.ares"),
        HERMES("hermes", "gui.ananke.talents.hermes"),
        TYCHE("tyche", "gui.ananke.talents.tyche");

        private final String id;
        private final String translationKey;

        TalentCategory(String id, String translationKey) {
            this.id = id;
            this.translationKey = translationKey;
        }
    }

    private enum PurchaseButtonState {
        NORMAL(0),
        HOVER(18),
        PRESSED(36),
        DISABLED(54);

        private final int sourceY;

        PurchaseButtonState(int sourceY) {
            this.sourceY = sourceY;
        }
    }
}
