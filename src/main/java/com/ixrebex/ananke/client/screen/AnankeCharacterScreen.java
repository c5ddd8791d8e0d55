/*
 * Draws a character screen with three tabs and handles its mouse and key input: a summary of
 * adventure level and points, fifteen growth skills with an upgrade panel, and talent trees for
 * the Athena, Ares and Hermes categories. Each frame and each click reads the layout from
 * CharacterScreenLayoutLoader.current() and the player's numbers from ClientRpgData.snapshot().
 * The mouse is mapped into the panel's own coordinates, and node, tab and panel rectangles are
 * tested there. Clicks only change selection fields or send a PurchaseGrowthSkillC2SPacket; the
 * screen never edits the ranks it shows. A growth upgrade is armed by m_6375_ and sent by m_6348_,
 * while talent purchases are sent straight from m_6375_.
 */
package com.ixrebex.ananke.client.screen;

import com.ixrebex.ananke.client.AnankeClientKeys;
import com.ixrebex.ananke.client.gui.AnankeTextWrapping;
import com.ixrebex.ananke.client.gui.AnankeTooltipRenderer;
import com.ixrebex.ananke.client.layout.CharacterScreenLayout;
import com.ixrebex.ananke.client.layout.CharacterScreenLayoutLoader;
import com.ixrebex.ananke.growth.GrowthSkill;
import com.ixrebex.ananke.growth.GrowthUpgradeRules;
import com.ixrebex.ananke.growth.UpgradeBlockReason;
import com.ixrebex.ananke.network.AnankeNetwork;
import com.ixrebex.ananke.network.ClientRpgData;
import com.ixrebex.ananke.network.PurchaseGrowthSkillC2SPacket;
import com.ixrebex.ananke.player.PlayerRpgData;
import com.ixrebex.ananke.player.PlayerRpgSnapshot;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

/**
 * Character screen with overview, skills and talents tabs. All selection state lives in instance
 * fields, so every new screen starts on the overview tab with the Athena talent category and
 * nothing selected.
 *
 * All hit testing happens in a 512 by 288 local space that Transform maps from screen coordinates.
 *
 * Each talent's requirement thresholds appear both in its requirementsMet check, which drives the
 * sprite and button, and in its requirement list, which drives the coloured rows. Change both
 * together. Each panel's height is computed from the same row offsets used to draw it, so a layout
 * change has to be made in both places.
 */
public final class AnankeCharacterScreen extends Screen {
    /**
     * Tab order here is the order in which renderTabs draws, m_6375_ hit-tests and
     * renderLayoutGuides outlines the tabs. layoutName is the key passed to layout.tab(...) and
     * layout.text("tabText", ...), so renaming a constant's layoutName needs matching layout
     * entries. translationKey labels both the tab and the debug readout line.
     */
    private enum Tab { OVERVIEW("overview", "gui.ananke.tab.overview"), SKILLS("skills", "gui.ananke.tab.skills"), TALENTS("talents", "gui.ananke.tab.talents"); private final String layoutName; private final String translationKey; Tab(String layoutName, String translationKey) { this.layoutName=layoutName; this.translationKey=translationKey; } }
    /**
     * The tab sheet is 80 wide and 60 tall, with three 20-pixel rows for normal, hovered and
     * active, which renderTabs picks at v 0, 20 and 40. The growth node sheet holds four 24-pixel
     * rows that renderGrowthNode selects as state times 24.
     */
    private static final ResourceLocation TAB_BUTTONS = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/tab_button_sprite_sheet_vertical.png"); private static final int TAB_TEXTURE_WIDTH=80; private static final int TAB_STATE_HEIGHT=20; private static final int TAB_TEXTURE_HEIGHT=60; private static final ResourceLocation GROWTH_NODE = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/growth/growth_node_24x96_sprite_sheet.png");
    /**
     * Every talent icon is a 16 by 16 image drawn 6 pixels inside its 28-pixel node. The detail
     * panel is a nine-slice of a 32-pixel texture with 8-pixel borders. The purchase button is 56
     * by 18 on a sheet of four rows, 72 tall. The two requirement colours paint each requirement
     * row green when met and red when not.
     */
    private static final ResourceLocation TALENT_CATEGORY_BUTTONS = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/hud/ananke_talent_category_button_sheet.png"); private static final ResourceLocation ATHENA_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/athena_icon_16x16.png"); private static final ResourceLocation ARES_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/ares_icon_16x16.png"); private static final ResourceLocation HERMES_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/hermes_icon_16x16.png"); private static final ResourceLocation TYCHE_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/tyche_icon_16x16.png"); private static final ResourceLocation TALENT_ARROW_LEFT = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/ananke_arrow_left_18x18.png"); private static final ResourceLocation TALENT_ARROW_RIGHT = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/ananke_arrow_right_18x18.png"); private static final ResourceLocation REVIVAL_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/revival_icon_16x16.png"); private static final ResourceLocation AEGIS_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/aegis_icon_16x16.png"); private static final ResourceLocation UNYIELDING_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/unyielding_icon_16x16.png"); private static final ResourceLocation REBUFF_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/rebuff_16x16.png"); private static final ResourceLocation RETRIBUTION_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/retribution_16x16.png"); private static final ResourceLocation REVERSAL_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/reversal_16x16.png"); private static final ResourceLocation CINDER_GUARD_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/cinder_guard_16x16.png"); private static final ResourceLocation BACKDRAFT_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/backdraft_16x16.png"); private static final ResourceLocation PYREBORN_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/pyreborn_16x16.png"); private static final ResourceLocation DEFIANCE_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/defiance_16x16.png"); private static final ResourceLocation BULWARK_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/bulwark_16x16.png"); private static final ResourceLocation LAST_GRACE_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/last_grace_16x16.png"); private static final ResourceLocation FINISHING_BLOW_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/finishing_blow_16x16.png"); private static final ResourceLocation TAILWIND_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/tailwind_16x16.png"); private static final ResourceLocation ENDLESS_ROAD_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/endless_road_16x16.png"); private static final ResourceLocation UNBOUND_STRIDE_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/unbound_stride_16x16.png"); private static final ResourceLocation SOFT_LANDING_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/soft_landing_16x16.png"); private static final ResourceLocation REBOUND_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/rebound_16x16.png"); private static final ResourceLocation AIR_STEP_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/air_step_16x16.png"); private static final ResourceLocation LONG_REACH_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/long_reach_16x16.png"); private static final ResourceLocation CONSERVATION_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/conservation_16x16.png"); private static final ResourceLocation WIDE_EXCAVATION_ICON = ResourceLocation.fromNamespaceAndPath("ananke","textures/gui/talent/wide_excavation_16x16.png"); private static final int DETAIL_PANEL_TEXTURE_SIZE=32, DETAIL_PANEL_SLICE=8, PURCHASE_BUTTON_WIDTH=56, PURCHASE_BUTTON_HEIGHT=18, PURCHASE_BUTTON_TEXTURE_HEIGHT=72, TALENT_REQUIREMENT_MET_COLOR=0x7FCB72, TALENT_REQUIREMENT_UNMET_COLOR=0xE06A62;
    /**
     * Three matches the selector's reach. The arrows take indices modulo 3, the right arrow hides
     * at index 2, and the page indicator prints a total of 3; all of these use the literal value.
     */
    private static final int VISIBLE_TALENT_CATEGORY_COUNT = 3;
    /**
     * debugOverlay is flipped by F7 and gates both the guide outlines and the coordinate readout.
     * upgradeButtonPressed is set when a left press lands on an allowed growth upgrade button, and
     * m_6348_ consumes it. Each boolean marks one open Athena talent panel. Every node click
     * clears them all before setting one, so at most one is true.
     */
    private boolean debugOverlay; private boolean upgradeButtonPressed; private TalentCategory selectedTalentCategory = TalentCategory.ATHENA; private boolean selectedUnyieldingNode, selectedRebuffNode, selectedRetributionNode, selectedReversalNode, selectedCinderGuardNode, selectedBackdraftNode, selectedPyrebornNode, selectedAftershockGuardNode, selectedResonantRetortNode, selectedBlastTransmutationNode, selectedDefianceNode, selectedBulwarkNode, selectedLastGraceNode;
/**
 * Holds chain_strike, rising_pressure or breaking_point while that Ares node's panel is open, or
 * null otherwise. Ares clicks keep this field and selectedAresTalent mutually exclusive.
 * clearTalentPanelSelection does not reset it, so tab and arrow changes clear it separately.
 */
