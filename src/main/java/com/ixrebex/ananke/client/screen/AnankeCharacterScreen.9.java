package com.ixrebex.ananke.client.screen;
import com.ixrebex.ananke.client.gui.AnankeTooltipRenderer;
import com.ixrebex.ananke.client.layout.CharacterScreenLayout;
import com.ixrebex.ananke.network.AnankeNetwork;
import com.ixrebex.ananke.network.ClientRpgData;
import com.ixrebex.ananke.network.PurchaseGrowthSkillC2SPacket;
import com.ixrebex.ananke.player.PlayerRpgSnapshot;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public final class AnankeCharacterScreen extends Screen {
    private static final ResourceLocation TALENT_NODE = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/talent_node_28x168_sprite_sheet.png");
    private static final ResourceLocation RETRIBUTION_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/retribution_16x16.png");
    private static final ResourceLocation REVERSAL_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/reversal_16x16.png");
    private static final ResourceLocation CINDER_GUARD_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/cinder_guard_16x16.png");
    private static final ResourceLocation BACKDRAFT_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/backdraft_16x16.png");
    private static final ResourceLocation PYREBORN_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/pyreborn_16x16.png");
    private static final ResourceLocation DETAIL_PANEL = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/tooltip/ananke_detail_panel.png");
    private static final ResourceLocation PURCHASE_BUTTON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/purchase_button.png");
    private boolean selectedRetributionNode;
    private boolean selectedReversalNode;
    private boolean selectedCinderGuardNode;
    private boolean selectedBackdraftNode;
    private boolean selectedPyrebornNode;

    private record TalentRequirement(Component text, boolean met) {}
    /**
     * Detail panel for rebuff, which has a single rank. The panel is laid out top to bottom:
     * title, wrapped description, current rank, current effect, then either the max-rank line or
     * the requirements and purchase button. Each wrapped line takes 7.5px.
     */
    private void renderRebuffPanel(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot s) {
        CharacterScreenLayout.TalentNode node = layout.talentNode("rebuff");
        CharacterScreenLayout.DetailPanel panel = layout.detailPanel();
        int rank = s.rebuff();
        List<FormattedCharSequence> description = descriptionLinesForTalent(panel, "rebuff");
        List<FormattedCharSequence> current = talentEffectLines(panel, "rebuff", rank, false);
        double currentY = panel.description.y + description.size() * 7.5 + 6.0;
        double effectY = currentY + 18.0;
        double reqY = effectY + current.size() * 7.5 + 6.0;
        // Requirements are only built while rebuff is unranked. At rank 1 the list is empty and no
        // purchase button is drawn.
        List<TalentRequirement> requirements = rank < 1 ? rebuffRequirements(s) : List.of();
        // Unranked height is the header (12) plus 12px per requirement, an 8px gap, the 18px
        // button and 6px padding. For example, with description.y 30, 3 description lines, 2
        // effect lines and 2 requirements: reqY = 97.5, height = 165.5, drawn as 165.
        double height = rank >= 1 ? reqY + 18.0 + 6.0 : reqY + 12.0 + requirements.size() * 12 + 8.0 + 18.0 + 6.0;
        // Places the panel right of the node but pulls it left so it ends panel.margin from the
        // right edge.
        double px = Math.min(node.x + node.width + panel.gap, layout.reference.width - panel.margin - panel.width);
        // Math.max is applied last, so when the panel is taller than the screen allows, the top
        // margin wins and the bottom overflows.
        double py = Math.max(panel.margin, Math.min(node.y, layout.reference.height - panel.margin - height));
        // Everything below is drawn relative to (px, py). The pushed pose must be popped at the
        // end of the method, or later drawing inherits this offset.
        PoseStack pose = graphics.m_280168_(); pose.m_85836_(); pose.m_85837_(px, py, 0.0);
        AnankeTooltipRenderer.drawNineSlice(graphics, DETAIL_PANEL, 32, 8, 0, 0, 176, (int)height);
        drawTextAt(graphics, Component.m_237115_("talents.ananke.rebuff.name"), panel.title, 14.0, 8.0, "left");
        drawWrappedAt(graphics, description, panel.description, panel.description.y);
        drawTextAt(graphics, Component.m_237110_("gui.ananke.talents.current_rank", rank, 1), panel.currentLevel, 14.0, currentY, "left");
        drawWrappedAt(graphics, current, panel.nextCost, effectY);
        if (rank >= 1) drawTextAt(graphics, Component.m_237115_("gui.ananke.talents.max_rank"), panel.nextCost, 14.0, reqY, "left");
        else {
            drawTextAt(graphics, Component.m_237115_("gui.ananke.talents.requirements"), panel.nextCost, 14.0, reqY, "left");
            // Each requirement row is green when met and red when not.
            for (int i = 0; i < requirements.size(); i++) { TalentRequirement req = requirements.get(i); drawColoredTextAt(graphics, req.text(), panel.description, 14.0, reqY + 12.0 + i * 12, "left", req.met() ? 0x7FCB72 : 0xE06A62); }
            // enabled comes from rebuffRequirementsMet, not from the list drawn above. Both must
            // agree, or the button state will contradict the row colours.
            double buttonY = reqY + 12.0 + requirements.size() * 12 + 8.0; boolean enabled = rebuffRequirementsMet(s);
            // The button texture is 56x72 in 18px rows. v 0 is the enabled look and v 54 the
            // disabled one.
            graphics.m_280411_(PURCHASE_BUTTON, 60, (int)buttonY, 56, 18, 0.0F, enabled ? 0.0F : 54.0F, 56, 18, 56, 72);
            // 88 is the horizontal midpoint of the 56px button drawn at x 60.
            drawButtonText(graphics, Component.m_237115_("gui.ananke.skills.upgrade"), 88.0, buttonY + 5.0, 0.8, enabled ? 0xE8D8A6 : 0x8A877E);
        }
        pose.m_85849_();
    }
    /**
     * Unlike renderSimpleNode, any rank above 0 selects the ranked row (56) before selection or
     * hover is checked. A partly ranked retribution node never shows as hovered or selected. Rank
     * 3 or more shows the maxed row.
     */
    private void renderRetribution(GuiGraphics g, CharacterScreenLayout l, PlayerRpgSnapshot s, double x, double y) { CharacterScreenLayout.TalentNode n = l.talentNode("retribution"); int sy = s.retribution() >= 3 ? 140 : s.retribution() > 0 ? 56 : (selectedRetributionNode ? 112 : n.contains(x, y) ? 84 : (retributionRequirementsMet(s) ? 28 : 0)); g.m_280411_(TALENT_NODE, (int)n.x, (int)n.y, 28, 28, 0.0F, sy, 28, 28, 28, 168); g.m_280411_(RETRIBUTION_ICON, (int)n.x + 6, (int)n.y + 6, 16, 16, 0.0F, 0.0F, 16, 16, 16, 16); }
    /**
     * Reversal has one rank, so any rank shows the maxed row and the ranked row is never used.
     */
    private void renderReversal(GuiGraphics g, CharacterScreenLayout l, PlayerRpgSnapshot s, double x, double y) { CharacterScreenLayout.TalentNode n = l.talentNode("reversal"); int sy = s.reversal() >= 1 ? 140 : (selectedReversalNode ? 112 : n.contains(x, y) ? 84 : (reversalRequirementsMet(s) ? 28 : 0)); g.m_280411_(TALENT_NODE, (int)n.x, (int)n.y, 28, 28, 0.0F, sy, 28, 28, 28, 168); g.m_280411_(REVERSAL_ICON, (int)n.x + 6, (int)n.y + 6, 16, 16, 0.0F, 0.0F, 16, 16, 16, 16); }
    /**
     * Retribution allows up to 3 ranks, reversal only 1.
     */
    private void renderRetributionPanel(GuiGraphics g, CharacterScreenLayout l, PlayerRpgSnapshot s) { renderSimpleTalentPanel(g, l, s, "retribution", s.retribution(), 3, retributionRequirements(s), retributionRequirementsMet(s)); }
    private void renderReversalPanel(GuiGraphics g, CharacterScreenLayout l, PlayerRpgSnapshot s) { renderSimpleTalentPanel(g, l, s, "reversal", s.reversal(), 1, reversalRequirements(s), reversalRequirementsMet(s)); }
    /**
     * Fire ward chain: each tier needs fire ward 5/10/15, adventure level 10/15/20, and the
     * previous talent at rank 1. The last tier needs 3 unspent points instead of 1.
     */
    private List<TalentRequirement> cinderGuardRequirements(PlayerRpgSnapshot s) { return List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.fire_ward", 5, s.fireWard()), s.fireWard() >= 5), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 10, s.adventureLevel()), s.adventureLevel() >= 10), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1)); }
    private List<TalentRequirement> backdraftRequirements(PlayerRpgSnapshot s) { return List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.fire_ward", 10, s.fireWard()), s.fireWard() >= 10), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.cinder_guard", 1, s.cinderGuard()), s.cinderGuard() >= 1), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 15, s.adventureLevel()), s.adventureLevel() >= 15), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1)); }
    private List<TalentRequirement> pyrebornRequirements(PlayerRpgSnapshot s) { return List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.fire_ward", 15, s.fireWard()), s.fireWard() >= 15), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.backdraft", 1, s.backdraft()), s.backdraft() >= 1), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 20, s.adventureLevel()), s.adventureLevel() >= 20), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points_amount", 3, s.unspentTalentPoints()), s.unspentTalentPoints() >= 3)); }
    /**
     * Blastproof chain with the same thresholds and ordering as the fire ward chain.
     */
    private List<TalentRequirement> aftershockGuardRequirements(PlayerRpgSnapshot s) { return List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.blastproof", 5, s.blastproof()), s.blastproof() >= 5), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 10, s.adventureLevel()), s.adventureLevel() >= 10), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1)); }
    private List<TalentRequirement> resonantRetortRequirements(PlayerRpgSnapshot s) { return List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.blastproof", 10, s.blastproof()), s.blastproof() >= 10), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.aftershock_guard", 1, s.aftershockGuard()), s.aftershockGuard() >= 1), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 15, s.adventureLevel()), s.adventureLevel() >= 15), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1)); }
    private List<TalentRequirement> blastTransmutationRequirements(PlayerRpgSnapshot s) { return List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.blastproof", 15, s.blastproof()), s.blastproof() >= 15), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.resonant_retort", 1, s.resonantRetort()), s.resonantRetort() >= 1), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 20, s.adventureLevel()), s.adventureLevel() >= 20), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points_amount", 3, s.unspentTalentPoints()), s.unspentTalentPoints() >= 3)); }
    /**
     * A node counts as available only when every requirement in its list is met, re-evaluated each
     * frame.
     */
    private void renderCinderGuard(GuiGraphics g, CharacterScreenLayout l, PlayerRpgSnapshot s, double x, double y) { renderSimpleNode(g, l.talentNode("cinder_guard"), CINDER_GUARD_ICON, s.cinderGuard(), 1, selectedCinderGuardNode, l.talentNode("cinder_guard").contains(x, y), cinderGuardRequirements(s).stream().allMatch(TalentRequirement::met)); }
    private void renderBackdraft(GuiGraphics g, CharacterScreenLayout l, PlayerRpgSnapshot s, double x, double y) { renderSimpleNode(g, l.talentNode("backdraft"), BACKDRAFT_ICON, s.backdraft(), 1, selectedBackdraftNode, l.talentNode("backdraft").contains(x, y), backdraftRequirements(s).stream().allMatch(TalentRequirement::met)); }
    private void renderPyreborn(GuiGraphics g, CharacterScreenLayout l, PlayerRpgSnapshot s, double x, double y) { renderSimpleNode(g, l.talentNode("pyreborn"), PYREBORN_ICON, s.pyreborn(), 1, selectedPyrebornNode, l.talentNode("pyreborn").contains(x, y), pyrebornRequirements(s).stream().allMatch(TalentRequirement::met)); }
    // Sprite sheet rows (28px each): locked, available, ranked, hovered, selected, maxed
    private void renderSimpleNode(GuiGraphics g, CharacterScreenLayout.TalentNode n, ResourceLocation icon, int rank, int max, boolean selected, boolean hover, boolean enabled) { int sy = rank >= max ? 140 : (selected ? 112 : hover ? 84 : (rank > 0 ? 56 : (enabled ? 28 : 0))); g.m_280411_(TALENT_NODE, (int)n.x, (int)n.y, 28, 28, 0.0F, sy, 28, 28, 28, 168); g.m_280411_(icon, (int)n.x + 6, (int)n.y + 6, 16, 16, 0.0F, 0.0F, 16, 16, 16, 16); }
    private void renderCinderGuardPanel(GuiGraphics g, CharacterScreenLayout l, PlayerRpgSnapshot s) { renderSimpleTalentPanel(g, l, s, "cinder_guard", s.cinderGuard(), 1, cinderGuardRequirements(s), cinderGuardRequirements(s).stream().allMatch(TalentRequirement::met)); }
    private void renderBackdraftPanel(GuiGraphics g, CharacterScreenLayout l, PlayerRpgSnapshot s) { renderSimpleTalentPanel(g, l, s, "backdraft", s.backdraft(), 1, backdraftRequirements(s), backdraftRequirements(s).stream().allMatch(TalentRequirement::met)); }
    private void renderPyrebornPanel(GuiGraphics g, CharacterScreenLayout l, PlayerRpgSnapshot s) { renderSimpleTalentPanel(g, l, s, "pyreborn", s.pyreborn(), 1, pyrebornRequirements(s), pyrebornRequirements(s).stream().allMatch(TalentRequirement::met)); }
    /**
     * Click handling for a simple talent panel. It rebuilds the panel geometry from the same line
     * counts, and the button hit box only works if this matches where the panel is drawn. The node
     * width is taken as a fixed 28. For example, with description.y 30, d=2, c=1, n=1: ry = 96.
     * With 3 requirements the button spans y 152..170 and x 60..116 inside the panel, and h = 176.
     * A purchase packet is sent only below max rank with requirements met. Any other click inside
     * the panel bounds still returns true and is consumed without a purchase.
     */
    private boolean handleSimpleTalentPanelClick(CharacterScreenLayout l, double x, double y, String id, int rank, int max, List<TalentRequirement> reqs, boolean enabled) { CharacterScreenLayout.DetailPanel p = l.detailPanel(); ClientRpgData.snapshot(); int d = descriptionLinesForTalent(p, id).size(), c = talentEffectLines(p, id, rank, false).size(), n = talentNextEffectLines(p, id, rank, max).size(); double cy = p.description.y + d * 7.5 + 6.0, ey = cy + 18.0, ry = ey + c * 7.5 + 6.0 + n * 7.5 + 6.0, h = rank >= max ? ry + 6.0 : ry + 12.0 + reqs.size() * 12 + 8.0 + 18.0 + 6.0; double px = Math.min(l.talentNode(id).x + 28.0 + p.gap, l.reference.width - p.margin - p.width), py = Math.max(p.margin, Math.min(l.talentNode(id).y, l.reference.height - p.margin - h)); if (x >= px + 60.0 && x < px + 116.0 && y >= py + ry + 12.0 + reqs.size() * 12 + 8.0 && y < py + ry + 12.0 + reqs.size() * 12 + 26.0 && rank < max && enabled) { playButtonClickSound(); AnankeNetwork.sendToServer(new PurchaseGrowthSkillC2SPacket(id)); return true; } return x >= px && x < px + p.width && y >= py && y < py + h; }

}
