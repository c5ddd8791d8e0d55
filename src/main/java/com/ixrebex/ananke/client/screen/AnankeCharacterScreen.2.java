package com.ixrebex.ananke.client.screen;
import com.ixrebex.ananke.client.gui.AnankeTooltipRenderer;
import com.ixrebex.ananke.client.layout.CharacterScreenLayout;
import com.ixrebex.ananke.client.layout.CharacterScreenLayoutLoader;
import com.ixrebex.ananke.growth.GrowthSkill;
import com.ixrebex.ananke.growth.UpgradeBlockReason;
import com.ixrebex.ananke.network.ClientRpgData;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

// Draws the character screen and its hover tooltips.
public final class AnankeCharacterScreen extends Screen {
    /**
     * Sized to match the 512x288 canvas used by Transform.inside and the draw call in the render
     * method, so one texture pixel is one canvas unit.
     */
    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/character_screen.png");

    private Tab activeTab = Tab.OVERVIEW;
    private boolean debugOverlay;
    /**
     * Null means no growth node is selected. The hover tooltip compares against this with equals,
     * so with no selection every hovered node gets a tooltip.
     */
    private String selectedGrowthNode;
    private TalentCategory selectedTalentCategory = TalentCategory.ATHENA;
    private boolean selectedTalentNode;
    private boolean selectedAegisNode;
    private boolean selectedUnyieldingNode;
    private boolean selectedRebuffNode;
    private boolean selectedRetributionNode;
    private boolean selectedReversalNode;
    private boolean selectedCinderGuardNode;
    private boolean selectedBackdraftNode;
    private boolean selectedPyrebornNode;
    private boolean selectedAftershockGuardNode;
    private boolean selectedResonantRetortNode;
    private boolean selectedBlastTransmutationNode;
    private boolean selectedDefianceNode;
    private boolean selectedBulwarkNode;
    private boolean selectedLastGraceNode;
    /** Selected talent ID in the Ares page (null = no selection). */
    private String selectedAresTalent;
    /** Selected talent ID in the Hermes page (null = no selection). */
    private String selectedHermesTalent;

    /**
     * layoutName and translationKey are fixed strings that must match the layout and language
     * resources. Renaming a constant does not change them.
     */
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

    /**
     * Maps screen pixels onto the fixed 512x288 canvas. With scale 2 and origin (100, 50), screen
     * (356, 194) maps to local (128, 72).
     */
    private record Transform(double scale, double originX, double originY) {
        private double toLocalX(double screenX) {
            return (screenX - originX) / scale;
        }

        private double toLocalY(double screenY) {
            return (screenY - originY) / scale;
        }

        /**
         * The upper bounds are exclusive, so local x = 512 or y = 288 counts as outside.
         */
        private boolean inside(double localX, double localY) {
            return localX >= 0.0D && localX < 512.0D && localY >= 0.0D && localY < 288.0D;
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Local mouse coordinates are computed once, before the pose changes. Every hit test below
        // uses them, both inside the scaled block and after it.
        Transform transform = transform();
        CharacterScreenLayout layout = CharacterScreenLayoutLoader.current();
        double localX = transform.toLocalX(mouseX);
        double localY = transform.toLocalY(mouseY);
        // The tint is drawn before the pose push, so it covers the screen in raw pixels rather
        // than canvas units. 0xB0000000 is ARGB black at alpha 176/255, about 69%.
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xB0000000);

        // Every draw between the push and the matching pop is translated to the canvas origin and
        // scaled. Each push must have its own pop, or the transform carries into the rest of the
        // frame.
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(transform.originX, transform.originY, 0.0D);
        pose.m_85841_((float) transform.scale, (float) transform.scale, 1.0F);
        // The whole 512x288 texture is drawn at canvas (0, 0). Changing this size also requires
        // changing the bounds in Transform.inside.
        graphics.m_280163_(BACKGROUND, 0, 0, 0.0F, 0.0F, 512, 288, 512, 288);
        renderTabs(graphics, layout, localX, localY);
        renderActivePage(graphics, layout, localX, localY);
        // Layout guides are drawn inside the scaled block so they line up with canvas-space
        // elements.
        if (debugOverlay) {
            renderLayoutGuides(graphics, layout);
        }
        pose.m_85849_();

