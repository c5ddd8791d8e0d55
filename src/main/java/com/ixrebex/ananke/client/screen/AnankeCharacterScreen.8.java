package com.ixrebex.ananke.client.screen;
import com.ixrebex.ananke.client.gui.AnankeTooltipRenderer;
import com.ixrebex.ananke.client.layout.CharacterScreenLayout;
import com.ixrebex.ananke.growth.GrowthUpgradeRules;
import com.ixrebex.ananke.player.PlayerRpgSnapshot;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * Character screen that draws the talent nodes and their detail panels. Each talent's requirement
 * thresholds appear both in its requirementsMet check, which drives the sprite and button, and in
 * its requirement list, which drives the coloured rows. Change both together.
 */
public final class AnankeCharacterScreen extends Screen {
    private static final ResourceLocation TALENT_NODE = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/talent_node_28x168_sprite_sheet.png");
    private static final ResourceLocation UNYIELDING_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/unyielding_icon_16x16.png");
    private static final ResourceLocation REBUFF_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/rebuff_16x16.png");
    private static final ResourceLocation DEFIANCE_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/defiance_16x16.png");
    private static final ResourceLocation BULWARK_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/bulwark_16x16.png");
    private static final ResourceLocation LAST_GRACE_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/last_grace_16x16.png");
    private static final ResourceLocation DETAIL_PANEL = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/tooltip/ananke_detail_panel.png");
    private static final ResourceLocation PURCHASE_BUTTON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/purchase_button.png");
    private boolean selectedUnyieldingNode;
    private boolean selectedRebuffNode;
    private boolean selectedDefianceNode;
    private boolean selectedBulwarkNode;
    private boolean selectedLastGraceNode;

    private void renderLastGrace(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot snapshot, double localX, double localY) {
        CharacterScreenLayout.TalentNode node = layout.talentNode("last_grace");
        // Sprite row: maxed, selected, hovered, ranked, purchasable, locked
        int sourceY = snapshot.lastGrace() >= 1 ? 140 : this.selectedLastGraceNode ? 112 : node.contains(localX, localY) ? 84 : snapshot.lastGrace() > 0 ? 56 : this.lastGraceRequirementsMet(snapshot) ? 28 : 0;
        graphics.m_280411_(TALENT_NODE, (int)node.x, (int)node.y, 28, 28, 0.0f, sourceY, 28, 28, 28, 168);
        // The 16 px icon is offset by (28 - 16) / 2 = 6 so it sits centred in the 28 px node cell.
        graphics.m_280411_(LAST_GRACE_ICON, (int)node.x + 6, (int)node.y + 6, 16, 16, 0.0f, 0.0f, 16, 16, 16, 16);
    }

    private boolean lastGraceRequirementsMet(PlayerRpgSnapshot s) {
        // This is false once the talent is owned (rank 1 is the cap), so the purchase button turns
        // disabled. The cost here is 3 unspent points, not 1.
        return s.lastGrace() < 1 && s.aegis() >= 3 && s.adventureLevel() >= 20 && s.unspentTalentPoints() >= 3;
    }

