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
     * Each requirement pairs its display line with whether it currently holds. A node is available
     * only when every entry in its list is met.
     */
    private record TalentRequirement(Component text, boolean met) {}

    private static final ResourceLocation TALENT_CATEGORY_BUTTONS = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/hud/ananke_talent_category_button_sheet.png");
    private static final ResourceLocation ATHENA_ICON = ResourceLocation.fromNamespaceAndPath(
        "ananke",
        "textures/gui/talent/athena_icon_16x16.png");
    private static final ResourceLocation ARES_ICON = ResourceLocation.fromNamespaceAndPath(
        "ananke",
        "textures/gui/talent/ares_icon_16x16.png");
    private static final ResourceLocation HERMES_ICON = ResourceLocation.fromNamespaceAndPath(
        "ananke",
        "textures/gui/talent/hermes_icon_16x16.png");
    private static final ResourceLocation TYCHE_ICON = ResourceLocation.fromNamespaceAndPath(
        "ananke",
        "textures/gui/talent/tyche_icon_16x16.png");
    private static final ResourceLocation TALENT_ARROW_LEFT = ResourceLocation.fromNamespaceAndPath(
        "ananke",
        "textures/gui/talent/ananke_arrow_left_18x18.png");
    private static final ResourceLocation TALENT_ARROW_RIGHT = ResourceLocation.fromNamespaceAndPath(
        "ananke",
        "textures/gui/talent/ananke_arrow_right_18x18.png");
    private static final ResourceLocation TALENT_NODE = ResourceLocation.fromNamespaceAndPath(
        "ananke",
        "textures/gui/talent/talent_node_28x168_sprite_sheet.png");
    private static final ResourceLocation REVIVAL_ICON = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/talent/revival_icon_16x16.png");
    private TalentCategory selectedTalentCategory = TalentCategory.ATHENA;
    /**
     * A single flag shared by the node view. It takes priority over hover when choosing the node's
     * sprite row.
     */
    private boolean selectedTalentNode;

    private void renderTalentSelector(GuiGraphics graphics, CharacterScreenLayout layout) {
        // Clamp before drawing anything, so a stored TYCHE selection is never rendered. The page
        // number and arrow below then always agree with it.
        clampVisibleTalentCategory();
        CharacterScreenLayout.TalentSelector selector = layout.talentSelector();
        graphics.m_280411_(TALENT_ARROW_LEFT, (int) selector.leftArrow.x, (int) selector.leftArrow.y, 18, 18, 0, 0, 18, 18, 18, 18);
        graphics.m_280411_(TALENT_CATEGORY_BUTTONS, (int) selector.currentGod.x, (int) selector.currentGod.y, 30, 30, 0, 0, 30, 30, 30, 90);
        // The right arrow appears only on the first two categories, so HERMES, the last selectable
        // one, has no way forward. The left arrow is drawn on every page, including ATHENA.
        if (selectedTalentCategory.ordinal() < 2) {
            graphics.m_280411_(TALENT_ARROW_RIGHT, (int) selector.rightArrow.x, (int) selector.rightArrow.y, 18, 18, 0, 0, 18, 18, 18, 18);
        }
        ResourceLocation icon = switch (selectedTalentCategory) {
            case ATHENA -> ATHENA_ICON;
            case ARES -> ARES_ICON;
            case HERMES -> HERMES_ICON;
            case TYCHE -> TYCHE_ICON;
        };
        // The offset of 7 centres the 16-pixel icon on the 30-pixel button: (30 - 16) / 2 = 7.
        graphics.m_280411_(icon, (int) selector.currentGod.x + 7, (int) selector.currentGod.y + 7, 16, 16, 0, 0, 16, 16, 16, 16);
        drawTextAt(graphics,
            Component.m_237110_("gui.ananke.talents.page_indicator", selectedTalentCategory.ordinal() + 1, 3),
            selector.pageIndicator,
            selector.pageIndicator.x,
            selector.pageIndicator.y,
            selector.pageIndicator.align);
    }

    // Only the first three categories are selectable.
    private void clampVisibleTalentCategory() {
        if (selectedTalentCategory.ordinal() >= 3) {
            selectedTalentCategory = TalentCategory.values()[2];
            // Moving the selection to another category also drops any node selection left over
            // from the old page.
            clearTalentPanelSelection();
        }
    }

    private void renderSecondWind(
            GuiGraphics graphics,
            CharacterScreenLayout layout,
            PlayerRpgSnapshot snapshot,
            double localX,
            double localY) {
        CharacterScreenLayout.TalentNode node = layout.talentNode("second_wind");
        int rank = snapshot.secondWind();
        // Row of the node sprite sheet: maxed, selected, hovered, learned, available, locked
        int sourceY = rank >= 3
                ? 140
                : selectedTalentNode
                ? 112
                : node.contains(localX, localY)
                ? 84
                : rank > 0
                ? 56
                : requirementsMet(snapshot)
                ? 28
                : 0;
        // The node sheet is 168 pixels tall, holding six 28-pixel rows. sourceY must stay a
        // multiple of 28, from 0 to 140.
        graphics.m_280411_(TALENT_NODE, (int) node.x, (int) node.y, 28, 28, 0, sourceY, 28, 28, 28, 168);
        // The offset of 6 centres the 16-pixel icon on the 28-pixel node: (28 - 16) / 2 = 6.
        graphics.m_280411_(REVIVAL_ICON, (int) node.x + 6, (int) node.y + 6, 16, 16, 0, 0, 16, 16, 16, 16);
    }

    /**
     * Despite the generic name, this checks only Second Wind. It returns false at rank 3 or above,
     * so a maxed node never shows as available.
     */
    private boolean requirementsMet(PlayerRpgSnapshot snapshot) {
        return snapshot.secondWind() < 3 && secondWindRequirements(snapshot).stream().allMatch(TalentRequirement::met);
    }

    private boolean aegisRequirementsMet(PlayerRpgSnapshot snapshot) {
        return snapshot.aegis() < 3 && aegisRequirements(snapshot).stream().allMatch(TalentRequirement::met);
    }

    private static List<TalentRequirement> secondWindRequirements(PlayerRpgSnapshot snapshot) {
        // The threshold rises by 5 per rank already held. Rank 0 needs 5, rank 1 needs 10 and rank
        // 2 needs 15, for both vigor and adventure level.
        int required = 5 + snapshot.secondWind() * 5;
        return List.of(
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.vigor", required, snapshot.vigor()), snapshot.vigor() >= required),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", required, snapshot.adventureLevel()), snapshot.adventureLevel() >= required),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", snapshot.unspentTalentPoints()), snapshot.unspentTalentPoints() >= 1));
    }

    private static List<TalentRequirement> aegisRequirements(PlayerRpgSnapshot snapshot) {
        // required / 5 is always the Aegis rank plus one. For example, at Aegis rank 1, required
        // is 10, so Second Wind must be at least 2 and Iron Skin and adventure level at least 10.
        // When required is 5, both branches of the displayed value give 1.
        int required = 5 + snapshot.aegis() * 5;
        return List.of(
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.second_wind", required == 5 ? 1 : required / 5, snapshot.secondWind()), snapshot.secondWind() >= required / 5),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.iron_skin", required, snapshot.ironSkin()), snapshot.ironSkin() >= required),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", required, snapshot.adventureLevel()), snapshot.adventureLevel() >= required),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", snapshot.unspentTalentPoints()), snapshot.unspentTalentPoints() >= 1));
    }

    private static List<TalentRequirement> unyieldingRequirements(PlayerRpgSnapshot snapshot) {
        return List.of(
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.steadfast", 5, snapshot.steadfast()), snapshot.steadfast() >= 5),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.iron_skin", 5, snapshot.ironSkin()), snapshot.ironSkin() >= 5),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", snapshot.unspentTalentPoints()), snapshot.unspentTalentPoints() >= 1));
    }

    private boolean unyieldingRequirementsMet(PlayerRpgSnapshot snapshot) {
        // Unyielding has a single rank, so any rank above 0 ends availability.
        return snapshot.unyielding() < 1 && unyieldingRequirements(snapshot).stream().allMatch(TalentRequirement::met);
    }

    private List<TalentRequirement> rebuffRequirements(PlayerRpgSnapshot snapshot) {
        return List.of(
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.steadfast", 5, snapshot.steadfast()), snapshot.steadfast() >= 5),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", snapshot.unspentTalentPoints()), snapshot.unspentTalentPoints() >= 1));
    }

    private boolean rebuffRequirementsMet(PlayerRpgSnapshot snapshot) {
        return snapshot.rebuff() < 1 && rebuffRequirements(snapshot).stream().allMatch(TalentRequirement::met);
    }

    private List<TalentRequirement> retributionRequirements(PlayerRpgSnapshot snapshot) {
        // Retribution is capped at 3 ranks, so the adventure level shown steps through 5, 10 and
        // 15.
        int level = 5 + snapshot.retribution() * 5;
        return List.of(
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.rebuff", 1, snapshot.rebuff()), snapshot.rebuff() >= 1),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", level, snapshot.adventureLevel()), snapshot.adventureLevel() >= level),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", snapshot.unspentTalentPoints()), snapshot.unspentTalentPoints() >= 1));
    }

    private boolean retributionRequirementsMet(PlayerRpgSnapshot snapshot) {
        return snapshot.retribution() < 3 && retributionRequirements(snapshot).stream().allMatch(TalentRequirement::met);
    }

    private List<TalentRequirement> reversalRequirements(PlayerRpgSnapshot snapshot) {
        // Reversal needs a maxed Retribution (3) and spends 3 points, not 1. That is why it uses
        // the separate "talent_points_amount" key with an explicit count.
        return List.of(
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.retribution", 3, snapshot.retribution()), snapshot.retribution() >= 3),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points_amount", 3, snapshot.unspentTalentPoints()), snapshot.unspentTalentPoints() >= 3),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 20, snapshot.adventureLevel()), snapshot.adventureLevel() >= 20));
    }

    private boolean reversalRequirementsMet(PlayerRpgSnapshot snapshot) {
        return snapshot.reversal() < 1 && reversalRequirements(snapshot).stream().allMatch(TalentRequirement::met);
    }

    private void renderTalentConnector(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot snapshot) {
        // Each link passes 32 once the child node has any rank, otherwise 16 once the parent
        // reaches its unlock threshold, otherwise 0. A learned child keeps the link at 32
        // regardless of the parent. Parents with three ranks (Defiance, Aegis, Retribution) must
        // reach 3 before the link moves past 0. The others need only 1.
        drawTalentConnector(graphics, layout.talentNode("unyielding"), layout.talentNode("defiance"), snapshot.defiance() > 0 ? 32 : snapshot.unyielding() >= 1 ? 16 : 0);
        drawTalentConnector(graphics, layout.talentNode("defiance"), layout.talentNode("bulwark"), snapshot.bulwark() > 0 ? 32 : snapshot.defiance() >= 3 ? 16 : 0);
        drawTalentConnector(graphics, layout.talentNode("second_wind"), layout.talentNode("aegis"), snapshot.aegis() > 0 ? 32 : snapshot.secondWind() >= 1 ? 16 : 0);
        drawTalentConnector(graphics, layout.talentNode("aegis"), layout.talentNode("last_grace"), snapshot.lastGrace() > 0 ? 32 : snapshot.aegis() >= 3 ? 16 : 0);
        drawTalentConnector(graphics, layout.talentNode("rebuff"), layout.talentNode("retribution"), snapshot.retribution() > 0 ? 32 : snapshot.rebuff() >= 1 ? 16 : 0);
        drawTalentConnector(graphics, layout.talentNode("retribution"), layout.talentNode("reversal"), snapshot.reversal() > 0 ? 32 : snapshot.retribution() >= 3 ? 16 : 0);
        drawTalentConnector(graphics, layout.talentNode("cinder_guard"), layout.talentNode("backdraft"), snapshot.backdraft() > 0 ? 32 : snapshot.cinderGuard() >= 1 ? 16 : 0);
        drawTalentConnector(graphics, layout.talentNode("backdraft"), layout.talentNode("pyreborn"), snapshot.pyreborn() > 0 ? 32 : snapshot.backdraft() >= 1 ? 16 : 0);
        drawTalentConnector(graphics, layout.talentNode("aftershock_guard"), layout.talentNode("resonant_retort"), snapshot.resonantRetort() > 0 ? 32 : snapshot.aftershockGuard() >= 1 ? 16 : 0);
        drawTalentConnector(graphics, layout.talentNode("resonant_retort"), layout.talentNode("blast_transmutation"), snapshot.blastTransmutation() > 0 ? 32 : snapshot.resonantRetort() >= 1 ? 16 : 0);
    }

    private void renderAresConnector(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot snapshot) {
        // In the ARES tree every parent unlocks its child at any rank above 0. No link waits for a
        // maxed parent.
        drawTalentConnector(graphics, layout.talentNode("overpower"), layout.talentNode("bloodletting"),
            snapshot.bloodletting() > 0 ? 32 : snapshot.overpower() > 0 ? 16 : 0);
        drawTalentConnector(graphics, layout.talentNode("bloodletting"), layout.talentNode("living_weapon"),
            snapshot.livingWeapon() > 0 ? 32 : snapshot.bloodletting() > 0 ? 16 : 0);
        drawTalentConnector(graphics, layout.talentNode("chain_strike"), layout.talentNode("rising_pressure"),
            snapshot.risingPressure() > 0 ? 32 : snapshot.chainStrike() > 0 ? 16 : 0);
        drawTalentConnector(graphics, layout.talentNode("rising_pressure"), layout.talentNode("breaking_point"),
            snapshot.breakingPoint() > 0 ? 32 : snapshot.risingPressure() > 0 ? 16 : 0);
        drawTalentConnector(graphics, layout.talentNode("fracture"), layout.talentNode("rupture"),
            snapshot.rupture() > 0 ? 32 : snapshot.fracture() > 0 ? 16 : 0);
        drawTalentConnector(graphics, layout.talentNode("rupture"), layout.talentNode("finishing_blow"),
            snapshot.finishingBlow() > 0 ? 32 : snapshot.rupture() > 0 ? 16 : 0);
    }

    /**
     * Unknown ids fall through to 0, so a misspelt node id renders as unranked instead of failing.
     */
    private static int aresRank(PlayerRpgSnapshot snapshot, String id) {
        return switch (id) {
            case "overpower" -> snapshot.overpower();
            case "bloodletting" -> snapshot.bloodletting();
            case "living_weapon" -> snapshot.livingWeapon();
            case "chain_strike" -> snapshot.chainStrike();
            case "rising_pressure" -> snapshot.risingPressure();
            case "breaking_point" -> snapshot.breakingPoint();
            case "fracture" -> snapshot.fracture();
            case "rupture" -> snapshot.rupture();
            case "finishing_blow" -> snapshot.finishingBlow();
            default -> 0;
        };
    }

    /**
     * As with aresRank, an id not listed here yields rank 0.
     */
    private static int hermesRank(PlayerRpgSnapshot snapshot, String id) {
        return switch (id) {
            case "tailwind" -> snapshot.tailwind();
            case "endless_road" -> snapshot.endlessRoad();
            case "unbound_stride" -> snapshot.unboundStride();
            case "soft_landing" -> snapshot.softLanding();
            case "rebound" -> snapshot.rebound();
            case "air_step" -> snapshot.airStep();
            case "long_reach" -> snapshot.longReach();
            case "conservation" -> snapshot.conservation();
            case "wide_excavation" -> snapshot.wideExcavation();
            default -> 0;
        };
    }

    /**
     * Declaration order matters. The ordinal drives paging, the arrow cut-off and the clamp, and
     * TYCHE, as the fourth entry, lies past the selectable range.
     */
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
}