        // Tooltips are drawn after the pop, so they stay at normal size on top of the page. They
        // use raw mouseX and mouseY for placement and local coordinates for hit testing. No
        // tooltip is shown while the detail panel is open or for the node that is already
        // selected.
        if (activeTab == Tab.SKILLS && !isSkillDetailPanelOpen()) {
            String hoveredNode = hoveredGrowthNode(layout, localX, localY);
            if (hoveredNode != null && !hoveredNode.equals(selectedGrowthNode)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_(growthNodeNameKey(hoveredNode)),
                                Component.m_237115_("gui.ananke.growth.click_for_details")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
        }

        if (activeTab == Tab.TALENTS) {
            // Node name tooltips (only when no popup is covering that area)
            if (selectedTalentCategory == TalentCategory.ARES && selectedAresTalent == null) {
                for (String id : java.util.List.of("overpower", "bloodletting", "living_weapon", "fracture", "rupture", "finishing_blow")) {
                    if (layout.talentNode(id).contains(localX, localY)) {
                        AnankeTooltipRenderer.render(graphics, this.f_96547_,
                                List.of(Component.m_237115_("talents.ananke." + id + ".name"),
                                        Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                                mouseX, mouseY, this.f_96543_, this.f_96544_);
                    }
                }
            }
            if (selectedTalentCategory == TalentCategory.HERMES && selectedHermesTalent == null) {
                for (String id : java.util.List.of("soft_landing", "rebound", "air_step", "long_reach",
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
            // The god selector tooltip is shown whatever talent is selected.
            if (layout.talentSelector().currentGod.contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_, List.of(Component.m_237115_(selectedTalentCategory.translationKey)),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            // Each Athena tooltip appears only if none of its listed selection flags are set. The
            // lists grow down the tree, so selecting an earlier node hides the tooltips of later
            // ones. Adding an Athena node means deciding which flags should hide its tooltip.
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedTalentNode
                    && layout.talentNode("second_wind").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.second_wind.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedTalentNode && !selectedAegisNode
                    && layout.talentNode("aegis").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.aegis.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedTalentNode && !selectedAegisNode
                    && !selectedUnyieldingNode && !selectedLastGraceNode
                    && layout.talentNode("last_grace").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.last_grace.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedTalentNode && !selectedAegisNode
                    && !selectedUnyieldingNode
                    && layout.talentNode("unyielding").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.unyielding.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedTalentNode && !selectedAegisNode
                    && !selectedUnyieldingNode && !selectedDefianceNode
                    && layout.talentNode("defiance").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.defiance.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedTalentNode && !selectedAegisNode
                    && !selectedUnyieldingNode && !selectedDefianceNode && !selectedBulwarkNode
                    && layout.talentNode("bulwark").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.bulwark.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedTalentNode && !selectedAegisNode
                    && !selectedUnyieldingNode && !selectedDefianceNode && !selectedBulwarkNode && !selectedRebuffNode
                    && !selectedRetributionNode && !selectedReversalNode
                    && layout.talentNode("rebuff").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.rebuff.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedTalentNode && !selectedAegisNode
                    && !selectedUnyieldingNode && !selectedDefianceNode && !selectedBulwarkNode
                    && !selectedRebuffNode && !selectedRetributionNode && !selectedReversalNode
                    && layout.talentNode("retribution").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.retribution.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && !selectedTalentNode && !selectedAegisNode
                    && !selectedUnyieldingNode && !selectedDefianceNode && !selectedBulwarkNode
                    && !selectedRebuffNode && !selectedRetributionNode && !selectedReversalNode
                    && layout.talentNode("reversal").contains(localX, localY)) {
                AnankeTooltipRenderer.render(graphics, this.f_96547_,
                        List.of(Component.m_237115_("talents.ananke.reversal.name"),
                                Component.m_237115_("gui.ananke.talents.node.click_to_view")),
                        mouseX, mouseY, this.f_96543_, this.f_96544_);
            }
            // These fire and blast nodes check only their own selection flag, so other Athena
            // selections do not hide them.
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

        // The short-circuit checks mean the detail panel is only looked up once a skill is
        // selected. The tooltip appears only when the upgrade is blocked, and NONE means no
        // tooltip.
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
        // Debug text is drawn last and in screen space, so it sits above every tooltip. It
        // receives both raw and local coordinates plus the transform for comparison.
        if (debugOverlay) {
            renderDebugText(graphics, mouseX, mouseY, localX, localY, transform);
        }
    }

}