    /**
     * These rows must mirror lastGraceRequirementsMet. Each row's second argument is the actual
     * value shown beside the required one.
     */
    private List<TalentRequirement> lastGraceRequirements(PlayerRpgSnapshot s) {
        return List.of(
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.aegis", new Object[]{3, s.aegis()}), s.aegis() >= 3),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", new Object[]{20, s.adventureLevel()}), s.adventureLevel() >= 20),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points_amount", new Object[]{3, s.unspentTalentPoints()}), s.unspentTalentPoints() >= 3));
    }

    private void renderDefiance(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot snapshot, double localX, double localY) {
        CharacterScreenLayout.TalentNode node = layout.talentNode("defiance");
        // Defiance has three ranks, so the 56 row marks a partly ranked node that is not maxed,
        // hovered or selected.
        int sourceY = snapshot.defiance() >= 3 ? 140 : this.selectedDefianceNode ? 112 : node.contains(localX, localY) ? 84 : snapshot.defiance() > 0 ? 56 : this.defianceRequirementsMet(snapshot) ? 28 : 0;
        graphics.m_280411_(TALENT_NODE, (int)node.x, (int)node.y, 28, 28, 0.0f, sourceY, 28, 28, 28, 168);
        graphics.m_280411_(DEFIANCE_ICON, (int)node.x + 6, (int)node.y + 6, 16, 16, 0.0f, 0.0f, 16, 16, 16, 16);
    }

    private boolean defianceRequirementsMet(PlayerRpgSnapshot s) {
        int rank = s.defiance();
        // The required adventure level is looked up for the current rank, so it gates the next
        // purchase. Each rank costs one point and needs at least one rank of Unyielding.
        return rank < 3 && s.unspentTalentPoints() >= 1 && s.unyielding() >= 1 && s.adventureLevel() >= GrowthUpgradeRules.defianceRequiredAdventureLevel(rank);
    }

    private List<TalentRequirement> defianceRequirements(PlayerRpgSnapshot s) {
        // This uses the same rank-based level as defianceRequirementsMet, so the displayed target
        // matches the check.
        int level = GrowthUpgradeRules.defianceRequiredAdventureLevel(s.defiance());
        return List.of(
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.unyielding", new Object[]{1, s.unyielding()}), s.unyielding() >= 1),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", new Object[]{level, s.adventureLevel()}), s.adventureLevel() >= level),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", new Object[]{s.unspentTalentPoints()}), s.unspentTalentPoints() >= 1));
    }

    private void renderDefiancePanel(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot s) {
        CharacterScreenLayout.TalentNode node = layout.talentNode("defiance");
        CharacterScreenLayout.DetailPanel panel = layout.detailPanel();
        int rank = s.defiance();
        List<FormattedCharSequence> description = this.descriptionLinesForTalent(panel, "defiance");
        List<FormattedCharSequence> current = this.talentEffectLines(panel, "defiance", rank, false);
        // At max rank there is no next effect or requirement block, so both lists are empty and
        // add no height.
        List<FormattedCharSequence> next = rank < 3 ? this.talentEffectLines(panel, "defiance", rank, true) : List.of();
        List<TalentRequirement> requirements = rank < 3 ? this.defianceRequirements(s) : List.of();
        // Wrapped lines advance 7.5 px each, and every block ends with a 6 px gap. For example, a
        // description at y = 20 with 2 lines puts currentY at 20 + 15 + 6 = 41.
        double currentY = panel.description.y + (double)description.size() * 7.5 + 6.0;
        double effectY = currentY + 18.0;
        double nextY = effectY + (double)current.size() * 7.5 + 6.0;
        double reqY = nextY + (double)next.size() * 7.5 + 6.0;
        // Below max rank this adds the requirements header (12), 12 px per requirement row, an 8
        // px gap, the 18 px button and 6 px bottom padding. With three requirements that is reqY +
        // 80. At max rank only the max-rank line and padding follow reqY.
        double height = rank >= 3 ? reqY + 18.0 + 6.0 : reqY + 12.0 + (double)requirements.size() * 12.0 + 8.0 + 18.0 + 6.0;
        // The panel opens to the left of the node but never closer than the margin to the left
        // edge.
        double px = Math.max(panel.margin, node.x - panel.gap - panel.width);
        // The panel aligns with the node's top and moves up if it would overrun the bottom. The
        // outer max runs last, so a panel taller than the screen is pinned to the top margin
        // instead.
        double py = Math.max(panel.margin, Math.min(node.y, (double)layout.reference.height - panel.margin - height));
        com.mojang.blaze3d.vertex.PoseStack pose = graphics.m_280168_();
        // Everything drawn until the matching pop uses panel-local coordinates from the
        // translation below. The pop must run on both branches.
        pose.m_85836_();
        pose.m_85837_(px, py, 0.0);
        // Height is truncated to int, so a half pixel from the 7.5 px line steps is dropped.
        AnankeTooltipRenderer.drawNineSlice(graphics, DETAIL_PANEL, 32, 8, 0, 0, 176, (int)height);
        this.drawTextAt(graphics, Component.m_237115_("talents.ananke.defiance.name"), panel.title, 14.0, 8.0, "left");
        this.drawWrappedAt(graphics, description, panel.description, panel.description.y);
        this.drawTextAt(graphics, Component.m_237110_("gui.ananke.talents.current_rank", new Object[]{rank, 3}), panel.currentLevel, 14.0, currentY, "left");
        this.drawWrappedAt(graphics, current, panel.nextCost, effectY);
        if (rank >= 3) {
            this.drawTextAt(graphics, Component.m_237115_("gui.ananke.talents.max_rank"), panel.nextCost, 14.0, nextY, "left");
        } else {
            this.drawWrappedAt(graphics, next, panel.nextCost, nextY);
            this.drawTextAt(graphics, Component.m_237115_("gui.ananke.talents.requirements"), panel.nextCost, 14.0, reqY, "left");
            for (int i = 0; i < requirements.size(); ++i) {
                TalentRequirement req = requirements.get(i);
                // The colour reflects each requirement individually, while the button below
                // reflects all of them together.
                this.drawColoredTextAt(graphics, req.text(), panel.description, 14.0, reqY + 12.0 + (double)i * 12.0, "left", req.met() ? 8375154 : 14707298);
            }
            double buttonY = reqY + 12.0 + (double)requirements.size() * 12.0 + 8.0;
            boolean enabled = this.defianceRequirementsMet(s);
            // The button is centred in the 176 px panel, since (176 - 56) / 2 = 60. On the 56x72
            // sheet, v = 54 selects the disabled look.
            graphics.m_280411_(PURCHASE_BUTTON, 60, (int)buttonY, 56, 18, 0.0f, enabled ? 0.0f : 54.0f, 56, 18, 56, 72);
            // 88 is the button's centre, 60 + 56 / 2.
            this.drawButtonText(graphics, Component.m_237115_("gui.ananke.skills.upgrade"), 88.0, buttonY + 5.0, 0.8, enabled ? 15259814 : 9078654);
        }
        pose.m_85849_();
    }

    private void renderBulwark(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot s, double localX, double localY) {
        CharacterScreenLayout.TalentNode node = layout.talentNode("bulwark");
        // Bulwark has one rank, so there is no partly ranked row. An unowned node is either
        // purchasable (28) or locked (0).
        int sourceY = s.bulwark() >= 1 ? 140 : this.selectedBulwarkNode ? 112 : node.contains(localX, localY) ? 84 : this.bulwarkRequirementsMet(s) ? 28 : 0;
        graphics.m_280411_(TALENT_NODE, (int)node.x, (int)node.y, 28, 28, 0.0f, sourceY, 28, 28, 28, 168);
        graphics.m_280411_(BULWARK_ICON, (int)node.x + 6, (int)node.y + 6, 16, 16, 0.0f, 0.0f, 16, 16, 16, 16);
    }

    private boolean bulwarkRequirementsMet(PlayerRpgSnapshot s) {
        // This needs Defiance at its cap of 3 and costs 3 points.
        return s.bulwark() < 1 && s.defiance() >= 3 && s.adventureLevel() >= 20 && s.unspentTalentPoints() >= 3;
    }

    private List<TalentRequirement> bulwarkRequirements(PlayerRpgSnapshot s) {
        return List.of(
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.defiance", new Object[]{3, s.defiance()}), s.defiance() >= 3),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", new Object[]{20, s.adventureLevel()}), s.adventureLevel() >= 20),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points_amount", new Object[]{3, s.unspentTalentPoints()}), s.unspentTalentPoints() >= 3));
    }

    private void renderBulwarkPanel(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot s) {
        CharacterScreenLayout.TalentNode node = layout.talentNode("bulwark");
        CharacterScreenLayout.DetailPanel panel = layout.detailPanel();
        int rank = s.bulwark();
        List<FormattedCharSequence> description = this.descriptionLinesForTalent(panel, "bulwark");
        List<FormattedCharSequence> current = this.talentEffectLines(panel, "bulwark", rank, false);
        double currentY = panel.description.y + (double)description.size() * 7.5 + 6.0;
        double effectY = currentY + 18.0;
        // A single-rank talent has no next-effect block, so requirements follow the current effect
        // directly.
        double reqY = effectY + (double)current.size() * 7.5 + 6.0;
        List<TalentRequirement> requirements = rank < 1 ? this.bulwarkRequirements(s) : List.of();
        double height = rank >= 1 ? reqY + 18.0 + 6.0 : reqY + 12.0 + (double)requirements.size() * 12.0 + 8.0 + 18.0 + 6.0;
        double px = Math.max(panel.margin, node.x - panel.gap - panel.width);
        double py = Math.max(panel.margin, Math.min(node.y, (double)layout.reference.height - panel.margin - height));
        com.mojang.blaze3d.vertex.PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(px, py, 0.0);
        AnankeTooltipRenderer.drawNineSlice(graphics, DETAIL_PANEL, 32, 8, 0, 0, 176, (int)height);
        this.drawTextAt(graphics, Component.m_237115_("talents.ananke.bulwark.name"), panel.title, 14.0, 8.0, "left");
        this.drawWrappedAt(graphics, description, panel.description, panel.description.y);
        this.drawTextAt(graphics, Component.m_237110_("gui.ananke.talents.current_rank", new Object[]{rank, 1}), panel.currentLevel, 14.0, currentY, "left");
        this.drawWrappedAt(graphics, current, panel.nextCost, effectY);
        if (rank >= 1) {
            // At max rank this line takes the place of the requirements header at reqY, which
            // keeps it inside the height computed above.
            this.drawTextAt(graphics, Component.m_237115_("gui.ananke.talents.max_rank"), panel.nextCost, 14.0, reqY, "left");
        } else {
            this.drawTextAt(graphics, Component.m_237115_("gui.ananke.talents.requirements"), panel.nextCost, 14.0, reqY, "left");
            for (int i = 0; i < requirements.size(); ++i) {
                TalentRequirement req = requirements.get(i);
                this.drawColoredTextAt(graphics, req.text(), panel.description, 14.0, reqY + 12.0 + (double)i * 12.0, "left", req.met() ? 8375154 : 14707298);
            }
            double buttonY = reqY + 12.0 + (double)requirements.size() * 12.0 + 8.0;
            boolean enabled = this.bulwarkRequirementsMet(s);
            graphics.m_280411_(PURCHASE_BUTTON, 60, (int)buttonY, 56, 18, 0.0f, enabled ? 0.0f : 54.0f, 56, 18, 56, 72);
            this.drawButtonText(graphics, Component.m_237115_("gui.ananke.skills.upgrade"), 88.0, buttonY + 5.0, 0.8, enabled ? 15259814 : 9078654);
        }
        pose.m_85849_();
    }

    private void renderLastGracePanel(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot snapshot) {
        CharacterScreenLayout.TalentNode node = layout.talentNode("last_grace");
        CharacterScreenLayout.DetailPanel panel = layout.detailPanel();
        int rank = snapshot.lastGrace();
        List<FormattedCharSequence> description = this.descriptionLinesForTalent(panel, "last_grace");
        List<FormattedCharSequence> currentEffect = this.talentEffectLines(panel, "last_grace", rank, false);
        double currentY = panel.description.y + (double)description.size() * 7.5 + 6.0;
        // The owned height stacks the rank line (18), the effect lines, a 6 px gap and the 18 px
        // max-rank line.
        double height = rank >= 1 ? currentY + 18.0 + (double)currentEffect.size() * 7.5 + 6.0 + 18.0 : this.talentPanelHeight(panel, rank, description.size(), currentEffect.size(), this.talentEffectLines(panel, "last_grace", rank, true).size(), 3);
        // Unlike the other panels, this one opens to the right of the node. It is pulled left if
        // it would cross the right margin.
        double px = Math.min(node.x + node.width + panel.gap, (double)layout.reference.width - panel.margin - panel.width);
        double py = Math.max(panel.margin, Math.min(node.y, (double)layout.reference.height - panel.margin - height));
        com.mojang.blaze3d.vertex.PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(px, py, 0.0);
        AnankeTooltipRenderer.drawNineSlice(graphics, DETAIL_PANEL, 32, 8, 0, 0, 176, (int)height);
        this.drawTextAt(graphics, Component.m_237115_("talents.ananke.last_grace.name"), panel.title, 14.0, 8.0, "left");
        this.drawWrappedAt(graphics, description, panel.description, panel.description.y);
        this.drawTextAt(graphics, Component.m_237110_("gui.ananke.talents.current_rank", new Object[]{rank, 1}), panel.currentLevel, 14.0, currentY, "left");
        double effectY = currentY + 18.0;
        this.drawWrappedAt(graphics, currentEffect, panel.nextCost, effectY);
        if (rank >= 1) {
            this.drawTextAt(graphics, Component.m_237115_("gui.ananke.talents.max_rank"), panel.nextCost, 14.0, effectY + (double)currentEffect.size() * 7.5 + 6.0, "left");
        } else {
            // This list repeats lastGraceRequirements and must stay in step with it and with
            // lastGraceRequirementsMet.
            List<TalentRequirement> requirements = List.of(
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.aegis", new Object[]{3, snapshot.aegis()}), snapshot.aegis() >= 3),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", new Object[]{20, snapshot.adventureLevel()}), snapshot.adventureLevel() >= 20),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points_amount", new Object[]{3, snapshot.unspentTalentPoints()}), snapshot.unspentTalentPoints() >= 3));
            double reqY = effectY + (double)currentEffect.size() * 7.5 + 6.0;
            this.drawTextAt(graphics, Component.m_237115_("gui.ananke.talents.requirements"), panel.nextCost, 14.0, reqY, "left");
            for (int i = 0; i < requirements.size(); ++i) {
                this.drawColoredTextAt(graphics, requirements.get(i).text(), panel.description, 14.0, reqY + 12.0 + (double)i * 12.0, "left", requirements.get(i).met() ? 8375154 : 14707298);
            }
            double buttonY = reqY + 12.0 + (double)requirements.size() * 12.0 + 8.0;
            boolean enabled = this.lastGraceRequirementsMet(snapshot);
            graphics.m_280411_(PURCHASE_BUTTON, 60, (int)buttonY, 56, 18, 0.0f, enabled ? 0.0f : 54.0f, 56, 18, 56, 72);
            this.drawButtonText(graphics, Component.m_237115_("gui.ananke.skills.upgrade"), 88.0, buttonY + 5.0, 0.8, enabled ? 15259814 : 9078654);
        }
        pose.m_85849_();
    }

    private void renderUnyielding(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot snapshot, double localX, double localY) {
        CharacterScreenLayout.TalentNode node = layout.talentNode("unyielding");
        int sourceY = snapshot.unyielding() >= 1 ? 140 : this.selectedUnyieldingNode ? 112 : node.contains(localX, localY) ? 84 : snapshot.unyielding() > 0 ? 56 : this.unyieldingRequirementsMet(snapshot) ? 28 : 0;
        graphics.m_280411_(TALENT_NODE, (int)node.x, (int)node.y, 28, 28, 0.0f, sourceY, 28, 28, 28, 168);
        graphics.m_280411_(UNYIELDING_ICON, (int)node.x + 6, (int)node.y + 6, 16, 16, 0.0f, 0.0f, 16, 16, 16, 16);
    }

    private void renderRebuff(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot snapshot, double localX, double localY) {
        CharacterScreenLayout.TalentNode node = layout.talentNode("rebuff");
        int sourceY = snapshot.rebuff() >= 1 ? 140 : this.selectedRebuffNode ? 112 : node.contains(localX, localY) ? 84 : this.rebuffRequirementsMet(snapshot) ? 28 : 0;
        graphics.m_280411_(TALENT_NODE, (int)node.x, (int)node.y, 28, 28, 0.0f, sourceY, 28, 28, 28, 168);
        graphics.m_280411_(REBUFF_ICON, (int)node.x + 6, (int)node.y + 6, 16, 16, 0.0f, 0.0f, 16, 16, 16, 16);
    }

    /**
     * Pairs a requirement's display text with whether the snapshot satisfies it. The flag only
     * picks the row colour.
     */
    private record TalentRequirement(Component text, boolean met) {
    }
}
