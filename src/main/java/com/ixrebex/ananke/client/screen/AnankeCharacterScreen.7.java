package com.ixrebex.ananke.client.screen;

import com.ixrebex.ananke.client.layout.CharacterScreenLayout;
import com.ixrebex.ananke.player.PlayerRpgSnapshot;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class AnankeCharacterScreen extends Screen {
    /**
     * Six 28-pixel state rows stacked in a 28x168 sheet.
     */
    private static final ResourceLocation TALENT_NODE = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/talent/talent_node_28x168_sprite_sheet.png"
    );
    private static final ResourceLocation AEGIS_ICON = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/talent/aegis_icon_16x16.png"
    );
    /**
     * Three 16-pixel state rows stacked in an 8x48 sheet, at sourceY 0, 16 and 32.
     */
    private static final ResourceLocation TALENT_CONNECTOR = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/talent/talent_connector_8x48_sprite_sheet.png"
    );

    /**
     * When true, the aegis node shows the selected row unless aegis is already at 3 or more.
     */
    private boolean selectedAegisNode;

    /**
     * The text carries the threshold and current value for display. The met flag is computed
     * separately and is not derived from the text.
     */
    private record TalentRequirement(Component text, boolean met) {
    }

    /**
     * Each chain uses thresholds of 5, 10 and 15 on both its base stat and adventure level. The
     * third node costs 3 unspent points, the others 1. An unknown id yields an empty list rather
     * than throwing.
     */
    private static List<TalentRequirement> hermesRequirements(PlayerRpgSnapshot s, String id) {
        return switch (id) {
            // The "talent_points" key gets only the current count. The "talent_points_amount" key
            // used by third nodes also gets the required 3 first.
            case "tailwind" -> List.of(
                    new TalentRequirement(Component.m_237110_(
                            "gui.ananke.talents.requirement.fleetfoot", 5, s.fleetfoot()), s.fleetfoot() >= 5),
                    new TalentRequirement(Component.m_237110_(
                            "gui.ananke.talents.requirement.adventure_level", 5, s.adventureLevel()), s.adventureLevel() >= 5),
                    new TalentRequirement(Component.m_237110_(
                            "gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1)
            );
            // In this chain only the first node checks fleetfoot. Later nodes are gated by the
            // previous talent and level alone, unlike the featherfall and miners_zeal chains.
            case "endless_road" -> List.of(
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.tailwind", 1, s.tailwind()), s.tailwind() >= 1),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 10, s.adventureLevel()), s.adventureLevel() >= 10),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1)
            );
            case "unbound_stride" -> List.of(
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.endless_road", 1, s.endlessRoad()), s.endlessRoad() >= 1),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 15, s.adventureLevel()), s.adventureLevel() >= 15),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points_amount", 3, s.unspentTalentPoints()), s.unspentTalentPoints() >= 3)
            );
            case "soft_landing" -> List.of(
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.featherfall", 5, s.featherfall()), s.featherfall() >= 5),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 5, s.adventureLevel()), s.adventureLevel() >= 5),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1)
            );
            // Middle nodes need both the higher base-stat threshold and at least one rank in the
            // previous talent.
            case "rebound" -> List.of(
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.featherfall", 10, s.featherfall()), s.featherfall() >= 10),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.soft_landing", 1, s.softLanding()), s.softLanding() >= 1),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 10, s.adventureLevel()), s.adventureLevel() >= 10),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1)
            );
            case "air_step" -> List.of(
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.featherfall", 15, s.featherfall()), s.featherfall() >= 15),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.rebound", 1, s.rebound()), s.rebound() >= 1),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 15, s.adventureLevel()), s.adventureLevel() >= 15),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points_amount", 3, s.unspentTalentPoints()), s.unspentTalentPoints() >= 3)
            );
            case "long_reach" -> List.of(
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.miners_zeal", 5, s.minersZeal()), s.minersZeal() >= 5),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 5, s.adventureLevel()), s.adventureLevel() >= 5),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1)
            );
            case "conservation" -> List.of(
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.miners_zeal", 10, s.minersZeal()), s.minersZeal() >= 10),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.long_reach", 1, s.longReach()), s.longReach() >= 1),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 10, s.adventureLevel()), s.adventureLevel() >= 10),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1)
            );
            case "wide_excavation" -> List.of(
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.miners_zeal", 15, s.minersZeal()), s.minersZeal() >= 15),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.conservation", 1, s.conservation()), s.conservation() >= 1),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 15, s.adventureLevel()), s.adventureLevel() >= 15),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points_amount", 3, s.unspentTalentPoints()), s.unspentTalentPoints() >= 3)
            );
            default -> List.of();
        };
    }

    /**
     * Draws the three vertical chains of three nodes each, in parent-to-child pairs. The first
     * node of each chain gets no incoming connector.
     */
    private void renderHermesConnector(GuiGraphics graphics, CharacterScreenLayout l, PlayerRpgSnapshot s) {
        // State row 32 means the child talent has points, and 16 means only the parent has points.
        // The child is checked first, so a filled child always shows row 32 whatever the parent
        // holds.
        drawTalentConnector(graphics, l.talentNode("soft_landing"), l.talentNode("rebound"), s.rebound() > 0 ? 32 : s.softLanding() > 0 ? 16 : 0);
        drawTalentConnector(graphics, l.talentNode("rebound"), l.talentNode("air_step"), s.airStep() > 0 ? 32 : s.rebound() > 0 ? 16 : 0);
        drawTalentConnector(graphics, l.talentNode("long_reach"), l.talentNode("conservation"), s.conservation() > 0 ? 32 : s.longReach() > 0 ? 16 : 0);
        drawTalentConnector(graphics, l.talentNode("conservation"), l.talentNode("wide_excavation"), s.wideExcavation() > 0 ? 32 : s.conservation() > 0 ? 16 : 0);
        drawTalentConnector(graphics, l.talentNode("tailwind"), l.talentNode("endless_road"), s.endlessRoad() > 0 ? 32 : s.tailwind() > 0 ? 16 : 0);
        drawTalentConnector(graphics, l.talentNode("endless_road"), l.talentNode("unbound_stride"), s.unboundStride() > 0 ? 32 : s.endlessRoad() > 0 ? 16 : 0);
    }

    /**
     * Follows the same tier rules as hermesRequirements. The battle_rhythm chain checks its base
     * stat only on its first node.
     */
    private static List<TalentRequirement> aresRequirements(PlayerRpgSnapshot s, String id) {
        return switch (id) {
            case "overpower" -> List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.martial_prowess", 5, s.martialProwess()), s.martialProwess() >= 5), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 5, s.adventureLevel()), s.adventureLevel() >= 5), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1));
            case "bloodletting" -> List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.martial_prowess", 10, s.martialProwess()), s.martialProwess() >= 10), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.overpower", 1, s.overpower()), s.overpower() >= 1), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 10, s.adventureLevel()), s.adventureLevel() >= 10), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1));
            case "living_weapon" -> List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.martial_prowess", 15, s.martialProwess()), s.martialProwess() >= 15), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.bloodletting", 1, s.bloodletting()), s.bloodletting() >= 1), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 15, s.adventureLevel()), s.adventureLevel() >= 15), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points_amount", 3, s.unspentTalentPoints()), s.unspentTalentPoints() >= 3));
            case "chain_strike" -> List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.battle_rhythm", 5, s.battleRhythm()), s.battleRhythm() >= 5), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 5, s.adventureLevel()), s.adventureLevel() >= 5), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1));
            // Gated only by chain_strike, adventure level and points, with no battle_rhythm
            // threshold.
            case "rising_pressure" -> List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.chain_strike", 1, s.chainStrike()), s.chainStrike() >= 1), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 10, s.adventureLevel()), s.adventureLevel() >= 10), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1));
            case "breaking_point" -> List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.rising_pressure", 1, s.risingPressure()), s.risingPressure() >= 1), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 15, s.adventureLevel()), s.adventureLevel() >= 15), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points_amount", 3, s.unspentTalentPoints()), s.unspentTalentPoints() >= 3));
            case "fracture" -> List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.critical_mastery", 5, s.criticalMastery()), s.criticalMastery() >= 5), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 5, s.adventureLevel()), s.adventureLevel() >= 5), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1));
            case "rupture" -> List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.critical_mastery", 10, s.criticalMastery()), s.criticalMastery() >= 10), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.fracture", 1, s.fracture()), s.fracture() >= 1), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 10, s.adventureLevel()), s.adventureLevel() >= 10), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1));
            case "finishing_blow" -> List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.critical_mastery", 15, s.criticalMastery()), s.criticalMastery() >= 15), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.rupture", 1, s.rupture()), s.rupture() >= 1), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 15, s.adventureLevel()), s.adventureLevel() >= 15), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points_amount", 3, s.unspentTalentPoints()), s.unspentTalentPoints() >= 3));
            default -> List.of();
        };
    }

    // Tiles the connector sprite vertically from the parent node's bottom edge to the child node's top edge.
    private void drawTalentConnector(GuiGraphics graphics, CharacterScreenLayout.TalentNode parent, CharacterScreenLayout.TalentNode child, int stateY) {
        // Centres the 8-pixel-wide connector on the parent: for a parent at x=100 with width 28, x
        // = 100 + 14 - 4 = 110.
        int x = (int) Math.round(parent.x + parent.width / 2.0 - 4.0);
        // Starts 4 pixels above the parent's bottom edge so the connector tucks under the node
        // frame rather than leaving a seam.
        int y = (int) Math.round(parent.y + parent.height) - 4;
        // The gap plus 8 covers the 4-pixel overlap at each end. For a parent bottom at 128 and a
        // child top at 160, height = 32 + 8 = 40. A child that overlaps the parent by 8 or more
        // gives a height of 0 or less, and nothing is drawn.
        int height = (int) Math.round(child.y - (parent.y + parent.height)) + 8;
        // Draws in 16-pixel steps because each state row of the connector sheet is only 16 tall. A
        // height of 40 draws tiles of 16, 16 and 8.
        for (int offset = 0; offset < height; offset += 16) {
            // The last tile is clipped to the remaining height and reads only the top part of the
            // state row, so the rows must tile seamlessly.
            int tile = Math.min(16, height - offset);
            graphics.m_280411_(TALENT_CONNECTOR, x, y + offset, 8, tile, 0, stateY, 8, tile, 8, 48);
        }
    }

    private void renderAegis(GuiGraphics graphics, CharacterScreenLayout l, PlayerRpgSnapshot s, double mouseX, double mouseY) {
        CharacterScreenLayout.TalentNode node = l.talentNode("aegis");
        // Row of the node sprite sheet chosen by the node's current state.
        int sourceY = s.aegis() >= 3 ? 140
                : selectedAegisNode ? 112
                : node.contains(mouseX, mouseY) ? 84
                : s.aegis() > 0 ? 56
                : aegisRequirementsMet(s) ? 28 : 0;
        // The node sheet is 28 wide and 168 tall, six 28-pixel rows, so sourceY must stay a
        // multiple of 28 between 0 and 140.
        graphics.m_280411_(TALENT_NODE, (int) node.x, (int) node.y, 28, 28, 0, sourceY, 28, 28, 28, 168);
        // Offset by 6 to centre the 16x16 icon in the 28x28 frame (6 + 16 + 6 = 28). The icon is
        // drawn after the frame so it sits on top.
        graphics.m_280411_(AEGIS_ICON, (int) node.x + 6, (int) node.y + 6, 16, 16, 0, 0, 16, 16, 16, 16);
    }
}