private String selectedBattleRhythmTalent;

    /**
     * The loader result is not stored. The draw code, the click code and transform() all call
     * CharacterScreenLayoutLoader.current() again, so each always uses whatever layout it returns
     * at that moment.
     */
    public AnankeCharacterScreen() { super(Component.m_237115_("gui.ananke.character_screen")); CharacterScreenLayoutLoader.current(); }

    /**
     * Drawn at the local origin from a 512 by 288 source region of a 512 by 288 texture, so one
     * texel maps to one local unit before the pose scale is applied.
     */
    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/character_screen.png");

    /**
     * Id of the growth node whose detail panel is open, or null. A panel only counts as open if
     * GrowthSkill.fromId resolves the id, because selectedGrowthSkill and isSkillDetailPanelOpen
     * both go through that lookup. A tab change or any click that lands off the panel resets it.
     */
    private String selectedGrowthNode;
    /** Selected talent ID in the Ares page (null = no selection). */
    private String selectedAresTalent;
    /** Selected talent ID in the Hermes page (null = no selection). */
    private String selectedHermesTalent;

    /**
     * Draws one frame in two passes. Inside a pushed pose, translated to the transform origin and
     * scaled, it paints the background, tabs, active page and optional layout guides in 512 by 288
     * local units. After the pop it draws tooltips and debug text in screen units at the raw mouse
     * position. Hover is tested against the local coordinates computed once at the top.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Transform transform = transform();
        CharacterScreenLayout layout = CharacterScreenLayoutLoader.current();
        // The local values are still computed when the mouse is outside the panel; they simply
        // fall outside 0..512 and 0..288 and then match no rectangle.
        double localX = transform.toLocalX(mouseX);
        double localY = transform.toLocalY(mouseY);
        // Dims the whole screen with an alpha of 0xB0 behind the panel. This call uses screen
        // units because the pose has not been changed yet.
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xB0000000);

        PoseStack pose = graphics.m_280168_();
        // Every push here needs the matching pop further down, or the translation and scale would
        // leak into the tooltips drawn after it.
        pose.m_85836_();
        // The pose translates first and then scales, so a local point (x, y) lands at origin plus
        // x times scale. This is the inverse of Transform.toLocalX and toLocalY.
        pose.m_85837_(transform.originX, transform.originY, 0.0D);
        pose.m_85841_((float) transform.scale, (float) transform.scale, 1.0F);
        graphics.m_280163_(BACKGROUND, 0, 0, 0.0F, 0.0F, 512, 288, 512, 288);
        // Tabs are drawn before the page, so page panels can cover them where the two overlap.
        renderTabs(graphics, layout, localX, localY);
        renderActivePage(graphics, layout, localX, localY);
        if (debugOverlay) {
            // The guides are drawn inside the scaled pose, so their outlines sit exactly on the
            // local rectangles that the click code tests.
            renderLayoutGuides(graphics, layout);
        }
        pose.m_85849_();

        // The hover name is suppressed while a growth panel is open, and also for the node that is
        // already selected. hoveredGrowthNode only returns ids that growthNodeNameKey has a case
        // for, so the key lookup cannot throw here.
        if (activeTab == Tab.SKILLS && !isSkillDetailPanelOpen()) {
            String hoveredNode = hoveredGrowthNode(layout, localX, localY);
            if (hoveredNode != null && !hoveredNode.equals(selectedGrowthNode)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_(growthNodeNameKey(hoveredNode)),
                                Component.m_237115_("gui.ananke.growth.click_for_details")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
        }

        // The talent tooltips are tested one after another with no early exit, so overlapping node
        // rectangles would stack more than one tooltip.
        if (activeTab == Tab.TALENTS) {
            // Node name tooltips (only when no popup is covering that area)
            if (selectedTalentCategory == TalentCategory.ARES && selectedAresTalent == null) {
                // Only these six Ares ids get a name tooltip; chain_strike, rising_pressure and
                // breaking_point are clickable but show none. The whole block is skipped while
                // selectedAresTalent is set.
                for (String id : List.of("overpower", "bloodletting", "living_weapon", "fracture", "rupture", "finishing_blow")) {
                    if (layout.talentNode(id).contains(localX, localY)) {
                        AnankeTooltipRenderer.render(graphics, this.f_96547_,
                                List.of(Component.m_237115_("talents.ananke." + id + ".name"),
                                        Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                                mouseX, mouseY, this.f_96543_, this.f_96544_);
                    }
                }
            }
            // Hermes tooltips cover all nine Hermes nodes and disappear as soon as any Hermes
            // panel is open, since that panel may sit over them.
            if (selectedTalentCategory == TalentCategory.HERMES && selectedHermesTalent == null) {
                for (String id : List.of("soft_landing", "rebound", "air_step", "long_reach",
                        "conservation", "wide_excavation",
                        "tailwind", "endless_road", "unbound_stride")) {
                    if (layout.talentNode(id).contains(localX, localY)) {
                        AnankeTooltipRenderer.render(graphics, this.f_96547_,
                                List.of(Component.m_237115_("talents.ananke." + id + ".name"),
                                        Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                                mouseX, mouseY, this.f_96543_, this.f_96544_);
                    }
                }
            }
            // Hovering the category button names the current category. This tooltip has no panel
            // gate and shows on every talent page.
            if (layout.talentSelector().currentGod.contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_, List.of(Component.m_237115_(selectedTalentCategory.translationKey)),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            // From here on, each Athena tooltip is hidden by its own panel flag and by the flags
            // of panels that can lie over that node. second_wind is hidden only by its own flag.
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedSecondWindNode
                    && layout.talentNode("second_wind").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.second_wind.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            // Either an open second wind panel or an open aegis panel hides the aegis name.
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedSecondWindNode && !selectedAegisNode
                    && layout.talentNode("aegis").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.aegis.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            // The last grace name hides when the second wind, aegis, unyielding or last grace
            // panel is open.
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedSecondWindNode && !selectedAegisNode
                    && !selectedUnyieldingNode && !selectedLastGraceNode
                    && layout.talentNode("last_grace").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.last_grace.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            // The unyielding name hides under the second wind, aegis or unyielding panel.
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedSecondWindNode && !selectedAegisNode
                    && !selectedUnyieldingNode
                    && layout.talentNode("unyielding").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.unyielding.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            // Defiance adds its own flag to the set of gates that unyielding uses.
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedSecondWindNode && !selectedAegisNode
                    && !selectedUnyieldingNode && !selectedDefianceNode
                    && layout.talentNode("defiance").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.defiance.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            // Bulwark adds its own flag to the set of gates that defiance uses.
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedSecondWindNode && !selectedAegisNode
                    && !selectedUnyieldingNode && !selectedDefianceNode && !selectedBulwarkNode
                    && layout.talentNode("bulwark").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.bulwark.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            // The rebuff, retribution and reversal tooltips share one gate: any of the eight flags
            // listed hides all three.
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedSecondWindNode && !selectedAegisNode
                    && !selectedUnyieldingNode && !selectedDefianceNode && !selectedBulwarkNode && !selectedRebuffNode
                    && !selectedRetributionNode && !selectedReversalNode
                    && layout.talentNode("rebuff").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.rebuff.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedSecondWindNode && !selectedAegisNode
                    && !selectedUnyieldingNode && !selectedDefianceNode && !selectedBulwarkNode
                    && !selectedRebuffNode && !selectedRetributionNode && !selectedReversalNode
                    && layout.talentNode("retribution").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.retribution.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedSecondWindNode && !selectedAegisNode
                    && !selectedUnyieldingNode && !selectedDefianceNode && !selectedBulwarkNode
                    && !selectedRebuffNode && !selectedRetributionNode && !selectedReversalNode
                    && layout.talentNode("reversal").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.reversal.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            // The blast and fire chains below are gated only by their own flag. A different panel
            // that covers them does not hide their tooltips.
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedAftershockGuardNode
                    && layout.talentNode("aftershock_guard").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.aftershock_guard.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedResonantRetortNode
                    && layout.talentNode("resonant_retort").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.resonant_retort.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedBlastTransmutationNode
                    && layout.talentNode("blast_transmutation").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.blast_transmutation.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedCinderGuardNode
                    && layout.talentNode("cinder_guard").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.cinder_guard.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedBackdraftNode
                    && layout.talentNode("backdraft").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.backdraft.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedPyrebornNode
                    && layout.talentNode("pyreborn").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.pyreborn.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
        }

        // The blocked-upgrade tooltip reuses the panel bounds from resolveDetailPanel. It only
        // appears for a reason other than NONE, which upgradeBlockReasonKey would reject with an
        // exception.
        GrowthSkill selectedSkill = selectedGrowthSkill();
        if (activeTab == Tab.SKILLS && selectedSkill != null
                && resolveDetailPanel(layout, selectedSkill).containsUpgradeButton(localX, localY)) {
            UpgradeBlockReason blockReason = getUpgradeBlockReason(selectedSkill, ClientRpgData.snapshot());
            if (blockReason != UpgradeBlockReason.NONE) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("gui.ananke.skills.upgrade_blocked.title"),
                                Component.m_237115_(upgradeBlockReasonKey(blockReason))),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
        }
        if (debugOverlay) {
            // Drawn last so the readout sits above every tooltip.
            renderDebugText(graphics, mouseX, mouseY, localX, localY, transform);
        }
    }

    /**
     * Routes a click through the local coordinate space in a fixed order: non-left buttons, clicks
     * outside the panel, tabs, then the active page. The skills and talents branches return true
     * for any left click inside the panel area, even one that hits nothing. On the talents tab,
     * clicking a node selects it, a click inside an open panel is consumed or buys a rank, and a
     * click elsewhere closes the panel.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button)
    {
        // Right and middle clicks never select or buy anything; outside the open-Athena-panel case
        // they go straight to super.
        if (button != 0)
        {
            // Any other button still closes an open Athena talent panel when it misses that panel.
            if (activeTab == Tab.TALENTS && selectedTalentCategory == TalentCategory.ATHENA && anyTalentPanelSelected())
            {
                // isNewTalentPanelHit is false for every open panel except the three blast
                // talents. So for any other Athena panel, a non-left click clears the selection
                // wherever it lands, and the click is consumed either way.
                Transform fallbackT = transform();
                double fbX = fallbackT.toLocalX(mouseX);
                double fbY = fallbackT.toLocalY(mouseY);
                if (!isNewTalentPanelHit(fbX, fbY)) clearTalentPanelSelection();
                return true;
            }
            return super.m_6375_(mouseX, mouseY, button);
        }
        // Cleared on every left press, so a release after a press that missed the upgrade button
        // never sends a purchase.
        upgradeButtonPressed = false;
        Transform t = transform();
        double localX = t.toLocalX(mouseX);
        double localY = t.toLocalY(mouseY);
        // Everything past this check is known to lie within 0..512 by 0..288 local units.
        if (!t.inside(localX, localY))
        {
            // Clicks outside the screen area close an open Athena talent panel.
            if (activeTab == Tab.TALENTS && selectedTalentCategory == TalentCategory.ATHENA && anyTalentPanelSelected())
            {
                // Same rule as the non-left case: only a hit on an open blast-talent panel keeps
                // the selection.
                Transform fallbackT = transform();
                double fbX = fallbackT.toLocalX(mouseX);
                double fbY = fallbackT.toLocalY(mouseY);
                if (!isNewTalentPanelHit(fbX, fbY)) clearTalentPanelSelection();
                return true;
            }
            return super.m_6375_(mouseX, mouseY, button);
        }
        // Tabs are tested before page content, so a tab rectangle always wins over anything drawn
        // beneath it.
        CharacterScreenLayout l = CharacterScreenLayoutLoader.current();
        for (Tab tab : Tab.values())
        {
            if (l.tab(tab.layoutName).contains(localX, localY))
            {
                playButtonClickSound();
                // Switching to a different tab closes every growth and talent panel, while
                // clicking the tab that is already active keeps them. The selected talent category
                // is not reset by a tab change.
                if (this.activeTab != tab)
                {
                    this.selectedGrowthNode = null;
                    clearTalentPanelSelection();
                    this.selectedBattleRhythmTalent = null;
                    this.selectedHermesTalent = null;
                }
                this.activeTab = tab;
                return true;
            }
        }
        // On the skills tab every click inside the panel returns true, whether it hits a node, the
        // open panel or empty space.
        if (activeTab == Tab.SKILLS)
        {
            // With a panel open, a press on an allowed upgrade button only arms
            // upgradeButtonPressed. m_6348_ sends the purchase if the release still lands on the
            // same button.
            if (isSkillDetailPanelOpen())
            {
                GrowthSkill sel = selectedGrowthSkill();
                PanelBounds pb = resolveDetailPanel(l, sel);
                if (pb.containsUpgradeButton(localX, localY) && getUpgradeBlockReason(sel, ClientRpgData.snapshot()) == UpgradeBlockReason.NONE)
                {
                    upgradeButtonPressed = true;
                    return true;
                }
                // While a panel is open, clicking any node only closes the panel, even if it is a
                // different node; a second click is needed to open the new one.
                if (hoveredGrowthNode(l, localX, localY) != null)
                {
                    this.selectedGrowthNode = null;
                    return true;
                }
                // Clicks inside the panel body are swallowed, so they do not close it.
                if (pb.contains(localX, localY))
                {
                    return true;
                }
                this.selectedGrowthNode = null;
                return true;
            }
            // This is reached only while no panel is open, so selectedGrowthNode is normally null
            // here. A node click opens that node's panel, and a click on empty space leaves the
            // field null.
            String clickedNode = hoveredGrowthNode(l, localX, localY);
            if (clickedNode != null)
            {
                this.selectedGrowthNode = clickedNode.equals(this.selectedGrowthNode) ? null : clickedNode;
            }
            else
            {
                this.selectedGrowthNode = null;
            }
            return true;
        }
        if (activeTab == Tab.TALENTS)
        {

            // Clamping first keeps the arrow arithmetic below within indices 0 to 2.
            clampVisibleTalentCategory();
            CharacterScreenLayout.TalentSelector sel = l.talentSelector();
            // The selector arrows cycle through the first three categories only.
            if (sel.leftArrow.contains(localX, localY))
            {
                playButtonClickSound();
                // Adding 3 before subtracting keeps the modulo non-negative. ATHENA (0) goes to
                // index 2, HERMES; ARES (1) goes to 0; HERMES (2) goes to 1.
                selectedTalentCategory = TalentCategory.values()[(selectedTalentCategory.ordinal() + 3 - 1) % 3];
                clearTalentPanelSelection();
                selectedBattleRhythmTalent = null;
                selectedHermesTalent = null;
                return true;
            }
            // The right arrow is only live below index 2, matching renderTalentSelector, which
            // only draws it there: ATHENA goes to ARES and ARES to HERMES. Both arrows drop every
            // Athena, Ares and Hermes selection.
            if (selectedTalentCategory.ordinal() < 2 && sel.rightArrow.contains(localX, localY))
            {
                playButtonClickSound();
                selectedTalentCategory = TalentCategory.values()[(selectedTalentCategory.ordinal() + 1) % 3];
                clearTalentPanelSelection();
                selectedBattleRhythmTalent = null;
                selectedHermesTalent = null;
                return true;
            }


            // Ares node hits come before open-panel handling, so clicking a node that lies under
            // an open panel selects that node instead of letting the panel take the click.
            if (selectedTalentCategory == TalentCategory.ARES)
            {
                for (String id : List.of("overpower", "bloodletting", "living_weapon",
                        "chain_strike", "rising_pressure", "breaking_point",
                        "fracture", "rupture", "finishing_blow"))
                {
                    if (l.talentNode(id).contains(localX, localY))
                    {
                        // The three battle rhythm ids go into selectedBattleRhythmTalent and clear
                        // selectedAresTalent, and the other six do the reverse, so at most one
                        // Ares panel is open.
                        if (id.equals("chain_strike") || id.equals("rising_pressure") || id.equals("breaking_point"))
                        {
                            selectedBattleRhythmTalent = id;
                            selectedAresTalent = null;
                        }
                        else
                        {
                            selectedAresTalent = id;
                            selectedBattleRhythmTalent = null;
                        }
                        return true;
                    }
                }


                // Every Ares talent is treated as max rank 1 here, matching renderActivePage. That
                // keeps the geometry rebuilt by handleSimpleTalentPanelClick in line with the
                // panel that is drawn.
                if (selectedAresTalent != null)
                {
                    PlayerRpgSnapshot s = ClientRpgData.snapshot();
                    int currentRank = aresRank(s, selectedAresTalent);
                    int maxRank = 1;
                    List<TalentRequirement> reqs = aresRequirements(s, selectedAresTalent);
                    boolean met = reqs.stream().allMatch(TalentRequirement::met);

                    if (handleSimpleTalentPanelClick(l, localX, localY, selectedAresTalent, currentRank, maxRank, reqs, met))
                    {
                        return true;
                    }

                    // A click that misses both the button and the panel closes the panel, and the
                    // click is still consumed.
                    selectedAresTalent = null;
                    return true;
                }


                // The battle rhythm panel is handled the same way, using the same Ares rank and
                // requirement tables.
                if (selectedBattleRhythmTalent != null)
                {
                    PlayerRpgSnapshot s = ClientRpgData.snapshot();
                    int currentRank = aresRank(s, selectedBattleRhythmTalent);
                    int maxRank = 1;
                    List<TalentRequirement> reqs = aresRequirements(s, selectedBattleRhythmTalent);
                    boolean met = reqs.stream().allMatch(TalentRequirement::met);

                    if (handleSimpleTalentPanelClick(l, localX, localY, selectedBattleRhythmTalent, currentRank, maxRank, reqs, met))
                    {
                        return true;
                    }

                    selectedBattleRhythmTalent = null;
                    return true;
                }
            }


            // Hermes works like Ares but with a single selection field. A node click replaces the
            // previous Hermes selection and touches no other field.
            if (selectedTalentCategory == TalentCategory.HERMES)
            {
                for (String id : List.of("soft_landing", "rebound", "air_step", "long_reach", "conservation",
                        "wide_excavation", "tailwind", "endless_road", "unbound_stride"))
                {
                    if (l.talentNode(id).contains(localX, localY))
                    {
                        selectedHermesTalent = id;
                        return true;
                    }
                }


                // Hermes talents are all max rank 1. The rank is read through hermesRank, so the
                // buy button stops responding once the talent is learned.
                if (selectedHermesTalent != null)
                {
                    PlayerRpgSnapshot s = ClientRpgData.snapshot();
                    List<TalentRequirement> reqs = hermesRequirements(s, selectedHermesTalent);
                    boolean met = reqs.stream().allMatch(TalentRequirement::met);

                    if (handleSimpleTalentPanelClick(l, localX, localY, selectedHermesTalent, hermesRank(s, selectedHermesTalent), 1, reqs, met))
                    {
                        return true;
                    }

                    selectedHermesTalent = null;
                    return true;
                }
            }


            // Athena node hits are checked before any open Athena panel. Each hit clears every
            // other selection and sets its own flag.
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("aegis").contains(localX, localY))
            {
                // Clearing before setting keeps at most one Athena flag true, which
                // selectedAthenaTalentId and the panel blocks below rely on.
                clearTalentPanelSelection();
                this.selectedAegisNode = true;
                return true;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("last_grace").contains(localX, localY))
            {
                clearTalentPanelSelection();
                this.selectedLastGraceNode = true;
                return true;
            }

            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("unyielding").contains(localX, localY))
            {
                clearTalentPanelSelection();
                this.selectedUnyieldingNode = true;
                return true;
            }

            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("rebuff").contains(localX, localY))
            {
                clearTalentPanelSelection();
                this.selectedRebuffNode = true;
                return true;
            }

            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("retribution").contains(localX, localY))
            {
                clearTalentPanelSelection();
                this.selectedRetributionNode = true;
                return true;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("reversal").contains(localX, localY))
            {
                clearTalentPanelSelection();
                this.selectedReversalNode = true;
                return true;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("cinder_guard").contains(localX, localY))
            {
                clearTalentPanelSelection();
                this.selectedCinderGuardNode = true;
                return true;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("backdraft").contains(localX, localY))
            {
                clearTalentPanelSelection();
                this.selectedBackdraftNode = true;
                return true;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("pyreborn").contains(localX, localY))
            {
                clearTalentPanelSelection();
                this.selectedPyrebornNode = true;
                return true;
            }


            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("aftershock_guard").contains(localX, localY))
            {
                clearTalentPanelSelection();
                this.selectedAftershockGuardNode = true;
                return true;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("resonant_retort").contains(localX, localY))
            {
                clearTalentPanelSelection();
                this.selectedResonantRetortNode = true;
                return true;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("blast_transmutation").contains(localX, localY))
            {
                clearTalentPanelSelection();
                this.selectedBlastTransmutationNode = true;
                return true;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("defiance").contains(localX, localY))
            {
                clearTalentPanelSelection();
                this.selectedDefianceNode = true;
                return true;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("bulwark").contains(localX, localY))
            {
                clearTalentPanelSelection();
                this.selectedBulwarkNode = true;
                return true;
            }

            // second_wind is tested last among the nodes. A click in an area where its rectangle
            // overlaps an earlier node's rectangle selects the earlier node.
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("second_wind").contains(localX, localY))
            {
                clearTalentPanelSelection();
                this.selectedSecondWindNode = true;
                return true;
            }

            // This generic path uses the same geometry as renderSimpleTalentPanel, which draws
            // every Athena panel. If it reports a miss, the talent-specific blocks below get a
            // second chance with their own geometry before the flag is cleared.
            if (selectedTalentCategory == TalentCategory.ATHENA)
            {
                String selectedId = selectedAthenaTalentId();
                if (selectedId != null)
                {
                    PlayerRpgSnapshot s = ClientRpgData.snapshot();
                    int currentRank = athenaTalentRank(s, selectedId);
                    List<TalentRequirement> reqs = athenaTalentRequirements(s, selectedId);
                    // Here met means every listed requirement row is met. Unlike the
                    // *RequirementsMet helpers it has no rank cap, but
                    // handleSimpleTalentPanelClick checks rank < max itself.
                    boolean met = reqs.stream().allMatch(TalentRequirement::met);

                    if (handleSimpleTalentPanelClick(l, localX, localY, selectedId, currentRank, athenaTalentMaxRank(selectedId), reqs, met))
                    {
                        return true;
                    }
                }
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && this.selectedAegisNode)
            {
                // Aegis geometry: the panel sits right of the node at node.x + 28 + gap. Its
                // height comes from talentPanelHeight with four requirement rows, and the button
                // row from aegisButtonY. The button spans panel-local x 60 to 116 and is 18 tall.
                CharacterScreenLayout.DetailPanel p = l.detailPanel();
                PlayerRpgSnapshot s = ClientRpgData.snapshot();
                double px = Math.min(l.talentNode("aegis").x + 28.0 + p.gap, l.reference.width - p.margin - p.width);
                int descLines = descriptionLinesForTalent(p, "aegis").size();
                List<FormattedCharSequence> currentEffects = talentEffectLines(p, "aegis", s.aegis(), false);
                int nextLines = s.aegis() < 3 ? talentEffectLines(p, "aegis", s.aegis(), true).size() : 0;
                double ph = talentPanelHeight(p, s.aegis(), descLines, currentEffects.size(), nextLines, 4);
                double py = Math.max(p.margin, Math.min(l.talentNode("aegis").y, l.reference.height - p.margin - ph));
                double buttonY = aegisButtonY(p, s.aegis(), descLines);
                // A purchase needs a rank below 3 and aegisRequirementsMet, which also caps at 3.
                if (localX >= px + 60.0 && localX < px + 116.0 && localY >= py + buttonY && localY < py + buttonY + 18.0 && s.aegis() < 3 && aegisRequirementsMet(s))
                {
                    playButtonClickSound();
                    AnankeNetwork.sendToServer(new PurchaseGrowthSkillC2SPacket("aegis"));
                    return true;
                }
                if (localX >= px && localX < px + p.width && localY >= py && localY < py + ph)
                {
                    return true;
                }
                // Clearing the flag makes every later Athena block skip, and the final check then
                // finds no selection.
                this.selectedAegisNode = false;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && this.selectedUnyieldingNode)
            {
                // Unyielding places its panel to the left of the node: px is node.x minus gap
                // minus width, but never left of the margin.
                CharacterScreenLayout.DetailPanel p = l.detailPanel();
                PlayerRpgSnapshot s = ClientRpgData.snapshot();
                double px = Math.max(p.margin, l.talentNode("unyielding").x - p.gap - p.width);
                int descLines = descriptionLinesForTalent(p, "unyielding").size();
                int uyEffectLines = talentEffectLines(p, "unyielding", s.unyielding(), false).size();
                double uyBodyY = p.description.y + descLines * 7.5 + 6.0;
                double uyReqY = uyBodyY + 18.0 + uyEffectLines * 7.5 + 6.0;
                double ph;
                if (s.unyielding() >= 1)
                {
                    // At rank 1 there is no requirements or button area, so the panel ends 18
                    // below the requirement heading position.
                    ph = uyReqY + 18.0;
                }
                else
                {
                    ph = talentPanelHeight(p, s.unyielding(), descLines, uyEffectLines, 0, 3);
                }
                double py = Math.max(p.margin, Math.min(l.talentNode("unyielding").y, l.reference.height - p.margin - ph));
                // 36 is three requirement rows of 12, matching the three entries of
                // unyieldingRequirements.
                double buttonY = uyReqY + 12.0 + 36.0 + 8.0;
                if (s.unyielding() < 1 && localX >= px + 60.0 && localX < px + 116.0 && localY >= py + buttonY && localY < py + buttonY + 18.0 && unyieldingRequirementsMet(s))
                {
                    playButtonClickSound();
                    AnankeNetwork.sendToServer(new PurchaseGrowthSkillC2SPacket("unyielding"));
                    return true;
                }
                if (localX >= px && localX < px + p.width && localY >= py && localY < py + ph)
                {
                    return true;
                }
                this.selectedUnyieldingNode = false;
            }

            if (selectedTalentCategory == TalentCategory.ATHENA && this.selectedRebuffNode)
            {
                // Rebuff has two requirement rows, hence 2 * 12 in both the height and the button
                // row.
                CharacterScreenLayout.DetailPanel p = l.detailPanel();
                PlayerRpgSnapshot s = ClientRpgData.snapshot();
                double px = Math.min(l.talentNode("rebuff").x + 28.0 + p.gap, l.reference.width - p.margin - p.width);
                int descLines = descriptionLinesForTalent(p, "rebuff").size();
                int rbEffectLines = talentEffectLines(p, "rebuff", s.rebuff(), false).size();
                double rbBodyY = p.description.y + descLines * 7.5 + 6.0;
                double rbReqY = rbBodyY + 18.0 + rbEffectLines * 7.5 + 6.0;
                double ph;
                if (s.rebuff() >= 1)
                {
                    ph = rbReqY + 18.0 + 6.0;
                }
                else
                {
                    ph = rbReqY + 12.0 + 2 * 12 + 8.0 + 18.0 + 6.0;
                }
                double py = Math.max(p.margin, Math.min(l.talentNode("rebuff").y, l.reference.height - p.margin - ph));
                double buttonY = rbReqY + 12.0 + 2 * 12 + 8.0;
                if (s.rebuff() < 1 && localX >= px + 60.0 && localX < px + 116.0 && localY >= py + buttonY && localY < py + buttonY + 18.0 && rebuffRequirementsMet(s))
                {
                    playButtonClickSound();
                    AnankeNetwork.sendToServer(new PurchaseGrowthSkillC2SPacket("rebuff"));
                    return true;
                }
                if (localX >= px && localX < px + p.width && localY >= py && localY < py + ph)
                {
                    return true;
                }
                this.selectedRebuffNode = false;
            }

            if (selectedTalentCategory == TalentCategory.ATHENA && this.selectedRetributionNode)
            {
                // Retribution uses the shared geometry with max rank 3 and decides eligibility
                // with retributionRequirementsMet.
                PlayerRpgSnapshot s = ClientRpgData.snapshot();
                if (handleSimpleTalentPanelClick(l, localX, localY, "retribution", s.retribution(), 3, retributionRequirements(s), retributionRequirementsMet(s)))
                {
                    return true;
                }
                this.selectedRetributionNode = false;
            }

            if (selectedTalentCategory == TalentCategory.ATHENA && this.selectedReversalNode)
            {
                // At rank 1 the requirement list is empty, so the height collapses to reqY + 24.
                // The button is never tested, because rank < 1 fails.
                CharacterScreenLayout.DetailPanel p = l.detailPanel();
                PlayerRpgSnapshot s = ClientRpgData.snapshot();
                double px = Math.min(l.talentNode("reversal").x + 28.0 + p.gap, l.reference.width - p.margin - p.width);
                int descLines = descriptionLinesForTalent(p, "reversal").size();
                List<FormattedCharSequence> current = talentEffectLines(p, "reversal", s.reversal(), false);
                double bodyY = p.description.y + descLines * 7.5 + 6.0;
                double reqY = bodyY + 18.0 + current.size() * 7.5 + 6.0;
                List<TalentRequirement> reqs = s.reversal() < 1 ? reversalRequirements(s) : List.of();
                double ph = s.reversal() >= 1 ? reqY + 18.0 + 6.0 : reqY + 12.0 + reqs.size() * 12 + 8.0 + 18.0 + 6.0;
                double py = Math.max(p.margin, Math.min(l.talentNode("reversal").y, l.reference.height - p.margin - ph));
                double buttonY = reqY + 12.0 + reqs.size() * 12 + 8.0;
                if (s.reversal() < 1 && localX >= px + 60.0 && localX < px + 116.0 && localY >= py + buttonY && localY < py + buttonY + 18.0 && reversalRequirementsMet(s))
                {
                    playButtonClickSound();
                    AnankeNetwork.sendToServer(new PurchaseGrowthSkillC2SPacket("reversal"));
                    return true;
                }
                if (localX >= px && localX < px + p.width && localY >= py && localY < py + ph)
                {
                    return true;
                }
                this.selectedReversalNode = false;
            }

            if (selectedTalentCategory == TalentCategory.ATHENA && this.selectedCinderGuardNode)
            {
                // The fire chain talents delegate to handleSimpleTalentPanelClick with max rank 1.
                // The snapshot is fetched separately for the rank and for each requirement list.
                if (handleSimpleTalentPanelClick(l, localX, localY, "cinder_guard", ClientRpgData.snapshot().cinderGuard(), 1, cinderGuardRequirements(ClientRpgData.snapshot()), cinderGuardRequirements(ClientRpgData.snapshot()).stream().allMatch(TalentRequirement::met)))
                {
                    return true;
                }
                this.selectedCinderGuardNode = false;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && this.selectedBackdraftNode)
            {
                if (handleSimpleTalentPanelClick(l, localX, localY, "backdraft", ClientRpgData.snapshot().backdraft(), 1, backdraftRequirements(ClientRpgData.snapshot()), backdraftRequirements(ClientRpgData.snapshot()).stream().allMatch(TalentRequirement::met)))
                {
                    return true;
                }
                this.selectedBackdraftNode = false;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && this.selectedPyrebornNode)
            {
                if (handleSimpleTalentPanelClick(l, localX, localY, "pyreborn", ClientRpgData.snapshot().pyreborn(), 1, pyrebornRequirements(ClientRpgData.snapshot()), pyrebornRequirements(ClientRpgData.snapshot()).stream().allMatch(TalentRequirement::met)))
                {
                    return true;
                }
                this.selectedPyrebornNode = false;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && this.selectedDefianceNode)
            {
                // Defiance sits left of its node. Below rank 3 it reserves room for the
                // next-effect lines before the requirement rows.
                CharacterScreenLayout.DetailPanel p = l.detailPanel();
                PlayerRpgSnapshot s = ClientRpgData.snapshot();
                double px = Math.max(p.margin, l.talentNode("defiance").x - p.gap - p.width);
                int descLines = descriptionLinesForTalent(p, "defiance").size();
                List<FormattedCharSequence> current = talentEffectLines(p, "defiance", s.defiance(), false);
                List<FormattedCharSequence> next = s.defiance() < 3 ? talentEffectLines(p, "defiance", s.defiance(), true) : List.of();
                double bodyY = p.description.y + descLines * 7.5 + 6.0;
                double reqY = bodyY + 18.0 + current.size() * 7.5 + 6.0 + next.size() * 7.5 + 6.0;
                List<TalentRequirement> reqs = s.defiance() < 3 ? defianceRequirements(s) : List.of();
                double ph = s.defiance() >= 3 ? reqY + 18.0 + 6.0 : reqY + 12.0 + reqs.size() * 12 + 8.0 + 18.0 + 6.0;
                double py = Math.max(p.margin, Math.min(l.talentNode("defiance").y, l.reference.height - p.margin - ph));
                double buttonY = reqY + 12.0 + reqs.size() * 12 + 8.0;
                if (s.defiance() < 3 && localX >= px + 60.0 && localX < px + 116.0 && localY >= py + buttonY && localY < py + buttonY + 18.0 && defianceRequirementsMet(s))
                {
                    playButtonClickSound();
                    AnankeNetwork.sendToServer(new PurchaseGrowthSkillC2SPacket("defiance"));
                    return true;
                }
                if (localX >= px && localX < px + p.width && localY >= py && localY < py + ph)
                {
                    return true;
                }
                this.selectedDefianceNode = false;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && this.selectedBulwarkNode)
            {
                // Bulwark sits left of the node, has no next-effect block, and shows requirement
                // rows only while unlearned.
                CharacterScreenLayout.DetailPanel p = l.detailPanel();
                PlayerRpgSnapshot s = ClientRpgData.snapshot();
                double px = Math.max(p.margin, l.talentNode("bulwark").x - p.gap - p.width);
                int descLines = descriptionLinesForTalent(p, "bulwark").size();
                List<FormattedCharSequence> current = talentEffectLines(p, "bulwark", s.bulwark(), false);
                double bodyY = p.description.y + descLines * 7.5 + 6.0;
                double effectY = bodyY + 18.0;
                double reqY = effectY + current.size() * 7.5 + 6.0;
                List<TalentRequirement> reqs = s.bulwark() < 1 ? bulwarkRequirements(s) : List.of();
                double ph = s.bulwark() >= 1 ? reqY + 18.0 + 6.0 : reqY + 12.0 + reqs.size() * 12 + 8.0 + 18.0 + 6.0;
                double py = Math.max(p.margin, Math.min(l.talentNode("bulwark").y, l.reference.height - p.margin - ph));
                double buttonY = reqY + 12.0 + reqs.size() * 12 + 8.0;
                if (s.bulwark() < 1 && localX >= px + 60.0 && localX < px + 116.0 && localY >= py + buttonY && localY < py + buttonY + 18.0 && bulwarkRequirementsMet(s))
                {
                    playButtonClickSound();
                    AnankeNetwork.sendToServer(new PurchaseGrowthSkillC2SPacket("bulwark"));
                    return true;
                }
                if (localX >= px && localX < px + p.width && localY >= py && localY < py + ph)
                {
                    return true;
                }
                this.selectedBulwarkNode = false;
            }

            if (selectedTalentCategory == TalentCategory.ATHENA && this.selectedLastGraceNode)
            {
                // Last grace sits right of the node. Below rank 1 its height comes from
                // talentPanelHeight with three requirement rows, and the button row uses the same
                // three.
                CharacterScreenLayout.DetailPanel p = l.detailPanel();
                PlayerRpgSnapshot s = ClientRpgData.snapshot();
                double px = Math.min(l.talentNode("last_grace").x + 28.0 + p.gap, l.reference.width - p.margin - p.width);
                int descLines = descriptionLinesForTalent(p, "last_grace").size();
                int lgEffectLines = talentEffectLines(p, "last_grace", s.lastGrace(), false).size();
                double lgBodyY = p.description.y + descLines * 7.5 + 6.0;
                double ph;
                if (s.lastGrace() >= 1)
                {
                    ph = lgBodyY + 18.0 + lgEffectLines * 7.5 + 6.0 + 18.0;
                }
                else
                {
                    int lgNextLines = talentEffectLines(p, "last_grace", s.lastGrace(), true).size();
                    ph = talentPanelHeight(p, s.lastGrace(), descLines, lgEffectLines, lgNextLines, 3);
                }
                double py = Math.max(p.margin, Math.min(l.talentNode("last_grace").y, l.reference.height - p.margin - ph));
                double reqY = lgBodyY + 18.0 + lgEffectLines * 7.5 + 6.0;
                double buttonY = reqY + 12.0 + 3 * 12 + 8.0;
                if (s.lastGrace() < 1 && localX >= px + 60.0 && localX < px + 116.0 && localY >= py + buttonY && localY < py + buttonY + 18.0 && lastGraceRequirementsMet(s))
                {
                    playButtonClickSound();
                    AnankeNetwork.sendToServer(new PurchaseGrowthSkillC2SPacket("last_grace"));
                    return true;
                }
                if (localX >= px && localX < px + p.width && localY >= py && localY < py + ph)
                {
                    return true;
                }
                this.selectedLastGraceNode = false;
            }

            if (selectedTalentCategory == TalentCategory.ATHENA && this.selectedSecondWindNode)
            {
                PlayerRpgSnapshot talentSnapshot = ClientRpgData.snapshot();
                // Unlike the other generic panels, this one decides eligibility with
                // secondWindRequirementsMet on the whole snapshot rather than from the listed
                // requirements.
                if (handleSimpleTalentPanelClick(l, localX, localY, "second_wind", talentSnapshot.secondWind(), 3, secondWindRequirements(talentSnapshot), secondWindRequirementsMet(talentSnapshot)))
                {
                    return true;
                }
                this.selectedSecondWindNode = false;
            }

            // Only the three blast talent flags can still be set here, since every other Athena
            // flag either returned above or was cleared by its own block. isNewTalentPanelHit
            // rebuilds their panel bounds to decide whether to close them.
            if (anyTalentPanelSelected() && !isNewTalentPanelHit(localX, localY))
            {
                clearTalentPanelSelection();
            }
            // The talents tab consumes every in-panel left click, whatever it hit.
            return true;
        }
        // Only the overview tab gets here, and its page has no clickable parts.
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Maps screen coordinates to the 512 by 288 local space as local = (screen - origin) / scale.
     * For scale 2 and origin (100, 50), screen (356, 194) maps to local (128, 72).
     */
    private record Transform(double scale, double originX, double originY)
    {

        private double toLocalX(double screenX)
        {
            return (screenX - originX) / scale;
        }

        private double toLocalY(double screenY)
        {
            return (screenY - originY) / scale;
        }

        /**
         * Uses half-open bounds: 0 and 511.9 are inside, 512 is not, which matches the half-open
         * tests in PanelBounds.
         */
        private boolean inside(double localX, double localY)
        {
            return localX >= 0.0 && localX < 512.0 && localY >= 0.0 && localY < 288.0;
        }
    }

    /**
     * Holds the position of a growth detail panel from resolveDetailPanel together with the
     * layout's panel. The panel's width and height are fixed by the layout rather than computed
     * from its text. Upgrade button coordinates in the layout are relative to this panel origin.
     */
    private record PanelBounds(CharacterScreenLayout.DetailPanel panel, double x, double y)
    {

        private boolean contains(double localX, double localY)
        {
            return localX >= x && localX < x + panel.width && localY >= y && localY < y + panel.height;
        }

        /**
         * The button rectangle is offset by the panel position. For a panel at (300, 40) and a
         * button at (60, 100), the hit area starts at (360, 140).
         */
        private boolean containsUpgradeButton(double localX, double localY)
        {
            CharacterScreenLayout.PurchaseButton button = panel.upgradeButton;
            return localX >= x + button.x && localX < x + button.x + button.width && localY >= y + button.y && localY < y + button.y + button.height;
        }
    }

    /**
     * Covers the Athena flags and selectedAresTalent but not selectedBattleRhythmTalent or
     * selectedHermesTalent, so an open battle rhythm or Hermes panel never counts as selected
     * here.
     */
    private boolean anyTalentPanelSelected() {
        return this.selectedSecondWindNode
                || this.selectedAegisNode
                || this.selectedUnyieldingNode
                || this.selectedRebuffNode
                || this.selectedRetributionNode
                || this.selectedReversalNode
                || this.selectedDefianceNode
                || this.selectedBulwarkNode
                || this.selectedLastGraceNode
                || this.selectedCinderGuardNode
                || this.selectedBackdraftNode
                || this.selectedPyrebornNode
                || this.selectedAftershockGuardNode
                || this.selectedResonantRetortNode
                || this.selectedBlastTransmutationNode
                || this.selectedAresTalent != null;
    }

    /**
     * Returns the id of the first set flag in this fixed order, or null when no Athena panel is
     * open. With at most one flag true, the result is simply that talent's id.
     */
    private String selectedAthenaTalentId() {
        if (this.selectedSecondWindNode) return "second_wind";
        if (this.selectedAegisNode) return "aegis";
        if (this.selectedUnyieldingNode) return "unyielding";
        if (this.selectedRebuffNode) return "rebuff";
        if (this.selectedRetributionNode) return "retribution";
        if (this.selectedReversalNode) return "reversal";
        if (this.selectedDefianceNode) return "defiance";
        if (this.selectedBulwarkNode) return "bulwark";
        if (this.selectedLastGraceNode) return "last_grace";
        if (this.selectedCinderGuardNode) return "cinder_guard";
        if (this.selectedBackdraftNode) return "backdraft";
        if (this.selectedPyrebornNode) return "pyreborn";
        if (this.selectedAftershockGuardNode) return "aftershock_guard";
        if (this.selectedResonantRetortNode) return "resonant_retort";
        if (this.selectedBlastTransmutationNode) return "blast_transmutation";
        return null;
    }

    /**
     * Maps an Athena id to its rank in the snapshot. An unknown id gives 0, which the panel code
     * treats as not learned.
     */
    private int athenaTalentRank(PlayerRpgSnapshot snapshot, String id) {
        return switch (id) {
            case "second_wind" -> snapshot.secondWind();
            case "aegis" -> snapshot.aegis();
            case "unyielding" -> snapshot.unyielding();
            case "rebuff" -> snapshot.rebuff();
            case "retribution" -> snapshot.retribution();
            case "reversal" -> snapshot.reversal();
            case "defiance" -> snapshot.defiance();
            case "bulwark" -> snapshot.bulwark();
            case "last_grace" -> snapshot.lastGrace();
            case "cinder_guard" -> snapshot.cinderGuard();
            case "backdraft" -> snapshot.backdraft();
            case "pyreborn" -> snapshot.pyreborn();
            case "aftershock_guard" -> snapshot.aftershockGuard();
            case "resonant_retort" -> snapshot.resonantRetort();
            case "blast_transmutation" -> snapshot.blastTransmutation();
            default -> 0;
        };
    }

    /**
     * Four Athena talents have three ranks and the rest have one. These values must match the max
     * that renderActivePage passes to renderSimpleTalentPanel, or the clicked and drawn panels
     * differ in height.
     */
    private int athenaTalentMaxRank(String id) {
        return switch (id) {
            case "second_wind", "aegis", "defiance", "retribution" -> 3;
            default -> 1;
        };
    }

    /**
     * Dispatches to the per-talent requirement builders. An unknown id yields an empty list, for
     * which allMatch is true.
     */
    private List<TalentRequirement> athenaTalentRequirements(PlayerRpgSnapshot snapshot, String id) {
        return switch (id) {
            case "second_wind" -> secondWindRequirements(snapshot);
            case "aegis" -> aegisRequirements(snapshot);
            case "unyielding" -> unyieldingRequirements(snapshot);
            case "rebuff" -> rebuffRequirements(snapshot);
            case "retribution" -> retributionRequirements(snapshot);
            case "reversal" -> reversalRequirements(snapshot);
            case "defiance" -> defianceRequirements(snapshot);
            case "bulwark" -> bulwarkRequirements(snapshot);
            case "last_grace" -> lastGraceRequirements(snapshot);
            case "cinder_guard" -> cinderGuardRequirements(snapshot);
            case "backdraft" -> backdraftRequirements(snapshot);
            case "pyreborn" -> pyrebornRequirements(snapshot);
            case "aftershock_guard" -> aftershockGuardRequirements(snapshot);
            case "resonant_retort" -> resonantRetortRequirements(snapshot);
            case "blast_transmutation" -> blastTransmutationRequirements(snapshot);
            default -> List.of();
        };
    }

    /**
     * Resets every Athena flag and selectedAresTalent. selectedBattleRhythmTalent and
     * selectedHermesTalent are left alone, so callers that switch tab or category clear those two
     * themselves.
     */
    private void clearTalentPanelSelection() {
        this.selectedSecondWindNode = false;
        this.selectedAegisNode = false;
        this.selectedUnyieldingNode = false;
        this.selectedRebuffNode = false;
        this.selectedRetributionNode = false;
        this.selectedReversalNode = false;
        this.selectedDefianceNode = false;
        this.selectedBulwarkNode = false;
        this.selectedLastGraceNode = false;
        this.selectedCinderGuardNode = false;
        this.selectedBackdraftNode = false;
        this.selectedPyrebornNode = false;
        this.selectedAftershockGuardNode = false;
        this.selectedResonantRetortNode = false;
        this.selectedBlastTransmutationNode = false;
        this.selectedAresTalent = null;
    }

    // Recomputes the detail panel bounds of the selected aftershock guard, resonant retort or
    // blast transmutation talent and tests whether the given local point lies inside it.
    private boolean isNewTalentPanelHit(double x, double y) {
        // Any other open panel counts as a miss, so callers then clear the selection.
        if (!this.selectedAftershockGuardNode && !this.selectedResonantRetortNode && !this.selectedBlastTransmutationNode)
            return false;
        CharacterScreenLayout layout = CharacterScreenLayoutLoader.current();
        CharacterScreenLayout.DetailPanel panel = layout.detailPanel();
        PlayerRpgSnapshot snapshot = ClientRpgData.snapshot();
        // If more than one of the three flags is set, aftershock_guard wins, then resonant_retort.
        String id = this.selectedAftershockGuardNode ? "aftershock_guard" : this.selectedResonantRetortNode
                ? "resonant_retort" : "blast_transmutation";
        int rank = id.equals("aftershock_guard") ? snapshot.aftershockGuard()
                : id.equals("resonant_retort") ? snapshot.resonantRetort() : snapshot.blastTransmutation();
        List<TalentRequirement> reqs = id.equals("aftershock_guard") ? aftershockGuardRequirements(snapshot)
                : id.equals("resonant_retort") ? resonantRetortRequirements(snapshot) : blastTransmutationRequirements(snapshot);
        int descriptions = descriptionLinesForTalent(panel, id).size();
        int current = talentEffectLines(panel, id, rank, false).size();
        // All three talents are max rank 1, so the next-effect lines are counted only while the
        // talent is unlearned.
        int next = rank < 1 ? talentEffectLines(panel, id, rank, true).size() : 0;
        double currentY = panel.description.y + descriptions * 7.5 + 6.0;
        double requirementsY = currentY + 18.0 + current * 7.5 + 6.0 + next * 7.5 + 6.0;
        // Worked example with description.y 20, two description lines, one current line, one next
        // line and three requirements. currentY is 41. requirementsY is 41 + 18 + 7.5 + 6 + 7.5 +
        // 6 = 86. The height is 86 + 12 + 36 + 8 + 18 + 6 = 166.
        double height = rank >= 1
                ? requirementsY + 18.0 + 6.0
                : requirementsY + 12.0 + reqs.size() * 12 + 8.0 + 18.0 + 6.0;
        double nodeY = layout.talentNode(id).y;
        // The panel is placed right of the node, then pulled left so it ends one margin short of
        // the reference width. Vertically it starts level with the node and moves up to fit, but
        // never above the margin.
        double panelX = Math.min(layout.talentNode(id).x + 28.0 + panel.gap,
                layout.reference.width - panel.margin - panel.width);
        double panelY = Math.max(panel.margin, Math.min(nodeY,
                layout.reference.height - panel.margin - height));
        return x >= panelX && x < panelX + panel.width && y >= panelY && y < panelY + height;
    }

    /**
     * Sends the growth purchase that m_6375_ armed. Every condition is checked again here, because
     * the cursor may have left the button, the tab or selection may have changed, or a newer
     * snapshot may block the upgrade. Any left release while armed is consumed, even when nothing
     * is sent.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0 && this.upgradeButtonPressed) {
            // Disarming first means a failed check cannot leave a purchase pending for a later
            // release.
            this.upgradeButtonPressed = false;
            Transform transform = transform();
            CharacterScreenLayout layout = CharacterScreenLayoutLoader.current();
            double localX = transform.toLocalX(mouseX);
            double localY = transform.toLocalY(mouseY);
            GrowthSkill selectedSkill = selectedGrowthSkill();
            if (this.activeTab == Tab.SKILLS && selectedSkill != null
                    && transform.inside(localX, localY)
                    && resolveDetailPanel(layout, selectedSkill).containsUpgradeButton(localX, localY)
                    && getUpgradeBlockReason(selectedSkill, ClientRpgData.snapshot()) == UpgradeBlockReason.NONE) {
                playButtonClickSound();
                AnankeNetwork.sendToServer(new PurchaseGrowthSkillC2SPacket(selectedSkill.id()));
            }
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // F7 toggles the debug overlay and F8 calls AnankeClientKeys.reloadLayout(). Both keys are
        // consumed, and every other key goes to super.
        if (keyCode == GLFW.GLFW_KEY_F7) {
            toggleDebugOverlay();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_F8) {
            AnankeClientKeys.reloadLayout();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Public so code outside the screen can flip the same overlay that F7 toggles.
     */
    public void toggleDebugOverlay() {
        this.debugOverlay = !this.debugOverlay;
    }

    /**
     * Draws each tab from its layout rectangle, stretching an 80 by 20 source row to the
     * rectangle's size, then centres the label on it.
     */
    private void renderTabs(GuiGraphics graphics, CharacterScreenLayout layout, double localX, double localY) {
        for (Tab tab : Tab.values()) {
            CharacterScreenLayout.Rect bounds = layout.tab(tab.layoutName);
            boolean hovered = bounds.contains(localX, localY);
            // Sprite sheet rows: normal, hovered, active.
            int sourceV = tab == this.activeTab ? 40 : hovered ? 20 : 0;
            // The position is floored and the size ceiled with a minimum of 1, so a rectangle of
            // width 0.4 still draws one pixel wide.
            graphics.m_280411_(
                    TAB_BUTTONS,
                    (int) Math.floor(bounds.x),
                    (int) Math.floor(bounds.y),
                    Math.max(1, (int) Math.ceil(bounds.width)),
                    Math.max(1, (int) Math.ceil(bounds.height)),
                    0.0f,
                    sourceV,
                    TAB_TEXTURE_WIDTH,
                    TAB_STATE_HEIGHT,
                    TAB_TEXTURE_WIDTH,
                    TAB_TEXTURE_HEIGHT
            );
            CharacterScreenLayout.TextElement textStyle = layout.text("tabText", tab.layoutName);
            double textX = bounds.x + bounds.width / 2.0;
            // Vertical centring treats 9.0 as the unscaled text height. A 20-high tab at scale 1
            // puts the text at y + 5.5.
            double textY = bounds.y + (bounds.height - 9.0 * textStyle.scale) / 2.0;
            drawTextAt(graphics, Component.m_237115_(tab.translationKey), textStyle, textX, textY, "center");
        }
    }

    /**
     * These are growth skill icons for the skills page. The talent icons at the end of this group
     * are used by the Athena blast chain and the Ares page.
     */
    private static final ResourceLocation VIGOR_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/growth/vigor_icon_16x16.png");
    private static final ResourceLocation IRON_SKIN_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/growth/iron_skin_icon_16x16.png");
    private static final ResourceLocation MINERS_ZEAL_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/growth/miners_zeal.png");
    private static final ResourceLocation FLEETFOOT_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/growth/fleetfoot_icon_16x16.png");
    private static final ResourceLocation FEATHERFALL_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/growth/featherfall_icon_16x16.png");
    private static final ResourceLocation MARTIAL_PROWESS_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/growth/martial_prowess_icon_16x16.png");
    private static final ResourceLocation DEADEYE_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/growth/deadeye_icon_16x16.png");
    private static final ResourceLocation BATTLE_RHYTHM_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/growth/battle_rhythm_icon_16x16.png");
    private static final ResourceLocation STEADFAST_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/growth/steadfast_icon_16x16.png");
    private static final ResourceLocation CRITICAL_MASTERY_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/growth/critical_mastery_icon_16x16.png");
    private static final ResourceLocation DEEP_BREATH_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/growth/deep_breath_icon_16x16.png");
    private static final ResourceLocation BLASTPROOF_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/growth/blastproof_icon_16x16.png");
    private static final ResourceLocation FIRE_WARD_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/growth/fire_ward_icon_16x16.png");
    private static final ResourceLocation LUCK_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/growth/luck_icon_16x16.png");
    private static final ResourceLocation ANGLING_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/growth/angling_icon_16x16.png");
    private static final ResourceLocation AFTERSHOCK_GUARD_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/aftershock_guard_16x16.png");
    private static final ResourceLocation RESONANT_RETORT_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/resonant_retort_16x16.png");
    private static final ResourceLocation BLAST_TRANSMUTATION_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/blast_transmutation_16x16.png");
    private static final ResourceLocation OVERPOWER_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/overpower_16x16.png");
    private static final ResourceLocation BLOODLETTING_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/bloodletting_16x16.png");
    private static final ResourceLocation LIVING_WEAPON_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/living_weapon_16x16.png");
    private static final ResourceLocation CHAIN_STRIKE_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/chain_strike_16x16.png");
    private static final ResourceLocation RISING_PRESSURE_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/rising_pressure_16x16.png");
    private static final ResourceLocation BREAKING_POINT_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/breaking_point_16x16.png");
    private static final ResourceLocation FRACTURE_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/fracture_16x16.png");
    private static final ResourceLocation RUPTURE_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/talent/rupture_16x16.png");

    /**
     * Starts on the overview for each new screen and changes only through a tab click.
     */
    private Tab activeTab = Tab.OVERVIEW;

    /**
     * Reads the snapshot once and draws the body of the active tab. On every page, panels are
     * drawn after all the nodes so they cover the nodes beneath them.
     */
    private void renderActivePage(GuiGraphics graphics, CharacterScreenLayout layout, double localX, double localY) {
        PlayerRpgSnapshot snapshot = ClientRpgData.snapshot();
        switch (activeTab) {
            case OVERVIEW -> {
                // The level is printed against a fixed cap of 50. The same value switches the
                // progress row to the max-level text below.
                drawLabelAndValue(graphics, layout, "overview", "level", "gui.ananke.adventure_level", snapshot.adventureLevel() + " / 50");
                drawLabelAndValue(graphics, layout, "overview", "availableXp", "gui.ananke.available_adventure_xp", formatNumber(snapshot.adventureXp()));
                if (snapshot.adventureLevel() == 50) {
                    drawLabelAndValue(graphics, layout, "overview", "progressStatus", "gui.ananke.level_status", Component.m_237115_("gui.ananke.max_level").getString());
                } else {
                    // Progress inside the current level is lifetime XP minus the XP needed to
                    // reach this level, floored at 0. If xpRequiredForNextLevel returned 100 for
                    // level 1 and 150 for level 2, a level 3 player with 300 lifetime XP would
                    // show 50 against the level 3 requirement.
                    long levelStartXp = totalXpAtStartOfLevel(snapshot.adventureLevel());
                    long levelProgress = Math.max(0L, snapshot.totalAdventureXpEarned() - levelStartXp);
                    long xpRequired = PlayerRpgData.xpRequiredForNextLevel(snapshot.adventureLevel());
                    drawLabelAndValue(graphics, layout, "overview", "progressStatus", "gui.ananke.level_progress", formatNumber(levelProgress) + " / " + formatNumber(xpRequired));
                }
                drawLabelAndValue(graphics, layout, "overview", "talentPoints", "gui.ananke.available_talent_points", formatNumber(snapshot.unspentTalentPoints()));
            }

            case SKILLS -> {
                // The draw order of the fifteen nodes does not affect hit testing, which uses the
                // list inside hoveredGrowthNode.
                renderGrowthNode(graphics, "iron_skin", layout.growthNode("iron_skin"), IRON_SKIN_ICON, localX, localY);
                renderGrowthNode(graphics, "featherfall", layout.growthNode("featherfall"), FEATHERFALL_ICON, localX, localY);
                renderGrowthNode(graphics, "martial_prowess", layout.growthNode("martial_prowess"), MARTIAL_PROWESS_ICON, localX, localY);
                renderGrowthNode(graphics, "battle_rhythm", layout.growthNode("battle_rhythm"), BATTLE_RHYTHM_ICON, localX, localY);
                renderGrowthNode(graphics, "critical_mastery", layout.growthNode("critical_mastery"), CRITICAL_MASTERY_ICON, localX, localY);
                renderGrowthNode(graphics, "vigor", layout.growthNode("vigor"), VIGOR_ICON, localX, localY);
                renderGrowthNode(graphics, "miners_zeal", layout.growthNode("miners_zeal"), MINERS_ZEAL_ICON, localX, localY);
                renderGrowthNode(graphics, "fleetfoot", layout.growthNode("fleetfoot"), FLEETFOOT_ICON, localX, localY);
                renderGrowthNode(graphics, "deadeye", layout.growthNode("deadeye"), DEADEYE_ICON, localX, localY);
                renderGrowthNode(graphics, "steadfast", layout.growthNode("steadfast"), STEADFAST_ICON, localX, localY);
                renderGrowthNode(graphics, "deep_breath", layout.growthNode("deep_breath"), DEEP_BREATH_ICON, localX, localY);
                renderGrowthNode(graphics, "blastproof", layout.growthNode("blastproof"), BLASTPROOF_ICON, localX, localY);
                renderGrowthNode(graphics, "fire_ward", layout.growthNode("fire_ward"), FIRE_WARD_ICON, localX, localY);
                renderGrowthNode(graphics, "luck", layout.growthNode("luck"), LUCK_ICON, localX, localY);
                renderGrowthNode(graphics, "angling", layout.growthNode("angling"), ANGLING_ICON, localX, localY);

                GrowthSkill selectedSkill = selectedGrowthSkill();
                if (selectedSkill != null) {
                    // The mouse is passed relative to the panel origin, because the panel is drawn
                    // inside a pose translated to that origin.
                    PanelBounds panelBounds = resolveDetailPanel(layout, selectedSkill);
                    renderGrowthDetailPanel(graphics, layout.detailPanel(), snapshot, selectedSkill, panelBounds, localX - panelBounds.x, localY - panelBounds.y);
                }
            }

            case TALENTS -> {
                renderTalentSelector(graphics, layout);

                if (selectedTalentCategory == TalentCategory.ATHENA) {
                    // Connectors are drawn before nodes, so each node sprite covers the ends of
                    // its connector.
                    renderTalentConnector(graphics, layout, snapshot);
                    renderUnyielding(graphics, layout, snapshot, localX, localY);
                    renderRebuff(graphics, layout, snapshot, localX, localY);
                    renderRetribution(graphics, layout, snapshot, localX, localY);
                    renderReversal(graphics, layout, snapshot, localX, localY);
                    renderCinderGuard(graphics, layout, snapshot, localX, localY);
                    renderBackdraft(graphics, layout, snapshot, localX, localY);
                    renderPyreborn(graphics, layout, snapshot, localX, localY);
                    renderSimpleNode(graphics, layout.talentNode("aftershock_guard"), AFTERSHOCK_GUARD_ICON,
                            snapshot.aftershockGuard(), 1, selectedAftershockGuardNode,
                            layout.talentNode("aftershock_guard").contains(localX, localY),
                            aftershockGuardRequirements(snapshot).stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("resonant_retort"), RESONANT_RETORT_ICON,
                            snapshot.resonantRetort(), 1, selectedResonantRetortNode,
                            layout.talentNode("resonant_retort").contains(localX, localY),
                            resonantRetortRequirements(snapshot).stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("blast_transmutation"), BLAST_TRANSMUTATION_ICON,
                            snapshot.blastTransmutation(), 1, selectedBlastTransmutationNode,
                            layout.talentNode("blast_transmutation").contains(localX, localY),
                            blastTransmutationRequirements(snapshot).stream().allMatch(TalentRequirement::met));
                    renderDefiance(graphics, layout, snapshot, localX, localY);
                    renderBulwark(graphics, layout, snapshot, localX, localY);
                    renderSecondWind(graphics, layout, snapshot, localX, localY);
                    renderAegis(graphics, layout, snapshot, localX, localY);
                    renderLastGrace(graphics, layout, snapshot, localX, localY);

                    // Each Athena panel is drawn by renderSimpleTalentPanel with the max rank that
                    // athenaTalentMaxRank gives its id. The click code must pass the same values
                    // to hit-test the same rectangle.
                    if (selectedUnyieldingNode) {
                        renderSimpleTalentPanel(graphics, layout, snapshot, "unyielding", snapshot.unyielding(), 1, unyieldingRequirements(snapshot), unyieldingRequirementsMet(snapshot));
                    }
                    if (selectedRebuffNode) {
                        renderSimpleTalentPanel(graphics, layout, snapshot, "rebuff", snapshot.rebuff(), 1, rebuffRequirements(snapshot), rebuffRequirementsMet(snapshot));
                    }
                    if (selectedRetributionNode) {
                        renderSimpleTalentPanel(graphics, layout, snapshot, "retribution", snapshot.retribution(), 3, retributionRequirements(snapshot), retributionRequirementsMet(snapshot));
                    }
                    if (selectedReversalNode) {
                        renderSimpleTalentPanel(graphics, layout, snapshot, "reversal", snapshot.reversal(), 1, reversalRequirements(snapshot), reversalRequirementsMet(snapshot));
                    }
                    if (selectedCinderGuardNode) {
                        renderSimpleTalentPanel(graphics, layout, snapshot, "cinder_guard", snapshot.cinderGuard(), 1, cinderGuardRequirements(snapshot), cinderGuardRequirements(snapshot).stream().allMatch(TalentRequirement::met));
                    }
                    if (selectedBackdraftNode) {
                        renderSimpleTalentPanel(graphics, layout, snapshot, "backdraft", snapshot.backdraft(), 1, backdraftRequirements(snapshot), backdraftRequirements(snapshot).stream().allMatch(TalentRequirement::met));
                    }
                    if (selectedPyrebornNode) {
                        renderSimpleTalentPanel(graphics, layout, snapshot, "pyreborn", snapshot.pyreborn(), 1, pyrebornRequirements(snapshot), pyrebornRequirements(snapshot).stream().allMatch(TalentRequirement::met));
                    }
                    if (selectedAftershockGuardNode) {
                        renderSimpleTalentPanel(graphics, layout, snapshot, "aftershock_guard", snapshot.aftershockGuard(), 1, aftershockGuardRequirements(snapshot), aftershockGuardRequirements(snapshot).stream().allMatch(TalentRequirement::met));
                    }
                    if (selectedResonantRetortNode) {
                        renderSimpleTalentPanel(graphics, layout, snapshot, "resonant_retort", snapshot.resonantRetort(), 1, resonantRetortRequirements(snapshot), resonantRetortRequirements(snapshot).stream().allMatch(TalentRequirement::met));
                    }
                    if (selectedBlastTransmutationNode) {
                        renderSimpleTalentPanel(graphics, layout, snapshot, "blast_transmutation", snapshot.blastTransmutation(), 1, blastTransmutationRequirements(snapshot), blastTransmutationRequirements(snapshot).stream().allMatch(TalentRequirement::met));
                    }
                    if (selectedDefianceNode) {
                        renderSimpleTalentPanel(graphics, layout, snapshot, "defiance", snapshot.defiance(), 3, defianceRequirements(snapshot), defianceRequirementsMet(snapshot));
                    }
                    if (selectedBulwarkNode) {
                        renderSimpleTalentPanel(graphics, layout, snapshot, "bulwark", snapshot.bulwark(), 1, bulwarkRequirements(snapshot), bulwarkRequirementsMet(snapshot));
                    }
                    if (selectedLastGraceNode) {
                        renderSimpleTalentPanel(graphics, layout, snapshot, "last_grace", snapshot.lastGrace(), 1, lastGraceRequirements(snapshot), lastGraceRequirementsMet(snapshot));
                    }
                    if (selectedSecondWindNode) {
                        renderSimpleTalentPanel(graphics, layout, snapshot, "second_wind", snapshot.secondWind(), 3, secondWindRequirements(snapshot), secondWindRequirementsMet(snapshot));
                    }
                    if (selectedAegisNode) {
                        renderSimpleTalentPanel(graphics, layout, snapshot, "aegis", snapshot.aegis(), 3, aegisRequirements(snapshot), aegisRequirementsMet(snapshot));
                    }
                } else if (selectedTalentCategory == TalentCategory.ARES) {
                    // All Ares nodes have max rank 1. Each connector lights as soon as its parent
                    // has a rank.
                    renderAresConnector(graphics, layout, snapshot);
                    renderSimpleNode(graphics, layout.talentNode("overpower"), OVERPOWER_ICON, snapshot.overpower(), 1, "overpower".equals(selectedAresTalent), layout.talentNode("overpower").contains(localX, localY), aresRequirements(snapshot, "overpower").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("bloodletting"), BLOODLETTING_ICON, snapshot.bloodletting(), 1, "bloodletting".equals(selectedAresTalent), layout.talentNode("bloodletting").contains(localX, localY), aresRequirements(snapshot, "bloodletting").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("living_weapon"), LIVING_WEAPON_ICON, snapshot.livingWeapon(), 1, "living_weapon".equals(selectedAresTalent), layout.talentNode("living_weapon").contains(localX, localY), aresRequirements(snapshot, "living_weapon").stream().allMatch(TalentRequirement::met));
                    // chain_strike, rising_pressure and breaking_point read their selection from
                    // selectedBattleRhythmTalent, not selectedAresTalent. A click sets one of the
                    // two fields and clears the other, so at most one of the panel blocks below
                    // draws.
                    renderSimpleNode(graphics, layout.talentNode("chain_strike"), CHAIN_STRIKE_ICON, snapshot.chainStrike(), 1, "chain_strike".equals(selectedBattleRhythmTalent), layout.talentNode("chain_strike").contains(localX, localY), aresRequirements(snapshot, "chain_strike").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("rising_pressure"), RISING_PRESSURE_ICON, snapshot.risingPressure(), 1, "rising_pressure".equals(selectedBattleRhythmTalent), layout.talentNode("rising_pressure").contains(localX, localY), aresRequirements(snapshot, "rising_pressure").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("breaking_point"), BREAKING_POINT_ICON, snapshot.breakingPoint(), 1, "breaking_point".equals(selectedBattleRhythmTalent), layout.talentNode("breaking_point").contains(localX, localY), aresRequirements(snapshot, "breaking_point").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("fracture"), FRACTURE_ICON, snapshot.fracture(), 1, "fracture".equals(selectedAresTalent), layout.talentNode("fracture").contains(localX, localY), aresRequirements(snapshot, "fracture").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("rupture"), RUPTURE_ICON, snapshot.rupture(), 1, "rupture".equals(selectedAresTalent), layout.talentNode("rupture").contains(localX, localY), aresRequirements(snapshot, "rupture").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("finishing_blow"), FINISHING_BLOW_ICON, snapshot.finishingBlow(), 1, "finishing_blow".equals(selectedAresTalent), layout.talentNode("finishing_blow").contains(localX, localY), aresRequirements(snapshot, "finishing_blow").stream().allMatch(TalentRequirement::met));
                    // Both Ares panel blocks use the same rank and requirement tables; the click
                    // code keeps the two selection fields exclusive.
                    if (selectedAresTalent != null) {
                        int rank = aresRank(snapshot, selectedAresTalent);
                        List<TalentRequirement> reqs = aresRequirements(snapshot, selectedAresTalent);
                        renderSimpleTalentPanel(graphics, layout, snapshot, selectedAresTalent, rank, 1, reqs, reqs.stream().allMatch(TalentRequirement::met));
                    }
                    if (selectedBattleRhythmTalent != null) {
                        int rank = aresRank(snapshot, selectedBattleRhythmTalent);
                        List<TalentRequirement> reqs = aresRequirements(snapshot, selectedBattleRhythmTalent);
                        renderSimpleTalentPanel(graphics, layout, snapshot, selectedBattleRhythmTalent, rank, 1, reqs, reqs.stream().allMatch(TalentRequirement::met));
                    }
                } else if (selectedTalentCategory == TalentCategory.HERMES) {
                    // The Hermes page draws connectors first, then the nine nodes, then the one
                    // open panel.
                    renderHermesConnector(graphics, layout, snapshot);

                    renderSimpleNode(graphics, layout.talentNode("soft_landing"), SOFT_LANDING_ICON,
                            snapshot.softLanding(), 1, "soft_landing".equals(selectedHermesTalent),
                            layout.talentNode("soft_landing").contains(localX, localY),
                            hermesRequirements(snapshot, "soft_landing").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("rebound"), REBOUND_ICON,
                            snapshot.rebound(), 1, "rebound".equals(selectedHermesTalent),
                            layout.talentNode("rebound").contains(localX, localY),
                            hermesRequirements(snapshot, "rebound").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("air_step"), AIR_STEP_ICON,
                            snapshot.airStep(), 1, "air_step".equals(selectedHermesTalent),
                            layout.talentNode("air_step").contains(localX, localY),
                            hermesRequirements(snapshot, "air_step").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("long_reach"), LONG_REACH_ICON,
                            snapshot.longReach(), 1, "long_reach".equals(selectedHermesTalent),
                            layout.talentNode("long_reach").contains(localX, localY),
                            hermesRequirements(snapshot, "long_reach").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("conservation"), CONSERVATION_ICON,
                            snapshot.conservation(), 1, "conservation".equals(selectedHermesTalent),
                            layout.talentNode("conservation").contains(localX, localY),
                            hermesRequirements(snapshot, "conservation").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("wide_excavation"), WIDE_EXCAVATION_ICON,
                            snapshot.wideExcavation(), 1, "wide_excavation".equals(selectedHermesTalent),
                            layout.talentNode("wide_excavation").contains(localX, localY),
                            hermesRequirements(snapshot, "wide_excavation").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("tailwind"), TAILWIND_ICON,
                            snapshot.tailwind(), 1, "tailwind".equals(selectedHermesTalent),
                            layout.talentNode("tailwind").contains(localX, localY),
                            hermesRequirements(snapshot, "tailwind").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("endless_road"), ENDLESS_ROAD_ICON,
                            snapshot.endlessRoad(), 1, "endless_road".equals(selectedHermesTalent),
                            layout.talentNode("endless_road").contains(localX, localY),
                            hermesRequirements(snapshot, "endless_road").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("unbound_stride"), UNBOUND_STRIDE_ICON,
                            snapshot.unboundStride(), 1, "unbound_stride".equals(selectedHermesTalent),
                            layout.talentNode("unbound_stride").contains(localX, localY),
                            hermesRequirements(snapshot, "unbound_stride").stream().allMatch(TalentRequirement::met));

                    if (selectedHermesTalent != null) {
                        List<TalentRequirement> reqs = hermesRequirements(snapshot, selectedHermesTalent);
                        renderSimpleTalentPanel(graphics, layout, snapshot, selectedHermesTalent,
                                hermesRank(snapshot, selectedHermesTalent), 1, reqs,
                                reqs.stream().allMatch(TalentRequirement::met));
                    }
                }
            }
        }
    }

    /**
     * One requirement row: the text to print and whether it is satisfied. The all-met checks
     * throughout use allMatch over these rows, which is true for an empty list.
     */
    private record TalentRequirement(Component text, boolean met) {}

    /**
     * Set while Second Wind is selected. It takes priority over hover when choosing the node's
     * sprite row.
     */
    private boolean selectedSecondWindNode;

    /**
     * Draws the left arrow, the category button with the current category icon, the right arrow
     * while another category follows, and a page indicator. The clamp runs first, so TYCHE is
     * never drawn.
     */
    private void renderTalentSelector(GuiGraphics graphics, CharacterScreenLayout layout) {
        clampVisibleTalentCategory();
        CharacterScreenLayout.TalentSelector selector = layout.talentSelector();
        graphics.m_280411_(TALENT_ARROW_LEFT, (int) selector.leftArrow.x, (int) selector.leftArrow.y, 18, 18, 0, 0, 18, 18, 18, 18);
        // Only the top 30-pixel row of the 30 by 90 category button sheet is used.
        graphics.m_280411_(TALENT_CATEGORY_BUTTONS, (int) selector.currentGod.x, (int) selector.currentGod.y, 30, 30, 0, 0, 30, 30, 30, 90);
        if (selectedTalentCategory.ordinal() < 2) {
            graphics.m_280411_(TALENT_ARROW_RIGHT, (int) selector.rightArrow.x, (int) selector.rightArrow.y, 18, 18, 0, 0, 18, 18, 18, 18);
        }
        ResourceLocation icon = switch (selectedTalentCategory) {
            case ATHENA -> ATHENA_ICON;
            case ARES -> ARES_ICON;
            case HERMES -> HERMES_ICON;
            case TYCHE -> TYCHE_ICON;
        };
        // The 16-pixel icon is offset by 7 to centre it in the 30-pixel button: (30 - 16) / 2 = 7.
        graphics.m_280411_(icon, (int) selector.currentGod.x + 7, (int) selector.currentGod.y + 7, 16, 16, 0, 0, 16, 16, 16, 16);
        // Shows the page as index + 1 of 3, so HERMES reads as page 3 of 3.
        drawTextAt(graphics,
            Component.m_237110_("gui.ananke.talents.page_indicator", selectedTalentCategory.ordinal() + 1, 3),
            selector.pageIndicator,
            selector.pageIndicator.x,
            selector.pageIndicator.y,
            selector.pageIndicator.align);
    }

    // Only the first three categories are selectable.
    private void clampVisibleTalentCategory() {
        // TYCHE is the only constant at index 3. It is replaced with HERMES, and any open Athena
        // or Ares panel is closed.
        if (selectedTalentCategory.ordinal() >= 3) {
            selectedTalentCategory = TalentCategory.values()[2];
            clearTalentPanelSelection();
        }
    }

    /**
     * Picks the second wind sprite row by priority: maxed at rank 3, then selected, hovered,
     * learned, purchasable, locked. For rank 1, not selected and not hovered, the row is 56.
     */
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
                : selectedSecondWindNode
                ? 112
                : node.contains(localX, localY)
                ? 84
                : rank > 0
                ? 56
                : secondWindRequirementsMet(snapshot)
                ? 28
                : 0;
        // The node sheet is 28 wide and 168 tall, six rows of 28 pixels.
        graphics.m_280411_(TALENT_NODE, (int) node.x, (int) node.y, 28, 28, 0, sourceY, 28, 28, 28, 168);
        // An inset of 6 on each side centres the 16-pixel icon in the 28-pixel node.
        graphics.m_280411_(REVIVAL_ICON, (int) node.x + 6, (int) node.y + 6, 16, 16, 0, 0, 16, 16, 16, 16);
    }

    /**
     * Returns false at rank 3 or above, so a maxed node never shows as available.
     */
    private boolean secondWindRequirementsMet(PlayerRpgSnapshot snapshot) {
        return snapshot.secondWind() < 3 && secondWindRequirements(snapshot).stream().allMatch(TalentRequirement::met);
    }

    /**
     * Same shape as secondWindRequirementsMet: false once rank 3 is reached, otherwise every aegis
     * row must be met.
     */
    private boolean aegisRequirementsMet(PlayerRpgSnapshot snapshot) {
        return snapshot.aegis() < 3 && aegisRequirements(snapshot).stream().allMatch(TalentRequirement::met);
    }

    /**
     * Thresholds rise by 5 per rank already owned. Rank 0 needs vigor and level 5, rank 1 needs
     * 10, rank 2 needs 15. One unspent talent point is always required.
     */
    private static List<TalentRequirement> secondWindRequirements(PlayerRpgSnapshot snapshot) {
        int required = 5 + snapshot.secondWind() * 5;
        return List.of(
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.vigor", required, snapshot.vigor()), snapshot.vigor() >= required),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", required, snapshot.adventureLevel()), snapshot.adventureLevel() >= required),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", snapshot.unspentTalentPoints()), snapshot.unspentTalentPoints() >= 1));
    }

    /**
     * required is 5, 10 or 15 for ranks 0 to 2, and second wind must reach required / 5. At aegis
     * rank 2 this means second wind 3, iron skin 15, level 15 and one point. The displayed second
     * wind target is special-cased for 5, but still gives the same 1 as required / 5.
     */
    private static List<TalentRequirement> aegisRequirements(PlayerRpgSnapshot snapshot) {
        int required = 5 + snapshot.aegis() * 5;
        return List.of(
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.second_wind", required == 5 ? 1 : required / 5, snapshot.secondWind()), snapshot.secondWind() >= required / 5),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.iron_skin", required, snapshot.ironSkin()), snapshot.ironSkin() >= required),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", required, snapshot.adventureLevel()), snapshot.adventureLevel() >= required),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", snapshot.unspentTalentPoints()), snapshot.unspentTalentPoints() >= 1));
    }

    /**
     * Unyielding has fixed thresholds: 5 steadfast, 5 iron skin and one point.
     */
    private static List<TalentRequirement> unyieldingRequirements(PlayerRpgSnapshot snapshot) {
        return List.of(
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.steadfast", 5, snapshot.steadfast()), snapshot.steadfast() >= 5),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.iron_skin", 5, snapshot.ironSkin()), snapshot.ironSkin() >= 5),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", snapshot.unspentTalentPoints()), snapshot.unspentTalentPoints() >= 1));
    }

    /**
     * Capped at one rank. After the talent is learned this returns false whatever the requirement
     * rows say, so the node cannot show as purchasable.
     */
    private boolean unyieldingRequirementsMet(PlayerRpgSnapshot snapshot) {
        return snapshot.unyielding() < 1 && unyieldingRequirements(snapshot).stream().allMatch(TalentRequirement::met);
    }

    /**
     * Rebuff needs 5 steadfast and one point, with no level row. rebuffRequirementsMet caps it at
     * one rank.
     */
    private List<TalentRequirement> rebuffRequirements(PlayerRpgSnapshot snapshot) {
        return List.of(
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.steadfast", 5, snapshot.steadfast()), snapshot.steadfast() >= 5),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", snapshot.unspentTalentPoints()), snapshot.unspentTalentPoints() >= 1));
    }

    private boolean rebuffRequirementsMet(PlayerRpgSnapshot snapshot) {
        return snapshot.rebuff() < 1 && rebuffRequirements(snapshot).stream().allMatch(TalentRequirement::met);
    }

    /**
     * Rebuff must be learned, and the level threshold rises with retribution rank: 5, 10, then 15.
     */
    private List<TalentRequirement> retributionRequirements(PlayerRpgSnapshot snapshot) {
        int level = 5 + snapshot.retribution() * 5;
        return List.of(
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.rebuff", 1, snapshot.rebuff()), snapshot.rebuff() >= 1),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", level, snapshot.adventureLevel()), snapshot.adventureLevel() >= level),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", snapshot.unspentTalentPoints()), snapshot.unspentTalentPoints() >= 1));
    }

    private boolean retributionRequirementsMet(PlayerRpgSnapshot snapshot) {
        return snapshot.retribution() < 3 && retributionRequirements(snapshot).stream().allMatch(TalentRequirement::met);
    }

    /**
     * Reversal needs retribution maxed at 3, three unspent points and level 20. It is learned
     * once.
     */
    private List<TalentRequirement> reversalRequirements(PlayerRpgSnapshot snapshot) {
        return List.of(
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.retribution", 3, snapshot.retribution()), snapshot.retribution() >= 3),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points_amount", 3, snapshot.unspentTalentPoints()), snapshot.unspentTalentPoints() >= 3),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 20, snapshot.adventureLevel()), snapshot.adventureLevel() >= 20));
    }

    private boolean reversalRequirementsMet(PlayerRpgSnapshot snapshot) {
        return snapshot.reversal() < 1 && reversalRequirements(snapshot).stream().allMatch(TalentRequirement::met);
    }

    /**
     * Each connector's state row is 32 once the child is learned, 16 once the parent has the rank
     * the child requires, and 0 otherwise. Defiance, aegis and retribution must reach 3 before
     * their child lights; the other parents need 1.
     */
    private void renderTalentConnector(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot snapshot) {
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

    /**
     * Ares links light at 16 as soon as the parent has any rank, and at 32 once the child does.
     */
    private void renderAresConnector(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot snapshot) {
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
     * Maps an Ares id to its rank, 0 for unknown ids. It is shared by the six main and three
     * battle rhythm talents.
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
     * Maps a Hermes id to its rank, 0 for unknown ids.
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
     * Ordinals drive the selector. The arrows cycle indices 0 to 2, the indicator prints ordinal +
     * 1, and clampVisibleTalentCategory moves index 3 back to 2. Reordering the constants changes
     * which page each arrow reaches. translationKey labels the category tooltip.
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

    /**
     * Six 28-pixel node rows, which the render methods index from 0 to 140: locked, purchasable,
     * learned, hovered, selected, maxed.
     */
    private static final ResourceLocation TALENT_NODE = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/talent/talent_node_28x168_sprite_sheet.png"
    );
    /**
     * Three 16-pixel connector rows at v 0, 16 and 32, tiled vertically by drawTalentConnector.
     */
    private static final ResourceLocation TALENT_CONNECTOR = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/talent/talent_connector_8x48_sprite_sheet.png"
    );

    private boolean selectedAegisNode;

    /**
     * The featherfall and miners_zeal chains require the skill at 5, 10 and 15, the previous
     * talent, and level 5, 10 and 15. The tailwind chain checks fleetfoot only at its first tier.
     * In every chain the last tier costs three points and the others one. Unknown ids give an
     * empty list.
     */
    private static List<TalentRequirement> hermesRequirements(PlayerRpgSnapshot s, String id) {
        return switch (id) {
            case "tailwind" -> List.of(
                    new TalentRequirement(Component.m_237110_(
                            "gui.ananke.talents.requirement.fleetfoot", 5, s.fleetfoot()), s.fleetfoot() >= 5),
                    new TalentRequirement(Component.m_237110_(
                            "gui.ananke.talents.requirement.adventure_level", 5, s.adventureLevel()), s.adventureLevel() >= 5),
                    new TalentRequirement(Component.m_237110_(
                            "gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1)
            );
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
     * Same lighting rule as the Ares links: any rank in the parent gives 16, any rank in the child
     * gives 32.
     */
    private void renderHermesConnector(GuiGraphics graphics, CharacterScreenLayout l, PlayerRpgSnapshot s) {
        drawTalentConnector(graphics, l.talentNode("soft_landing"), l.talentNode("rebound"), s.rebound() > 0 ? 32 : s.softLanding() > 0 ? 16 : 0);
        drawTalentConnector(graphics, l.talentNode("rebound"), l.talentNode("air_step"), s.airStep() > 0 ? 32 : s.rebound() > 0 ? 16 : 0);
        drawTalentConnector(graphics, l.talentNode("long_reach"), l.talentNode("conservation"), s.conservation() > 0 ? 32 : s.longReach() > 0 ? 16 : 0);
        drawTalentConnector(graphics, l.talentNode("conservation"), l.talentNode("wide_excavation"), s.wideExcavation() > 0 ? 32 : s.conservation() > 0 ? 16 : 0);
        drawTalentConnector(graphics, l.talentNode("tailwind"), l.talentNode("endless_road"), s.endlessRoad() > 0 ? 32 : s.tailwind() > 0 ? 16 : 0);
        drawTalentConnector(graphics, l.talentNode("endless_road"), l.talentNode("unbound_stride"), s.unboundStride() > 0 ? 32 : s.endlessRoad() > 0 ? 16 : 0);
    }

    /**
     * Ares requirements form three chains. The martial_prowess and critical_mastery chains require
     * that skill at 5, 10 and 15, while the battle rhythm chain checks battle_rhythm only for
     * chain_strike. Every final tier needs three points, and unknown ids give an empty list.
     */
    private static List<TalentRequirement> aresRequirements(PlayerRpgSnapshot s, String id) {
        return switch (id) {
            case "overpower" -> List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.martial_prowess", 5, s.martialProwess()), s.martialProwess() >= 5), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 5, s.adventureLevel()), s.adventureLevel() >= 5), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1));
            case "bloodletting" -> List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.martial_prowess", 10, s.martialProwess()), s.martialProwess() >= 10), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.overpower", 1, s.overpower()), s.overpower() >= 1), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 10, s.adventureLevel()), s.adventureLevel() >= 10), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1));
            case "living_weapon" -> List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.martial_prowess", 15, s.martialProwess()), s.martialProwess() >= 15), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.bloodletting", 1, s.bloodletting()), s.bloodletting() >= 1), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 15, s.adventureLevel()), s.adventureLevel() >= 15), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points_amount", 3, s.unspentTalentPoints()), s.unspentTalentPoints() >= 3));
            case "chain_strike" -> List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.battle_rhythm", 5, s.battleRhythm()), s.battleRhythm() >= 5), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 5, s.adventureLevel()), s.adventureLevel() >= 5), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1));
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
        // Centres the 8-pixel sprite on the parent by starting it 4 left of the node's middle.
        int x = (int) Math.round(parent.x + parent.width / 2.0 - 4.0);
        // Starts 4 above the parent's bottom edge, and the height adds 8, so the connector
        // overlaps both nodes by 4. A parent at y 40 with height 28 and a child at y 100 give a
        // start of 64 and a height of 40.
        int y = (int) Math.round(parent.y + parent.height) - 4;
        int height = (int) Math.round(child.y - (parent.y + parent.height)) + 8;
        // Draws tiles of at most 16, so a height of 40 draws as 16, 16 and 8, each taken from the
        // same state row. A height of 0 or less draws nothing.
        for (int offset = 0; offset < height; offset += 16) {
            int tile = Math.min(16, height - offset);
            graphics.m_280411_(TALENT_CONNECTOR, x, y + offset, 8, tile, 0, stateY, 8, tile, 8, 48);
        }
    }

    private void renderAegis(GuiGraphics graphics, CharacterScreenLayout l, PlayerRpgSnapshot s, double mouseX, double mouseY) {
        // Aegis uses the same row priority as second wind, maxed at rank 3.
        CharacterScreenLayout.TalentNode node = l.talentNode("aegis");
        // Row of the node sprite sheet chosen by the node's current state.
        int sourceY = s.aegis() >= 3 ? 140
                : selectedAegisNode ? 112
                : node.contains(mouseX, mouseY) ? 84
                : s.aegis() > 0 ? 56
                : aegisRequirementsMet(s) ? 28 : 0;
        graphics.m_280411_(TALENT_NODE, (int) node.x, (int) node.y, 28, 28, 0, sourceY, 28, 28, 28, 168);
        graphics.m_280411_(AEGIS_ICON, (int) node.x + 6, (int) node.y + 6, 16, 16, 0, 0, 16, 16, 16, 16);
    }

    private void renderLastGrace(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot snapshot, double localX, double localY) {
        // Last grace maxes at 1, so rank 1 takes the maxed row before the learned row is reached.
        CharacterScreenLayout.TalentNode node = layout.talentNode("last_grace");
        // Sprite row: maxed, selected, hovered, ranked, purchasable, locked
        int sourceY = snapshot.lastGrace() >= 1 ? 140 : this.selectedLastGraceNode ? 112 : node.contains(localX, localY) ? 84 : snapshot.lastGrace() > 0 ? 56 : this.lastGraceRequirementsMet(snapshot) ? 28 : 0;
        graphics.m_280411_(TALENT_NODE, (int)node.x, (int)node.y, 28, 28, 0.0f, sourceY, 28, 28, 28, 168);
        graphics.m_280411_(LAST_GRACE_ICON, (int)node.x + 6, (int)node.y + 6, 16, 16, 0.0f, 0.0f, 16, 16, 16, 16);
    }

    /**
     * Checks the thresholds directly instead of going through lastGraceRequirements: aegis 3,
     * level 20, three points, and not yet learned.
     */
    private boolean lastGraceRequirementsMet(PlayerRpgSnapshot s) {
        return s.lastGrace() < 1 && s.aegis() >= 3 && s.adventureLevel() >= 20 && s.unspentTalentPoints() >= 3;
    }

    private List<TalentRequirement> lastGraceRequirements(PlayerRpgSnapshot s) {
        return List.of(
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.aegis", 3, s.aegis()), s.aegis() >= 3),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 20, s.adventureLevel()), s.adventureLevel() >= 20),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points_amount", 3, s.unspentTalentPoints()), s.unspentTalentPoints() >= 3));
    }

    private void renderDefiance(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot snapshot, double localX, double localY) {
        // Defiance uses the same row priority as second wind, maxed at 3.
        CharacterScreenLayout.TalentNode node = layout.talentNode("defiance");
        int sourceY = snapshot.defiance() >= 3 ? 140 : this.selectedDefianceNode ? 112 : node.contains(localX, localY) ? 84 : snapshot.defiance() > 0 ? 56 : this.defianceRequirementsMet(snapshot) ? 28 : 0;
        graphics.m_280411_(TALENT_NODE, (int)node.x, (int)node.y, 28, 28, 0.0f, sourceY, 28, 28, 28, 168);
        graphics.m_280411_(DEFIANCE_ICON, (int)node.x + 6, (int)node.y + 6, 16, 16, 0.0f, 0.0f, 16, 16, 16, 16);
    }

    /**
     * The level threshold comes from GrowthUpgradeRules for the current rank, the same call
     * defianceRequirements uses for its level row. Unyielding must also be learned.
     */
    private boolean defianceRequirementsMet(PlayerRpgSnapshot s) {
        int rank = s.defiance();
        return rank < 3 && s.unspentTalentPoints() >= 1 && s.unyielding() >= 1 && s.adventureLevel() >= GrowthUpgradeRules.defianceRequiredAdventureLevel(rank);
    }

    private List<TalentRequirement> defianceRequirements(PlayerRpgSnapshot s) {
        int level = GrowthUpgradeRules.defianceRequiredAdventureLevel(s.defiance());
        return List.of(
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.unyielding", 1, s.unyielding()), s.unyielding() >= 1),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", level, s.adventureLevel()), s.adventureLevel() >= level),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1));
    }

    /**
     * Draws a defiance panel to the left of the node: title, description, current rank of 3, and
     * current effect. Then it draws either the max-rank line or the next effect, requirement rows
     * and purchase button. All positions after the translate are panel-local.
     */
    private void renderDefiancePanel(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot s) {
        CharacterScreenLayout.TalentNode node = layout.talentNode("defiance");
        CharacterScreenLayout.DetailPanel panel = layout.detailPanel();
        int rank = s.defiance();
        List<FormattedCharSequence> description = this.descriptionLinesForTalent(panel, "defiance");
        List<FormattedCharSequence> current = this.talentEffectLines(panel, "defiance", rank, false);
        List<FormattedCharSequence> next = rank < 3 ? this.talentEffectLines(panel, "defiance", rank, true) : List.of();
        List<TalentRequirement> requirements = rank < 3 ? this.defianceRequirements(s) : List.of();
        double currentY = panel.description.y + description.size() * 7.5 + 6.0;
        double effectY = currentY + 18.0;
        double nextY = effectY + current.size() * 7.5 + 6.0;
        double reqY = nextY + next.size() * 7.5 + 6.0;
        // At rank 3 the panel ends 24 below reqY. Below rank 3, a 12-pixel heading and 12 per row
        // follow, then an 8 gap, the 18-tall button and 6 of padding.
        double height = rank >= 3 ? reqY + 18.0 + 6.0 : reqY + 12.0 + requirements.size() * 12.0 + 8.0 + 18.0 + 6.0;
        double px = Math.max(panel.margin, node.x - panel.gap - panel.width);
        double py = Math.max(panel.margin, Math.min(node.y, layout.reference.height - panel.margin - height));
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(px, py, 0.0);
        // The nine-slice uses a 32-pixel texture with 8-pixel corners and a fixed width of 176;
        // only the height follows the content.
        AnankeTooltipRenderer.drawNineSlice(graphics, DETAIL_PANEL, 32, 8, 0, 0, 176, (int)height);
        this.drawTextAt(graphics, Component.m_237115_("talents.ananke.defiance.name"), panel.title, 14.0, 8.0, "left");
        this.drawWrappedAt(graphics, description, panel.description, panel.description.y);
        this.drawTextAt(graphics, Component.m_237110_("gui.ananke.talents.current_rank", rank, 3), panel.currentLevel, 14.0, currentY, "left");
        this.drawWrappedAt(graphics, current, panel.nextCost, effectY);
        if (rank >= 3) {
            this.drawTextAt(graphics, Component.m_237115_("gui.ananke.talents.max_rank"), panel.nextCost, 14.0, nextY, "left");
        } else {
            this.drawWrappedAt(graphics, next, panel.nextCost, nextY);
            this.drawTextAt(graphics, Component.m_237115_("gui.ananke.talents.requirements"), panel.nextCost, 14.0, reqY, "left");
            for (int i = 0; i < requirements.size(); ++i) {
                TalentRequirement req = requirements.get(i);
                this.drawColoredTextAt(graphics, req.text(), panel.description, 14.0, reqY + 12.0 + i * 12.0, "left", req.met() ? TALENT_REQUIREMENT_MET_COLOR : TALENT_REQUIREMENT_UNMET_COLOR);
            }
            double buttonY = reqY + 12.0 + requirements.size() * 12.0 + 8.0;
            boolean enabled = this.defianceRequirementsMet(s);
            // v 0 is the enabled row and v 54 the disabled row of the 72-tall button sheet. x 88
            // centres the label on the 56-wide button that starts at 60.
            graphics.m_280411_(PURCHASE_BUTTON, 60, (int)buttonY, 56, 18, 0.0f, enabled ? 0.0f : 54.0f, 56, 18, 56, 72);
            // 15259814 and 9078654 are 0xE8D8A6 and 0x8A877E in decimal, the same label colours
            // the other panels use.
            this.drawButtonText(graphics, Component.m_237115_("gui.ananke.skills.upgrade"), 88.0, buttonY + 5.0, 0.8, enabled ? 15259814 : 9078654);
        }
        pose.m_85849_();
    }

    private void renderBulwark(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot s, double localX, double localY) {
        CharacterScreenLayout.TalentNode node = layout.talentNode("bulwark");
        // Bulwark maxes at 1, so it has no learned row; rank 1 goes straight to the maxed row.
        int sourceY = s.bulwark() >= 1 ? 140 : this.selectedBulwarkNode ? 112 : node.contains(localX, localY) ? 84 : this.bulwarkRequirementsMet(s) ? 28 : 0;
        graphics.m_280411_(TALENT_NODE, (int)node.x, (int)node.y, 28, 28, 0.0f, sourceY, 28, 28, 28, 168);
        graphics.m_280411_(BULWARK_ICON, (int)node.x + 6, (int)node.y + 6, 16, 16, 0.0f, 0.0f, 16, 16, 16, 16);
    }

    /**
     * Bulwark needs defiance at 3, level 20 and three points, and can be learned once.
     */
    private boolean bulwarkRequirementsMet(PlayerRpgSnapshot s) {
        return s.bulwark() < 1 && s.defiance() >= 3 && s.adventureLevel() >= 20 && s.unspentTalentPoints() >= 3;
    }

    private List<TalentRequirement> bulwarkRequirements(PlayerRpgSnapshot s) {
        return List.of(
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.defiance", 3, s.defiance()), s.defiance() >= 3),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 20, s.adventureLevel()), s.adventureLevel() >= 20),
                new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points_amount", 3, s.unspentTalentPoints()), s.unspentTalentPoints() >= 3));
    }

    /**
     * Draws the bulwark panel to the left of its node. At rank 1, only the max-rank line follows
     * the current effect.
     */
    private void renderBulwarkPanel(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot s) {
        CharacterScreenLayout.TalentNode node = layout.talentNode("bulwark");
        CharacterScreenLayout.DetailPanel panel = layout.detailPanel();
        int rank = s.bulwark();
        List<FormattedCharSequence> description = this.descriptionLinesForTalent(panel, "bulwark");
        List<FormattedCharSequence> current = this.talentEffectLines(panel, "bulwark", rank, false);
        double currentY = panel.description.y + description.size() * 7.5 + 6.0;
        double effectY = currentY + 18.0;
        double reqY = effectY + current.size() * 7.5 + 6.0;
        List<TalentRequirement> requirements = rank < 1 ? this.bulwarkRequirements(s) : List.of();
        double height = rank >= 1 ? reqY + 18.0 + 6.0 : reqY + 12.0 + requirements.size() * 12.0 + 8.0 + 18.0 + 6.0;
        double px = Math.max(panel.margin, node.x - panel.gap - panel.width);
        double py = Math.max(panel.margin, Math.min(node.y, layout.reference.height - panel.margin - height));
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(px, py, 0.0);
        AnankeTooltipRenderer.drawNineSlice(graphics, DETAIL_PANEL, 32, 8, 0, 0, 176, (int)height);
        this.drawTextAt(graphics, Component.m_237115_("talents.ananke.bulwark.name"), panel.title, 14.0, 8.0, "left");
        this.drawWrappedAt(graphics, description, panel.description, panel.description.y);
        this.drawTextAt(graphics, Component.m_237110_("gui.ananke.talents.current_rank", rank, 1), panel.currentLevel, 14.0, currentY, "left");
        this.drawWrappedAt(graphics, current, panel.nextCost, effectY);
        if (rank >= 1) {
            this.drawTextAt(graphics, Component.m_237115_("gui.ananke.talents.max_rank"), panel.nextCost, 14.0, reqY, "left");
        } else {
            this.drawTextAt(graphics, Component.m_237115_("gui.ananke.talents.requirements"), panel.nextCost, 14.0, reqY, "left");
            for (int i = 0; i < requirements.size(); ++i) {
                TalentRequirement req = requirements.get(i);
                this.drawColoredTextAt(graphics, req.text(), panel.description, 14.0, reqY + 12.0 + i * 12.0, "left", req.met() ? TALENT_REQUIREMENT_MET_COLOR : TALENT_REQUIREMENT_UNMET_COLOR);
            }
            double buttonY = reqY + 12.0 + requirements.size() * 12.0 + 8.0;
            boolean enabled = this.bulwarkRequirementsMet(s);
            graphics.m_280411_(PURCHASE_BUTTON, 60, (int)buttonY, 56, 18, 0.0f, enabled ? 0.0f : 54.0f, 56, 18, 56, 72);
            this.drawButtonText(graphics, Component.m_237115_("gui.ananke.skills.upgrade"), 88.0, buttonY + 5.0, 0.8, enabled ? 15259814 : 9078654);
        }
        pose.m_85849_();
    }

    /**
     * Draws the last grace panel to the right of its node. Its requirement rows are built inline
     * with the same three thresholds as lastGraceRequirements, so the two must change together.
     */
    private void renderLastGracePanel(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot snapshot) {
        CharacterScreenLayout.TalentNode node = layout.talentNode("last_grace");
        CharacterScreenLayout.DetailPanel panel = layout.detailPanel();
        int rank = snapshot.lastGrace();
        List<FormattedCharSequence> description = this.descriptionLinesForTalent(panel, "last_grace");
        List<FormattedCharSequence> currentEffect = this.talentEffectLines(panel, "last_grace", rank, false);
        double currentY = panel.description.y + description.size() * 7.5 + 6.0;
        double height = rank >= 1 ? currentY + 18.0 + currentEffect.size() * 7.5 + 6.0 + 18.0 : this.talentPanelHeight(panel, rank, description.size(), currentEffect.size(), this.talentEffectLines(panel, "last_grace", rank, true).size(), 3);
        double px = Math.min(node.x + node.width + panel.gap, layout.reference.width - panel.margin - panel.width);
        double py = Math.max(panel.margin, Math.min(node.y, layout.reference.height - panel.margin - height));
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(px, py, 0.0);
        AnankeTooltipRenderer.drawNineSlice(graphics, DETAIL_PANEL, 32, 8, 0, 0, 176, (int)height);
        this.drawTextAt(graphics, Component.m_237115_("talents.ananke.last_grace.name"), panel.title, 14.0, 8.0, "left");
        this.drawWrappedAt(graphics, description, panel.description, panel.description.y);
        this.drawTextAt(graphics, Component.m_237110_("gui.ananke.talents.current_rank", rank, 1), panel.currentLevel, 14.0, currentY, "left");
        double effectY = currentY + 18.0;
        this.drawWrappedAt(graphics, currentEffect, panel.nextCost, effectY);
        if (rank >= 1) {
            this.drawTextAt(graphics, Component.m_237115_("gui.ananke.talents.max_rank"), panel.nextCost, 14.0, effectY + currentEffect.size() * 7.5 + 6.0, "left");
        } else {
            List<TalentRequirement> requirements = List.of(
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.aegis", 3, snapshot.aegis()), snapshot.aegis() >= 3),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 20, snapshot.adventureLevel()), snapshot.adventureLevel() >= 20),
                    new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points_amount", 3, snapshot.unspentTalentPoints()), snapshot.unspentTalentPoints() >= 3));
            double reqY = effectY + currentEffect.size() * 7.5 + 6.0;
            this.drawTextAt(graphics, Component.m_237115_("gui.ananke.talents.requirements"), panel.nextCost, 14.0, reqY, "left");
            for (int i = 0; i < requirements.size(); ++i) {
                this.drawColoredTextAt(graphics, requirements.get(i).text(), panel.description, 14.0, reqY + 12.0 + i * 12.0, "left", requirements.get(i).met() ? TALENT_REQUIREMENT_MET_COLOR : TALENT_REQUIREMENT_UNMET_COLOR);
            }
            double buttonY = reqY + 12.0 + requirements.size() * 12.0 + 8.0;
            boolean enabled = this.lastGraceRequirementsMet(snapshot);
            graphics.m_280411_(PURCHASE_BUTTON, 60, (int)buttonY, 56, 18, 0.0f, enabled ? 0.0f : 54.0f, 56, 18, 56, 72);
            this.drawButtonText(graphics, Component.m_237115_("gui.ananke.skills.upgrade"), 88.0, buttonY + 5.0, 0.8, enabled ? 15259814 : 9078654);
        }
        pose.m_85849_();
    }

    private void renderUnyielding(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot snapshot, double localX, double localY) {
        CharacterScreenLayout.TalentNode node = layout.talentNode("unyielding");
        // Unyielding maxes at 1, so rank 1 always takes the maxed row before the learned one.
        int sourceY = snapshot.unyielding() >= 1 ? 140 : this.selectedUnyieldingNode ? 112 : node.contains(localX, localY) ? 84 : snapshot.unyielding() > 0 ? 56 : this.unyieldingRequirementsMet(snapshot) ? 28 : 0;
        graphics.m_280411_(TALENT_NODE, (int)node.x, (int)node.y, 28, 28, 0.0f, sourceY, 28, 28, 28, 168);
        graphics.m_280411_(UNYIELDING_ICON, (int)node.x + 6, (int)node.y + 6, 16, 16, 0.0f, 0.0f, 16, 16, 16, 16);
    }

    private void renderRebuff(GuiGraphics graphics, CharacterScreenLayout layout, PlayerRpgSnapshot snapshot, double localX, double localY) {
        CharacterScreenLayout.TalentNode node = layout.talentNode("rebuff");
        // Rebuff maxes at 1 and has no learned row.
        int sourceY = snapshot.rebuff() >= 1 ? 140 : this.selectedRebuffNode ? 112 : node.contains(localX, localY) ? 84 : this.rebuffRequirementsMet(snapshot) ? 28 : 0;
        graphics.m_280411_(TALENT_NODE, (int)node.x, (int)node.y, 28, 28, 0.0f, sourceY, 28, 28, 28, 168);
        graphics.m_280411_(REBUFF_ICON, (int)node.x + 6, (int)node.y + 6, 16, 16, 0.0f, 0.0f, 16, 16, 16, 16);
    }

    /**
     * Draws the rebuff panel to the right of its node, with two requirement rows while unlearned.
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
        List<TalentRequirement> requirements = rank < 1 ? rebuffRequirements(s) : List.of();
        double height = rank >= 1 ? reqY + 18.0 + 6.0 : reqY + 12.0 + requirements.size() * 12 + 8.0 + 18.0 + 6.0;
        double px = Math.min(node.x + node.width + panel.gap, layout.reference.width - panel.margin - panel.width);
        double py = Math.max(panel.margin, Math.min(node.y, layout.reference.height - panel.margin - height));
        PoseStack pose = graphics.m_280168_(); pose.m_85836_(); pose.m_85837_(px, py, 0.0);
        AnankeTooltipRenderer.drawNineSlice(graphics, DETAIL_PANEL, 32, 8, 0, 0, 176, (int)height);
        drawTextAt(graphics, Component.m_237115_("talents.ananke.rebuff.name"), panel.title, 14.0, 8.0, "left");
        drawWrappedAt(graphics, description, panel.description, panel.description.y);
        drawTextAt(graphics, Component.m_237110_("gui.ananke.talents.current_rank", rank, 1), panel.currentLevel, 14.0, currentY, "left");
        drawWrappedAt(graphics, current, panel.nextCost, effectY);
        if (rank >= 1) drawTextAt(graphics, Component.m_237115_("gui.ananke.talents.max_rank"), panel.nextCost, 14.0, reqY, "left");
        else {
            drawTextAt(graphics, Component.m_237115_("gui.ananke.talents.requirements"), panel.nextCost, 14.0, reqY, "left");
            for (int i = 0; i < requirements.size(); i++) { TalentRequirement req = requirements.get(i); drawColoredTextAt(graphics, req.text(), panel.description, 14.0, reqY + 12.0 + i * 12, "left", req.met() ? TALENT_REQUIREMENT_MET_COLOR : TALENT_REQUIREMENT_UNMET_COLOR); }
            double buttonY = reqY + 12.0 + requirements.size() * 12 + 8.0; boolean enabled = rebuffRequirementsMet(s);
            graphics.m_280411_(PURCHASE_BUTTON, 60, (int)buttonY, 56, 18, 0.0F, enabled ? 0.0F : 54.0F, 56, 18, 56, 72);
            drawButtonText(graphics, Component.m_237115_("gui.ananke.skills.upgrade"), 88.0, buttonY + 5.0, 0.8, enabled ? 0xE8D8A6 : 0x8A877E);
        }
        pose.m_85849_();
    }
    /**
     * Unlike the other nodes, any learned rank here takes the learned row before selection or
     * hover. A retribution at rank 1 or 2 therefore never shows the selected or hovered sprite.
     */
    private void renderRetribution(GuiGraphics g, CharacterScreenLayout l, PlayerRpgSnapshot s, double x, double y) { CharacterScreenLayout.TalentNode n = l.talentNode("retribution"); int sy = s.retribution() >= 3 ? 140 : s.retribution() > 0 ? 56 : (selectedRetributionNode ? 112 : n.contains(x, y) ? 84 : (retributionRequirementsMet(s) ? 28 : 0)); g.m_280411_(TALENT_NODE, (int)n.x, (int)n.y, 28, 28, 0.0F, sy, 28, 28, 28, 168); g.m_280411_(RETRIBUTION_ICON, (int)n.x + 6, (int)n.y + 6, 16, 16, 0.0F, 0.0F, 16, 16, 16, 16); }
    /**
     * Reversal maxes at 1; below that the order is selected, hovered, purchasable, locked.
     */
    private void renderReversal(GuiGraphics g, CharacterScreenLayout l, PlayerRpgSnapshot s, double x, double y) { CharacterScreenLayout.TalentNode n = l.talentNode("reversal"); int sy = s.reversal() >= 1 ? 140 : (selectedReversalNode ? 112 : n.contains(x, y) ? 84 : (reversalRequirementsMet(s) ? 28 : 0)); g.m_280411_(TALENT_NODE, (int)n.x, (int)n.y, 28, 28, 0.0F, sy, 28, 28, 28, 168); g.m_280411_(REVERSAL_ICON, (int)n.x + 6, (int)n.y + 6, 16, 16, 0.0F, 0.0F, 16, 16, 16, 16); }
    private void renderRetributionPanel(GuiGraphics g, CharacterScreenLayout l, PlayerRpgSnapshot s) { renderSimpleTalentPanel(g, l, s, "retribution", s.retribution(), 3, retributionRequirements(s), retributionRequirementsMet(s)); }
    private void renderReversalPanel(GuiGraphics g, CharacterScreenLayout l, PlayerRpgSnapshot s) { renderSimpleTalentPanel(g, l, s, "reversal", s.reversal(), 1, reversalRequirements(s), reversalRequirementsMet(s)); }
    /**
     * Cinder guard needs fire_ward 5, level 10 and one point.
     */
    private List<TalentRequirement> cinderGuardRequirements(PlayerRpgSnapshot s) { return List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.fire_ward", 5, s.fireWard()), s.fireWard() >= 5), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 10, s.adventureLevel()), s.adventureLevel() >= 10), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1)); }
    /**
     * Backdraft needs fire_ward 10, cinder guard learned, level 15 and one point.
     */
    private List<TalentRequirement> backdraftRequirements(PlayerRpgSnapshot s) { return List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.fire_ward", 10, s.fireWard()), s.fireWard() >= 10), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.cinder_guard", 1, s.cinderGuard()), s.cinderGuard() >= 1), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 15, s.adventureLevel()), s.adventureLevel() >= 15), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1)); }
    /**
     * Pyreborn needs fire_ward 15, backdraft learned, level 20 and three points.
     */
    private List<TalentRequirement> pyrebornRequirements(PlayerRpgSnapshot s) { return List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.fire_ward", 15, s.fireWard()), s.fireWard() >= 15), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.backdraft", 1, s.backdraft()), s.backdraft() >= 1), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 20, s.adventureLevel()), s.adventureLevel() >= 20), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points_amount", 3, s.unspentTalentPoints()), s.unspentTalentPoints() >= 3)); }
    /**
     * Aftershock guard needs blastproof 5, level 10 and one point.
     */
    private List<TalentRequirement> aftershockGuardRequirements(PlayerRpgSnapshot s) { return List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.blastproof", 5, s.blastproof()), s.blastproof() >= 5), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 10, s.adventureLevel()), s.adventureLevel() >= 10), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1)); }
    /**
     * Resonant retort needs blastproof 10, aftershock guard learned, level 15 and one point.
     */
    private List<TalentRequirement> resonantRetortRequirements(PlayerRpgSnapshot s) { return List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.blastproof", 10, s.blastproof()), s.blastproof() >= 10), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.aftershock_guard", 1, s.aftershockGuard()), s.aftershockGuard() >= 1), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 15, s.adventureLevel()), s.adventureLevel() >= 15), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points", s.unspentTalentPoints()), s.unspentTalentPoints() >= 1)); }
    /**
     * Blast transmutation needs blastproof 15, resonant retort learned, level 20 and three points.
     */
    private List<TalentRequirement> blastTransmutationRequirements(PlayerRpgSnapshot s) { return List.of(new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.blastproof", 15, s.blastproof()), s.blastproof() >= 15), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.resonant_retort", 1, s.resonantRetort()), s.resonantRetort() >= 1), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.adventure_level", 20, s.adventureLevel()), s.adventureLevel() >= 20), new TalentRequirement(Component.m_237110_("gui.ananke.talents.requirement.talent_points_amount", 3, s.unspentTalentPoints()), s.unspentTalentPoints() >= 3)); }
    /**
     * The fire chain nodes all go through renderSimpleNode with max 1, taking eligibility from
     * their full requirement list.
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
     * Hit-tests a panel drawn by renderSimpleTalentPanel by rebuilding its geometry from the same
     * inputs: line counts, height, then the position right of the node. A click on the 56 by 18
     * button sends a purchase when rank is below max and enabled holds. The result is true for any
     * click inside the panel, bought or not, and false outside, which callers use to close the
     * panel. With ry at 86 and three requirements, the button band runs from 142 to 160.
     */
    private boolean handleSimpleTalentPanelClick(CharacterScreenLayout l, double x, double y, String id, int rank, int max, List<TalentRequirement> reqs, boolean enabled) { CharacterScreenLayout.DetailPanel p = l.detailPanel(); int d = descriptionLinesForTalent(p, id).size(), c = talentEffectLines(p, id, rank, false).size(), n = talentNextEffectLines(p, id, rank, max).size(); double cy = p.description.y + d * 7.5 + 6.0, ey = cy + 18.0, ry = ey + c * 7.5 + 6.0 + n * 7.5 + 6.0, h = rank >= max ? ry + 6.0 : ry + 12.0 + reqs.size() * 12 + 8.0 + 18.0 + 6.0; double px = Math.min(l.talentNode(id).x + 28.0 + p.gap, l.reference.width - p.margin - p.width), py = Math.max(p.margin, Math.min(l.talentNode(id).y, l.reference.height - p.margin - h)); if (x >= px + 60.0 && x < px + 116.0 && y >= py + ry + 12.0 + reqs.size() * 12 + 8.0 && y < py + ry + 12.0 + reqs.size() * 12 + 26.0 && rank < max && enabled) { playButtonClickSound(); AnankeNetwork.sendToServer(new PurchaseGrowthSkillC2SPacket(id)); return true; } return x >= px && x < px + p.width && y >= py && y < py + h; }

    private static final ResourceLocation DETAIL_PANEL = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/tooltip/ananke_detail_panel.png");
    /**
     * Four 18-pixel rows, normal, hovered, pressed and disabled, as PurchaseButtonState lists
     * them.
     */
    private static final ResourceLocation PURCHASE_BUTTON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/purchase_button.png");
    /**
     * Draws a talent's panel in the stacked layout that the click code rebuilds. The title sits at
     * (14, 8), then come the description, current rank, current effect, and next effect or
     * max-rank text. Below max rank it adds the requirement heading, coloured rows and the
     * purchase button. Each block starts 7.5 per line of the block above, plus 6.
     */
    private void renderSimpleTalentPanel(
            GuiGraphics graphics,
            CharacterScreenLayout layout,
            PlayerRpgSnapshot snapshot,
            String id,
            int rank,
            int max,
            List<TalentRequirement> reqs,
            boolean enabled
    ) {
        CharacterScreenLayout.DetailPanel panel =
                layout.detailPanel();
        CharacterScreenLayout.TalentNode node =
                layout.talentNode(id);
        List<FormattedCharSequence> descriptionLines =
                descriptionLinesForTalent(panel, id);
        List<FormattedCharSequence> currentEffect =
                talentEffectLines(
                        panel,
                        id,
                        rank,
                        false
                );
        List<FormattedCharSequence> nextEffect =
                talentNextEffectLines(
                        panel,
                        id,
                        rank,
                        max
                );
        // With description.y 20 and two description lines, cy is 20 + 15 + 6 = 41 and ey is 59.
        // One current line puts ny at 72.5, and one next line puts ry at 86.
        double cy =
                panel.description.y
                        + descriptionLines.size()
                        * 7.5
                        + 6.0;
        double ey =
                cy + 18.0;
        double ny =
                ey
                        + currentEffect.size()
                        * 7.5
                        + 6.0;
        double ry =
                ny
                        + nextEffect.size()
                        * 7.5
                        + 6.0;
        // At max rank only 6 of padding follows the next-effect block. Below max, three
        // requirement rows give 86 + 12 + 36 + 8 + 18 + 6 = 166.
        double height =
                rank >= max
                        ? ry + 6.0
                        : ry + 12.0
                        + reqs.size() * 12
                        + 8.0
                        + 18.0
                        + 6.0;
        // 28 is the node width. For a panel width of 176, a reference width of 512 and a margin of
        // 8, px is capped at 328.
        double px =
                Math.min(
                        node.x
                                + 28.0
                                + panel.gap,
                        layout.reference.width
                                - panel.margin
                                - panel.width
                );
        // Math.max is applied last, so when the panel is taller than the available space the
        // margin wins and the bottom overflows instead of the top.
        double py =
                Math.max(
                        panel.margin,
                        Math.min(
                                node.y,
                                layout.reference.height
                                        - panel.margin
                                        - height
                        )
                );
        PoseStack pose =
                graphics.m_280168_();
        pose.m_85836_();
        // All later coordinates are panel-local until the pop.
        pose.m_85837_(
                px,
                py,
                0.0
        );
        AnankeTooltipRenderer.drawNineSlice(
                graphics,
                DETAIL_PANEL,
                32,
                8,
                0,
                0,
                176,
                (int) height
        );
        drawTextAt(
                graphics,
                Component.m_237115_(
                        "talents.ananke."
                                + id
                                + ".name"
                ),
                panel.title,
                14.0,
                8.0,
                "left"
        );
        drawWrappedAt(
                graphics,
                descriptionLines,
                panel.description,
                panel.description.y
        );
        drawTextAt(
                graphics,
                Component.m_237110_(
                        "gui.ananke.talents.current_rank",
                        rank,
                        max
                ),
                panel.currentLevel,
                14.0,
                cy,
                "left"
        );
        drawWrappedAt(
                graphics,
                currentEffect,
                panel.nextCost,
                ey
        );
        // nextEffect is drawn at every rank; at max rank talentNextEffectLines supplies the
        // max-rank text instead of an effect.
        drawWrappedAt(
                graphics,
                nextEffect,
                panel.nextCost,
                ny
        );
        // Requirement rows and the button appear only below max rank.
        if (rank < max) {
            drawTextAt(
                    graphics,
                    Component.m_237115_(
                            "gui.ananke.talents.requirements"
                    ),
                    panel.nextCost,
                    14.0,
                    ry,
                    "left"
            );
            for (int i = 0; i < reqs.size(); i++) {
                TalentRequirement r =
                        reqs.get(i);
                // Rows use the description element's scale and shadow but replace its colour with
                // green or red.
                drawColoredTextAt(
                        graphics,
                        r.text(),
                        panel.description,
                        14.0,
                        ry + 12.0 + i * 12,
                        "left",
                        r.met()
                                ? TALENT_REQUIREMENT_MET_COLOR
                                : TALENT_REQUIREMENT_UNMET_COLOR
                );
            }
            double by =
                    ry
                            + 12.0
                            + reqs.size() * 12
                            + 8.0;
            // The button is drawn at panel-local x 60, the same 60 to 116 band the click code
            // tests.
            graphics.m_280411_(
                    PURCHASE_BUTTON,
                    60,
                    (int) by,
                    56,
                    18,
                    0.0f,
                    enabled ? 0.0f : 54.0f,
                    56,
                    18,
                    56,
                    72
            );
            drawButtonText(
                    graphics,
                    Component.m_237115_(
                            "gui.ananke.skills.upgrade"
                    ),
                    88.0,
                    by + 5.0,
                    0.8,
                    enabled
                            ? 0xE8D8A6
                            : 0x8A877E
            );
        }
        pose.m_85849_();
    }

    /**
     * Returns the next-effect lines for a panel: the rank + 1 effect below max rank, and the
     * wrapped max-rank message at max.
     */
    private List<FormattedCharSequence> talentNextEffectLines(
            CharacterScreenLayout.DetailPanel panel,
            String talentId,
            int rank,
            int maxRank
    ) {
        if (rank >= maxRank) {
            // Wrapped to the same width as the description, so all panel text lines share one
            // column.
            return AnankeTextWrapping.wrap(
                    f_96547_,
                    Component.m_237115_(
                            "gui.ananke.talents.next_effect_max_rank"
                    ),
                    (int) Math.floor(
                            panel.descriptionWidth
                                    / panel.description.scale
                    )
            );
        }
        return talentEffectLines(
                panel,
                talentId,
                rank,
                true
        );
    }

    /**
     * Draws the unyielding panel to the left of its node. Below rank 1, its height comes from
     * talentPanelHeight with no next-effect lines and three requirement rows.
     */
    private void renderUnyieldingPanel(
            GuiGraphics graphics,
            CharacterScreenLayout layout,
            PlayerRpgSnapshot snapshot
    ) {
        CharacterScreenLayout.TalentNode node =
                layout.talentNode("unyielding");
        CharacterScreenLayout.DetailPanel panel =
                layout.detailPanel();
        int rank =
                snapshot.unyielding();
        List<FormattedCharSequence> description =
                descriptionLinesForTalent(
                        panel,
                        "unyielding"
                );
        List<FormattedCharSequence> currentEffect =
                talentEffectLines(
                        panel,
                        "unyielding",
                        rank,
                        false
                );
        double currentYForHeight =
                panel.description.y
                        + description.size()
                        * 7.5
                        + 6.0;
        // At rank 1 the panel ends 18 below the max-rank line's position. Below rank 1,
        // talentPanelHeight still adds 6 for the empty next-effect block.
        double height =
                rank >= 1
                        ? currentYForHeight
                        + 18.0
                        + currentEffect.size()
                        * 7.5
                        + 6.0
                        + 18.0
                        : talentPanelHeight(
                        panel,
                        rank,
                        description.size(),
                        currentEffect.size(),
                        0,
                        3
                );
        double px =
                Math.max(
                        panel.margin,
                        node.x
                                - panel.gap
                                - panel.width
                );
        double py =
                Math.max(
                        panel.margin,
                        Math.min(
                                node.y,
                                layout.reference.height
                                        - panel.margin
                                        - height
                        )
                );
        PoseStack pose =
                graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(
                px,
                py,
                0.0
        );
        AnankeTooltipRenderer.drawNineSlice(
                graphics,
                DETAIL_PANEL,
                32,
                8,
                0,
                0,
                176,
                (int) height
        );
        drawTextAt(
                graphics,
                Component.m_237115_(
                        "talents.ananke.unyielding.name"
                ),
                panel.title,
                14.0,
                8.0,
                "left"
        );
        drawWrappedAt(
                graphics,
                description,
                panel.description,
                panel.description.y
        );
        double currentY =
                panel.description.y
                        + description.size()
                        * 7.5
                        + 6.0;
        drawTextAt(
                graphics,
                Component.m_237110_(
                        "gui.ananke.talents.current_rank",
                        rank,
                        1
                ),
                panel.currentLevel,
                14.0,
                currentY,
                "left"
        );
        double effectY =
                currentY
                        + 18.0;
        drawWrappedAt(
                graphics,
                currentEffect,
                panel.nextCost,
                effectY
        );
        if (rank >= 1) {
            drawTextAt(
                    graphics,
                    Component.m_237115_(
                            "gui.ananke.talents.max_rank"
                    ),
                    panel.nextCost,
                    14.0,
                    effectY
                            + currentEffect.size()
                            * 7.5
                            + 6.0,
                    "left"
            );
        } else {
            double reqY =
                    effectY
                            + currentEffect.size()
                            * 7.5
                            + 6.0;
            drawTextAt(
                    graphics,
                    Component.m_237115_(
                            "gui.ananke.talents.requirements"
                    ),
                    panel.nextCost,
                    14.0,
                    reqY,
                    "left"
            );
            List<TalentRequirement> requirements =
                    unyieldingRequirements(snapshot);
            for (int i = 0; i < requirements.size(); i++) {
                TalentRequirement requirement =
                        requirements.get(i);
                drawColoredTextAt(
                        graphics,
                        requirement.text(),
                        panel.description,
                        14.0,
                        reqY + 12.0 + i * 12,
                        "left",
                        requirement.met()
                                ? TALENT_REQUIREMENT_MET_COLOR
                                : TALENT_REQUIREMENT_UNMET_COLOR
                );
            }
            double buttonY =
                    reqY
                            + 12.0
                            + requirements.size() * 12
                            + 8.0;
            boolean enabled =
                    unyieldingRequirementsMet(snapshot);
            graphics.m_280411_(
                    PURCHASE_BUTTON,
                    60,
                    (int) buttonY,
                    56,
                    18,
                    0.0f,
                    enabled
                            ? 0.0f
                            : 54.0f,
                    56,
                    18,
                    56,
                    72
            );
            drawButtonText(
                    graphics,
                    Component.m_237115_(
                            "gui.ananke.skills.upgrade"
                    ),
                    88.0,
                    buttonY
                            + 5.0,
                    0.8,
                    enabled
                            ? 0xE8D8A6
                            : 0x8A877E
            );
        }
        pose.m_85849_();
    }

    /**
     * Draws the aegis panel to the right of its node. The height reserves four requirement rows,
     * and the button row comes from aegisButtonY, which recomputes the effect lines on its own.
     */
    private void renderAegisPanel(
            GuiGraphics graphics,
            CharacterScreenLayout layout,
            PlayerRpgSnapshot snapshot,
            double localX,
            double localY
    ) {
        CharacterScreenLayout.TalentNode node =
                layout.talentNode("aegis");
        CharacterScreenLayout.DetailPanel panel =
                layout.detailPanel();
        int rank =
                snapshot.aegis();
        List<FormattedCharSequence> descriptionLines =
                descriptionLinesForTalent(
                        panel,
                        "aegis"
                );
        List<FormattedCharSequence> currentEffect =
                talentEffectLines(
                        panel,
                        "aegis",
                        rank,
                        false
                );
        List<FormattedCharSequence> nextEffect =
                rank < 3
                        ? talentEffectLines(
                        panel,
                        "aegis",
                        rank,
                        true
                )
                        : List.of();
        double height =
                talentPanelHeight(
                        panel,
                        rank,
                        descriptionLines.size(),
                        currentEffect.size(),
                        nextEffect.size(),
                        4
                );
        double px =
                Math.min(
                        node.x
                                + node.width
                                + panel.gap,
                        layout.reference.width
                                - panel.margin
                                - panel.width
                );
        double py =
                Math.max(
                        panel.margin,
                        Math.min(
                                node.y,
                                layout.reference.height
                                        - panel.margin
                                        - height
                        )
                );
        PoseStack pose =
                graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(
                px,
                py,
                0.0
        );
        AnankeTooltipRenderer.drawNineSlice(
                graphics,
                DETAIL_PANEL,
                32,
                8,
                0,
                0,
                176,
                (int) height
        );
        drawTextAt(
                graphics,
                Component.m_237115_(
                        "talents.ananke.aegis.name"
                ),
                panel.title,
                14.0,
                8.0,
                "left"
        );
        drawWrappedAt(
                graphics,
                descriptionLines,
                panel.description,
                panel.description.y
        );
        double currentY =
                panel.description.y
                        + descriptionLines.size()
                        * 7.5
                        + 6.0;
        drawTextAt(
                graphics,
                Component.m_237110_(
                        "gui.ananke.talents.current_rank",
                        rank,
                        3
                ),
                panel.currentLevel,
                14.0,
                currentY,
                "left"
        );
        double effectY =
                currentY
                        + 18.0;
        drawWrappedAt(
                graphics,
                currentEffect,
                panel.nextCost,
                effectY
        );
        if (rank >= 3) {
            drawTextAt(
                    graphics,
                    Component.m_237115_(
                            "gui.ananke.talents.max_rank"
                    ),
                    panel.nextCost,
                    14.0,
                    effectY
                            + currentEffect.size()
                            * 7.5
                            + 6.0,
                    "left"
            );
        } else {
            double nextY =
                    effectY
                            + currentEffect.size()
                            * 7.5
                            + 6.0;
            drawWrappedAt(
                    graphics,
                    nextEffect,
                    panel.nextCost,
                    nextY
            );
            double reqY =
                    nextY
                            + nextEffect.size()
                            * 7.5
                            + 6.0;
            drawTextAt(
                    graphics,
                    Component.m_237115_(
                            "gui.ananke.talents.requirements"
                    ),
                    panel.nextCost,
                    14.0,
                    reqY,
                    "left"
            );
            // aegisRequirements is rebuilt on each pass of the loop. It depends only on the
            // snapshot, so the rows match the four that talentPanelHeight and aegisButtonY count.
            for (int i = 0; i < aegisRequirements(snapshot).size(); i++) {
                TalentRequirement requirement =
                        aegisRequirements(snapshot).get(i);
                drawColoredTextAt(
                        graphics,
                        requirement.text(),
                        panel.description,
                        14.0,
                        reqY + 12.0 + i * 12,
                        "left",
                        requirement.met()
                                ? TALENT_REQUIREMENT_MET_COLOR
                                : TALENT_REQUIREMENT_UNMET_COLOR
                );
            }
            double buttonY =
                    aegisButtonY(
                            panel,
                            rank,
                            descriptionLines.size()
                    );
            boolean enabled =
                    aegisRequirementsMet(snapshot);
            graphics.m_280411_(
                    PURCHASE_BUTTON,
                    60,
                    (int) buttonY,
                    56,
                    18,
                    0.0f,
                    enabled
                            ? 0.0f
                            : 54.0f,
                    56,
                    18,
                    56,
                    72
            );
            drawButtonText(
                    graphics,
                    Component.m_237115_(
                            "gui.ananke.skills.upgrade"
                    ),
                    88.0,
                    buttonY
                            + 5.0,
                    0.8,
                    enabled
                            ? 0xE8D8A6
                            : 0x8A877E
            );
        }
        pose.m_85849_();
    }

    /**
     * Builds description lines from the talent's line1 and line2 keys, each wrapped separately to
     * the panel width in unscaled font units. For example, descriptionWidth 150 at scale 0.75
     * wraps at 200.
     */
    private List<FormattedCharSequence> descriptionLinesForTalent(
            CharacterScreenLayout.DetailPanel panel,
            String id
    ) {
        int width =
                (int) Math.floor(
                        panel.descriptionWidth
                                / panel.description.scale
                );
        List<FormattedCharSequence> result =
                new ArrayList<>();
        appendDescriptionLine(
                result,
                "talents.ananke."
                        + id
                        + ".description.line1",
                width
        );
        appendDescriptionLine(
                result,
                "talents.ananke."
                        + id
                        + ".description.line2",
                width
        );
        return result;
    }

    private void appendDescriptionLine(
            List<FormattedCharSequence> lines,
            String translationKey,
            int width
    ) {
        Component text =
                Component.m_237115_(translationKey);
        // A line whose text is blank adds nothing, so a talent with only one description line
        // takes no extra space.
        if (!text.getString().isBlank()) {
            lines.addAll(
                    AnankeTextWrapping.wrap(
                            f_96547_,
                            text,
                            width
                    )
            );
        }
    }

    /**
     * Computes panel height from line counts for talents whose max rank is 3. Example:
     * description.y 20, two description lines, one current, one next and four requirements give
     * currentY 41 and content 72.5. The total is then 72.5 + 7.5 + 6 + 12 + 48 + 8 + 18 + 6 = 178.
     * Callers whose talent has a max of 1 only use it below rank 1.
     */
    private static double talentPanelHeight(
            CharacterScreenLayout.DetailPanel panel,
            int rank,
            int descriptions,
            int current,
            int next,
            int requirements
    ) {
        double currentY =
                panel.description.y
                        + descriptions
                        * 7.5
                        + 6.0;
        double content =
                currentY
                        + 18.0
                        + current
                        * 7.5
                        + 6.0;
        // At max rank, only an 18-pixel max-rank line and 6 of padding follow the current effect.
        if (rank >= 3) {
            return content
                    + 18.0
                    + 6.0;
        }
        return content
                + next
                * 7.5
                + 6.0
                + 12.0
                + requirements
                * 12
                + 8.0
                + 18.0
                + 6.0;
    }

    /**
     * Gives the button top for the aegis panel: the requirement heading after both effect blocks,
     * then four rows of 12 and an 8 gap. It must agree with the four rows that talentPanelHeight
     * reserves for aegis.
     */
    private double aegisButtonY(
            CharacterScreenLayout.DetailPanel panel,
            int rank,
            int descriptionLines
    ) {
        double currentY =
                panel.description.y
                        + descriptionLines
                        * 7.5
                        + 6.0;
        int currentEffectLines =
                talentEffectLines(
                        panel,
                        "aegis",
                        rank,
                        false
                ).size();
        int nextEffectLines =
                rank < 3
                        ? talentEffectLines(
                        panel,
                        "aegis",
                        rank,
                        true
                ).size()
                        : 0;
        double requirementsY =
                currentY
                        + 18.0
                        + currentEffectLines
                        * 7.5
                        + 6.0
                        + nextEffectLines
                        * 7.5
                        + 6.0;
        return requirementsY
                + 12.0
                + 4 * 12.0
                + 8.0;
    }

    /**
     * Draws the second wind panel to the right of its node. Its height and button row come from
     * secondWindPanelHeight and secondWindButtonY.
     */
    private void renderSecondWindPanel(
            GuiGraphics graphics,
            CharacterScreenLayout layout,
            PlayerRpgSnapshot snapshot,
            double localX,
            double localY
    ) {
        CharacterScreenLayout.TalentNode node =
                layout.talentNode("second_wind");
        CharacterScreenLayout.DetailPanel panel =
                layout.detailPanel();
        int rank =
                snapshot.secondWind();
        List<FormattedCharSequence> descriptionLines =
                secondWindDescriptionLines(panel);
        double panelHeight =
                secondWindPanelHeight(
                        panel,
                        "second_wind",
                        rank,
                        descriptionLines.size()
                );

        double panelX =
                Math.min(
                        node.x
                                + node.width
                                + panel.gap,
                        layout.reference.width
                                - panel.margin
                                - panel.width
                );
        double panelY =
                Math.max(
                        panel.margin,
                        Math.min(
                                node.y,
                                layout.reference.height
                                        - panel.margin
                                        - panelHeight
                        )
                );
        PoseStack pose =
                graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(
                panelX,
                panelY,
                0.0
        );
        AnankeTooltipRenderer.drawNineSlice(
                graphics,
                DETAIL_PANEL,
                32,
                8,
                0,
                0,
                176,
                (int) panelHeight
        );
        drawTextAt(
                graphics,
                Component.m_237115_(
                        "talents.ananke.second_wind.name"
                ),
                panel.title,
                14.0,
                8.0,
                "left"
        );
        // Line spacing is the font line height (9) plus one pixel, scaled
        for (int line = 0; line < descriptionLines.size(); line++) {
            FormattedCharSequence sequence =
                    descriptionLines.get(line);
            drawFormattedText(
                    graphics,
                    sequence,
                    panel.description,
                    panel.description.y
                            + line * (9 + 1)
                            * panel.description.scale
            );
        }
        // The current-rank line starts after the description, at the same (9 + 1) * scale spacing
        // used to draw the description.
        double currentY =
                panel.description.y
                        + descriptionLines.size()
                        * (9 + 1)
                        * panel.description.scale
                        + 6.0;
        drawTextAt(
                graphics,
                Component.m_237110_(
                        "gui.ananke.talents.current_rank",
                        rank,
                        3
                ),
                panel.currentLevel,
                14.0,
                currentY,
                "left"
        );
        double effectY =
                currentY
                        + 18.0;

        List<FormattedCharSequence> currentEffectLines =
                talentEffectLines(
                        panel,
                        "second_wind",
                        rank,
                        false
                );
        drawWrappedAt(
                graphics,
                currentEffectLines,
                panel.nextCost,
                effectY
        );

        if (rank >= 3) {
            drawTextAt(
                    graphics,
                    Component.m_237115_(
                            "gui.ananke.talents.max_rank"
                    ),
                    panel.nextCost,
                    14.0,
                    effectY
                            + currentEffectLines.size()
                            * 7.5
                            + 6.0,
                    "left"
            );
        } else {
            List<FormattedCharSequence> nextEffectLines =
                    talentEffectLines(
                            panel,
                            "second_wind",
                            rank,
                            true
                    );
            double nextEffectY =
                    effectY
                            + currentEffectLines.size()
                            * 7.5
                            + 6.0;
            drawWrappedAt(
                    graphics,
                    nextEffectLines,
                    panel.nextCost,
                    nextEffectY
            );
            double requirementsY =
                    nextEffectY
                            + nextEffectLines.size()
                            * 7.5
                            + 6.0;
            drawTextAt(
                    graphics,
                    Component.m_237115_(
                            "gui.ananke.talents.requirements"
                    ),
                    panel.nextCost,
                    14.0,
                    requirementsY,
                    "left"
            );
            List<TalentRequirement> requirements =
                    secondWindRequirements(snapshot);
            for (int index = 0; index < requirements.size(); index++) {
                TalentRequirement requirement =
                        requirements.get(index);
                drawColoredTextAt(
                        graphics,
                        requirement.text(),
                        panel.description,
                        14.0,
                        requirementsY
                                + 12.0
                                + index * 12,
                        "left",
                        requirement.met()
                                ? TALENT_REQUIREMENT_MET_COLOR
                                : TALENT_REQUIREMENT_UNMET_COLOR
                );
            }
            boolean enabled =
                    secondWindRequirementsMet(snapshot);
            double buttonY =
                    secondWindButtonY(
                            panel,
                            "second_wind",
                            rank,
                            descriptionLines.size()
                    );
            graphics.m_280411_(
                    PURCHASE_BUTTON,
                    60,
                    (int) buttonY,
                    56,
                    18,
                    0.0f,
                    enabled
                            ? 0.0f
                            : 54.0f,
                    56,
                    18,
                    56,
                    72
            );
            drawButtonText(
                    graphics,
                    Component.m_237115_(
                            "gui.ananke.skills.upgrade"
                    ),
                    88.0,
                    buttonY
                            + 5.0,
                    0.8,
                    enabled
                            ? 0xE8D8A6
                            : 0x8A877E
            );

        }
        pose.m_85849_();
    }
    /**
     * Unlike descriptionLinesForTalent, this does not skip blank lines, so both keys always add
     * their wrapped lines.
     */
    private List<FormattedCharSequence> secondWindDescriptionLines(
            CharacterScreenLayout.DetailPanel panel
    ) {
        int width =
                (int) Math.floor(
                        panel.descriptionWidth
                                / panel.description.scale
                );
        List<FormattedCharSequence> lines =
                new ArrayList<>();

        lines.addAll(
                AnankeTextWrapping.wrap(
                        f_96547_,
                        Component.m_237115_(
                                "talents.ananke.second_wind.description.line1"
                        ),
                        width
                )
        );
        lines.addAll(
                AnankeTextWrapping.wrap(
                        f_96547_,
                        Component.m_237115_(
                                "talents.ananke.second_wind.description.line2"
                        ),
                        width
                )
        );
        return lines;
    }

    /**
     * Builds the current or next effect text. effectRank is rank + 1 for next; 0 or less shows the
     * not-learned text, otherwise the key for that rank, capped at 3. Rank 0 current gives not
     * learned, rank 0 next gives rank1, and rank 3 next stays rank3. The result is wrapped inside
     * a current_effect or next_effect label.
     */
    private List<FormattedCharSequence> talentEffectLines(
            CharacterScreenLayout.DetailPanel panel,
            String talentId,
            int rank,
            boolean next
    ) {
        int effectRank =
                next
                        ? rank + 1
                        : rank;
        Component effect =
                effectRank <= 0
                        ? Component.m_237115_(
                        "gui.ananke.talents.not_learned"
                )
                        : Component.m_237115_(
                        "talents.ananke."
                                + talentId
                                + ".effect.rank"
                                + Math.min(
                                effectRank,
                                3
                        )
                );
        Component label =
                Component.m_237110_(
                        next
                                ? "gui.ananke.talents.next_effect"
                                : "gui.ananke.talents.current_effect",
                        effect
                );
        return AnankeTextWrapping.wrap(
                f_96547_,
                label,
                (int) Math.floor(
                        panel.descriptionWidth
                                / panel.description.scale
                )
        );
    }

    private void drawWrappedAt(
            GuiGraphics graphics,
            List<FormattedCharSequence> lines,
            CharacterScreenLayout.TextElement element,
            double y
    ) {
        for (int index = 0; index < lines.size(); index++) {
            drawFormattedText(
                    graphics,
                    lines.get(index),
                    element,
                    y + index * 7.5
            );
        }
    }

    /**
     * Gives the button top for second wind: both effect blocks, a 12-pixel heading, three rows of
     * 12 (36) and an 8 gap. The next-effect lines are always counted, so callers only use it below
     * rank 3.
     */
    private double secondWindButtonY(
            CharacterScreenLayout.DetailPanel panel,
            String talentId,
            int rank,
            int descriptionLines
    ) {
        double currentY =
                panel.description.y
                        + descriptionLines * 7.5
                        + 6.0;

        List<FormattedCharSequence> current =
                talentEffectLines(
                        panel,
                        talentId,
                        rank,
                        false
                );
        List<FormattedCharSequence> next =
                talentEffectLines(
                        panel,
                        talentId,
                        rank,
                        true
                );
        double requirementsY =
                currentY
                        + 18.0
                        + current.size()
                        * 7.5
                        + 6.0
                        + next.size()
                        * 7.5
                        + 6.0;

        return requirementsY
                + 12.0
                + 36.0
                + 8.0;
    }

    /**
     * At rank 3 the panel ends 18 below the current-effect block. Below rank 3, 18 for the button
     * and 6 of padding follow the button top.
     */
    private double secondWindPanelHeight(
            CharacterScreenLayout.DetailPanel panel,
            String talentId,
            int rank,
            int descriptionLines
    ) {
        double currentY =
                panel.description.y
                        + descriptionLines
                        * 7.5
                        + 6.0;
        List<FormattedCharSequence> current =
                talentEffectLines(
                        panel,
                        talentId,
                        rank,
                        false
                );
        if (rank >= 3) {
            return currentY
                    + 18.0
                    + current.size()
                    * 7.5
                    + 6.0
                    + 18.0;
        }
        return secondWindButtonY(
                panel,
                talentId,
                rank,
                descriptionLines
        )
                + 18.0
                + 6.0;
    }

    /**
     * Plays the click sound when f_96541_ is set and does nothing otherwise.
     */
    private void playButtonClickSound() {
        if (f_96541_ != null) {
            f_96541_.m_91106_().m_120367_(
                    SimpleSoundInstance.m_263171_(
                            SoundEvents.f_12490_,
                            1.0f
                    )
            );
        }
    }

    /**
     * Draws one growth node: the frame row from the sheet, then the skill icon at the layout's
     * icon offset and size. An id that GrowthSkill.fromId does not resolve gets level 0 of max 0,
     * and so draws the maxed row.
     */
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

        // Sprite state priority is maxed, then selected, then hovered. Hover is ignored while any
        // growth panel is open, so nodes under the panel do not light up.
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
        // The icon source is always the full 16 by 16 image, scaled to the layout's icon
        // rectangle.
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

    /**
     * Returns the first node in this fixed list whose rectangle holds the point, so list order
     * decides overlaps; returns null when none does.
     */
    private static String hoveredGrowthNode(CharacterScreenLayout layout, double localX, double localY) {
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
        return null;
    }

    /**
     * Maps each of the fifteen growth ids to its name key and throws for any other id.
     */
    private static String growthNodeNameKey(String nodeId) {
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

    /**
     * Draws the growth detail panel at panelBounds with the layout's fixed size. It shows the
     * name, description, current level of max, the next cost or max-level text, and the upgrade
     * button. mouseX and mouseY arrive relative to the panel origin, so the button hover test uses
     * panel-local coordinates.
     */
    private void renderGrowthDetailPanel(
            GuiGraphics graphics,
            CharacterScreenLayout.DetailPanel panel,
            PlayerRpgSnapshot snapshot,
            GrowthSkill skill,
            PanelBounds panelBounds,
            double mouseX,
            double mouseY
    ) {
        var pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(panelBounds.x, panelBounds.y, 0.0);

        // The size is ceiled and kept at 16 or more, twice the 8-pixel corner, so the nine-slice
        // always has room for its corners.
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

        // Both description keys are joined with a newline into one string before wrapping, so
        // line2 always starts on a new line.
        String description = Component.m_237115_("skills.ananke." + skill.id() + ".description.line1")
                .m_7220_(Component.m_237113_("\n"))
                .m_7220_(Component.m_237115_("skills.ananke." + skill.id() + ".description.line2"))
                .getString();
        int wrapWidth = (int) Math.floor(panel.descriptionWidth / panel.description.scale);
        List<FormattedCharSequence> descriptionLines = AnankeTextWrapping.wrap(f_96547_, description, wrapWidth);
        for (int lineIndex = 0; lineIndex < descriptionLines.size(); lineIndex++) {
            FormattedCharSequence lineText = descriptionLines.get(lineIndex);
            // Line spacing is the font line height plus one, scaled by the description scale.
            drawFormattedText(graphics, lineText, panel.description, panel.description.y + lineIndex * (f_96547_.f_92713_ + 1) * panel.description.scale);
        }

        // The level is clamped to 0 through the skill's max, so a snapshot rank out of range still
        // prints a value within that range.
        int currentLevel = Math.min(Math.max(0, rank(snapshot, skill)), GrowthUpgradeRules.maxRank(skill));
        drawText(
                graphics,
                Component.m_237110_("gui.ananke.skills.current_level", currentLevel, GrowthUpgradeRules.maxRank(skill)),
                panel.currentLevel
        );
        if (currentLevel >= GrowthUpgradeRules.maxRank(skill)) {
            drawText(graphics, Component.m_237115_("gui.ananke.skills.max_level"), panel.nextCost);
        } else {
            // The cost shown is for the next level above the clamped current level, formatted with
            // thousands separators.
            drawText(
                    graphics,
                    Component.m_237110_(
                            "gui.ananke.skills.next_xp_cost",
                            formatNumber(GrowthUpgradeRules.nextCost(skill, currentLevel))
                    ),
                    panel.nextCost
            );
        }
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

    /**
     * Button state priority: disabled whenever the upgrade is blocked, then pressed while armed
     * and hovered, then hovered, then normal. The label drops 1 pixel while pressed.
     */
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
        PurchaseButtonState state = !enabled
                ? PurchaseButtonState.DISABLED
                : upgradeButtonPressed && hovered
                ? PurchaseButtonState.PRESSED
                : hovered
                ? PurchaseButtonState.HOVER
                : PurchaseButtonState.NORMAL;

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
        // Centres the label vertically using the font line height scaled by textScale.
        double textY = button.y
                + (button.height - f_96547_.f_92713_ * button.textScale) / 2.0
                + (state == PurchaseButtonState.PRESSED ? 1.0 : 0.0);
        drawButtonText(graphics, Component.m_237115_("gui.ananke.skills.upgrade"), textX, textY, button.textScale, button.textColor(!enabled));
    }

    /**
     * Eligibility comes entirely from GrowthUpgradeRules, given the skill's rank, adventure level
     * and available XP; the screen adds no rules of its own.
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
     * The switch has no default, so a new GrowthSkill constant will not compile until it has a
     * case here.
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

    /**
     * Returns null when nothing is selected or when the stored id does not resolve.
     */
    private GrowthSkill selectedGrowthSkill() {
        return selectedGrowthNode == null ? null : GrowthSkill.fromId(selectedGrowthNode).orElse(null);
    }

    /**
     * A growth panel counts as open only on the skills tab.
     */
    private boolean isSkillDetailPanelOpen() {
        return activeTab == Tab.SKILLS && selectedGrowthSkill() != null;
    }

    private static PanelBounds resolveDetailPanel(CharacterScreenLayout layout, GrowthSkill selectedSkill) {
        CharacterScreenLayout.DetailPanel panel = layout.detailPanel();
        CharacterScreenLayout.GrowthNode node = layout.growthNode(selectedSkill.id());
        // maxX is the right-most start that keeps one margin clear on the right. With reference
        // width 512, margin 8, panel width 176, gap 4 and zero offsets, maxX is 328. A node at x
        // 300, width 24, puts the panel on its right at 328. At x 310 the right side would be 338,
        // so the left side, 130, is used.
        double maxX = layout.reference.width - panel.margin - panel.width;
        double rightSideX = node.x + node.width + panel.gap + panel.offsetX;
        double leftSideX = node.x - panel.gap - panel.width + panel.offsetX;
        // Prefer the right side of the node, then the left side, otherwise clamp into view
        double x = rightSideX <= maxX
                ? rightSideX
                : leftSideX >= panel.margin
                ? leftSideX
                : clamp(rightSideX, panel.margin, maxX);
        // Vertically the panel is centred on the node, then clamped between the top margin and the
        // bottom limit.
        double preferredY = node.y + node.height / 2.0 - panel.height / 2.0 + panel.offsetY;
        double y = clamp(preferredY, panel.margin, layout.reference.height - panel.margin - panel.height);
        return new PanelBounds(panel, x, y);
    }

    /**
     * Applies max last, so when min exceeds max the result is min: clamp(5, 8, 4) is 8.
     */
    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * NONE has no tooltip text, so callers must check for it first.
     */
    private static String upgradeBlockReasonKey(UpgradeBlockReason reason) {
        return switch (reason) {
            case MAX_RANK -> "gui.ananke.skills.upgrade_blocked.max_rank";
            case ADVENTURE_LEVEL_TOO_LOW -> "gui.ananke.skills.upgrade_blocked.adventure_level";
            case ADVENTURE_XP_TOO_LOW -> "gui.ananke.skills.upgrade_blocked.adventure_xp";
            case NONE -> throw new IllegalArgumentException("NONE has no block-reason tooltip");
        };
    }

    /**
     * Looks up two text elements named rowName + "Label" and rowName + "Value" in the section, for
     * example levelLabel and levelValue under overview. The value is drawn as literal text.
     */
    private void drawLabelAndValue(
            GuiGraphics graphics,
            CharacterScreenLayout layout,
            String section,
            String rowName,
            String labelKey,
            String value
    ) {
        drawText(graphics, Component.m_237115_(labelKey), layout.text(section, rowName + "Label"));
        drawText(graphics, Component.m_237113_(value), layout.text(section, rowName + "Value"));
    }

    /**
     * Sums xpRequiredForNextLevel for every level below the given one. Level 1 or less gives 0,
     * and level 3 gives the sum for levels 1 and 2.
     */
    private static long totalXpAtStartOfLevel(int level) {
        long totalXp = 0L;
        for (int lowerLevel = 1; lowerLevel < level; lowerLevel++) {
            totalXp += PlayerRpgData.xpRequiredForNextLevel(lowerLevel);
        }
        return totalXp;
    }

    /**
     * Locale.ROOT grouping prints 1234567 as 1,234,567 regardless of the player's locale.
     */
    private static String formatNumber(long value) {
        return String.format(Locale.ROOT, "%,d", value);
    }

    private void drawText(
            GuiGraphics graphics,
            Component text,
            CharacterScreenLayout.TextElement element
    ) {
        // Draws the text at the element's own position and alignment.
        drawTextAt(graphics, text, element, element.x, element.y, element.align);
    }

    /**
     * Draws text at x, y with the element's scale, colour and shadow. The alignment offset is
     * applied after scaling, in unscaled font units. So a 40-wide label centred at scale 0.5
     * shifts 20 font units, which is 10 local units, to the left. Unknown align values draw
     * left-aligned.
     */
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

        float localX = switch (align) {
            case "center" -> -f_96547_.m_92852_(text) / 2.0F;
            case "right" -> -f_96547_.m_92852_(text);
            default -> 0.0F;
        };
        graphics.drawString(f_96547_, text.m_7532_(), localX, 0.0F, element.parsedColor(), element.shadow);
        pose.m_85849_();
    }

    /**
     * Same as drawTextAt, but with an explicit colour instead of the element's colour.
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

    /**
     * Draws one wrapped line at the element's x and scale and the given y, aligning it by the
     * line's own width.
     */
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

    /**
     * Always centred on x and shadowed; used for the purchase button labels.
     */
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
        float localX = -f_96547_.m_92852_(text) / 2.0F;
        graphics.drawString(f_96547_, text.m_7532_(), localX, 0.0F, color, true);
        pose.m_85849_();
    }

    /**
     * Only the whole local area and the three tabs are outlined; other layout rectangles are not.
     */
    private void renderLayoutGuides(GuiGraphics graphics, CharacterScreenLayout layout) {
        graphics.m_280637_(0, 0, 512, 288, 0xFF55FFFF);
        for (Tab tab : Tab.values()) {
            outlineRect(graphics, layout.tab(tab.layoutName), 0xFFFF55FF);
        }
    }

    /**
     * Draws a readout of the screen and local mouse coordinates, the scale and the active tab, in
     * screen units at the top left. Local coordinates print with one decimal, or as the outside
     * text when the mouse is past the panel.
     */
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

        int width = 0;
        for (Component line : lines) {
            width = Math.max(width, f_96547_.m_92852_(line));
        }

        // The box spans from 4 to the widest line plus padding, with 11 pixels per line to match
        // the text step below.
        graphics.m_280509_(4, 4, 8 + width + 4, 8 + lines.length * 11, 0xD0101010);
        for (int index = 0; index < lines.length; index++) {
            graphics.m_280614_(f_96547_, lines[index], 8, 8 + index * 11, 0xFFFFFF, true);
        }
    }

    /**
     * Fits the 512 by 288 area into f_96543_ by f_96544_, scales it by the layout's screenScale
     * and centres it. For 1000 by 500 and a screenScale of 1, fitScale is min(1.953, 1.736) =
     * 1.736. The area is then 888.9 by 500, and the origin is (55.6, 0).
     */
    private Transform transform() {
        CharacterScreenLayout layout = CharacterScreenLayoutLoader.current();
        double fitScale = Math.min(
                this.f_96543_ / 512.0,
                this.f_96544_ / 288.0
        );
        double scale = fitScale * layout.reference.screenScale();
        double panelWidth = 512.0 * scale;
        double panelHeight = 288.0 * scale;
        return new Transform(scale, (this.f_96543_ - panelWidth) / 2.0, (this.f_96544_ - panelHeight) / 2.0);
    }

    /**
     * Floors the position and ceils the size with a minimum of 1, the same rounding renderTabs
     * uses for the tab sprites.
     */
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
     * Rows of the 56 by 72 purchase button sheet, 18 pixels each, chosen by renderUpgradeButton.
     */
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
