package com.ixrebex.ananke.client.screen;

import com.ixrebex.ananke.client.AnankeClientKeys;
import com.ixrebex.ananke.client.layout.CharacterScreenLayout;
import com.ixrebex.ananke.client.layout.CharacterScreenLayoutLoader;
import com.ixrebex.ananke.growth.GrowthSkill;
import com.ixrebex.ananke.growth.UpgradeBlockReason;
import com.ixrebex.ananke.network.AnankeNetwork;
import com.ixrebex.ananke.network.ClientRpgData;
import com.ixrebex.ananke.network.PurchaseGrowthSkillC2SPacket;
import com.ixrebex.ananke.player.PlayerRpgSnapshot;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.lwjgl.glfw.GLFW;

public final class AnankeCharacterScreen extends Screen {
    private static final ResourceLocation TAB_BUTTONS = ResourceLocation.fromNamespaceAndPath(
            "ananke",
            "textures/gui/tab_button_sprite_sheet_vertical.png"
    );
    private Tab activeTab = Tab.OVERVIEW;
    private boolean debugOverlay;
    private boolean upgradeButtonPressed;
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
    private String selectedAresTalent;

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

    private record Transform(double scale, double originX, double originY) {
        private double toLocalX(double screenX) {
            // Inverse of the render transform. Example: scale 2.0 and origin 100 map screen x 612
            // to local 256.
            return (screenX - this.originX) / this.scale;
        }

        private double toLocalY(double screenY) {
            return (screenY - this.originY) / this.scale;
        }

        // Local coordinates are in the 512x288 reference space of the layout.
        private boolean inside(double localX, double localY) {
            return localX >= 0.0 && localX < 512.0
                    && localY >= 0.0 && localY < 288.0;
        }
    }

    /**
     * Also true when only an Ares talent is selected, which selectedAthenaTalentId does not
     * report.
     */
    private boolean anyTalentPanelSelected() {
        return this.selectedTalentNode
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
     * Checked in a fixed order, so when several flags are set the earliest one wins. Returns null
     * when only an Ares talent or nothing is selected.
     */
    private String selectedAthenaTalentId() {
        if (this.selectedTalentNode) return "second_wind";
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
     * The id must be non-null, because a switch on a null String throws NullPointerException.
     * Unknown ids give rank 0.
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
     * Every id not listed, unknown ids included, gets a maximum rank of 1.
     */
    private int athenaTalentMaxRank(String id) {
        return switch (id) {
            case "second_wind", "aegis", "defiance", "retribution" -> 3;
            default -> 1;
        };
    }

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
     * Clears the Ares selection too. Calling this before setting a new flag keeps an older flag
     * from taking priority over it in selectedAthenaTalentId.
     */
    private void clearTalentPanelSelection() {
        this.selectedTalentNode = false;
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
        if (!this.selectedAftershockGuardNode && !this.selectedResonantRetortNode && !this.selectedBlastTransmutationNode)
            return false;
        CharacterScreenLayout layout = CharacterScreenLayoutLoader.current();
        CharacterScreenLayout.DetailPanel panel = layout.detailPanel();
        PlayerRpgSnapshot snapshot = ClientRpgData.snapshot();
        // If several of the three flags are set, aftershock guard wins, then resonant retort.
        String id = this.selectedAftershockGuardNode ? "aftershock_guard" : this.selectedResonantRetortNode
                ? "resonant_retort" : "blast_transmutation";
        int rank = id.equals("aftershock_guard") ? snapshot.aftershockGuard()
                : id.equals("resonant_retort") ? snapshot.resonantRetort() : snapshot.blastTransmutation();
        List<TalentRequirement> reqs = id.equals("aftershock_guard") ? aftershockGuardRequirements(snapshot)
                : id.equals("resonant_retort") ? resonantRetortRequirements(snapshot) : blastTransmutationRequirements(snapshot);
        int descriptions = descriptionLinesForTalent(panel, id).size();
        int current = talentEffectLines(panel, id, rank, false).size();
        // Next-rank lines are counted only below rank 1, the maximum that athenaTalentMaxRank
        // gives these three talents.
        int next = rank < 1 ? talentEffectLines(panel, id, rank, true).size() : 0;
        // Each text line advances 7.5 units and each block adds a 6.0 gap. Example: 2 description
        // lines, 1 current, 1 next and 2 requirements at rank 0 give a height of description.y +
        // 134.
        double currentY = panel.description.y + descriptions * 7.5 + 6.0;
        double requirementsY = currentY + 18.0 + current * 7.5 + 6.0 + next * 7.5 + 6.0;
        double height = rank >= 1
                ? requirementsY + 18.0 + 6.0
                : requirementsY + 12.0 + reqs.size() * 12 + 8.0 + 18.0 + 6.0;
        double nodeY = layout.talentNode(id).y;
        // Keeps the panel beside the node but pulls it left so its right edge stays a margin
        // inside the reference width.
        double panelX = Math.min(layout.talentNode(id).x + 28.0 + panel.gap,
                layout.reference.width - panel.margin - panel.width);
        // Math.max is applied last, so a panel taller than the space left starts at the top margin
        // and runs past the bottom one.
        double panelY = Math.max(panel.margin, Math.min(nodeY,
                layout.reference.height - panel.margin - height));
        return x >= panelX && x < panelX + panel.width && y >= panelY && y < panelY + height;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // The press flag is cleared on every left release, so a press ends even when the release
        // lands off the button.
        if (button == 0 && this.upgradeButtonPressed) {
            this.upgradeButtonPressed = false;
            Transform transform = transform();
            CharacterScreenLayout layout = CharacterScreenLayoutLoader.current();
            double localX = transform.toLocalX(mouseX);
            double localY = transform.toLocalY(mouseY);
            GrowthSkill selectedSkill = selectedGrowthSkill();
            // A purchase is sent only if the release is still on the upgrade button of the
            // selected skill, on the skills tab, and the client snapshot reports no block reason.
            if (this.activeTab == Tab.SKILLS && selectedSkill != null
                    && transform.inside(localX, localY)
                    && resolveDetailPanel(layout, selectedSkill).containsUpgradeButton(localX, localY)
                    && getUpgradeBlockReason(selectedSkill, ClientRpgData.snapshot()) == UpgradeBlockReason.NONE) {
                playButtonClickSound();
                AnankeNetwork.sendToServer(new PurchaseGrowthSkillC2SPacket(selectedSkill.id()));
            }
            // The release is consumed whether or not a purchase was sent, so super never sees it.
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // F7 and F8 are consumed here and never reach super.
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

    public void toggleDebugOverlay() {
        this.debugOverlay = !this.debugOverlay;
    }

    private void renderTabs(GuiGraphics graphics, CharacterScreenLayout layout, double localX, double localY) {
        for (Tab tab : Tab.values()) {
            CharacterScreenLayout.Rect bounds = layout.tab(tab.layoutName);
            boolean hovered = bounds.contains(localX, localY);
            // Sprite sheet rows: normal, hovered, active.
            int sourceV = tab == this.activeTab ? 40 : hovered ? 20 : 0;
            graphics.m_280411_(
                    TAB_BUTTONS,
                    (int) Math.floor(bounds.x),
                    (int) Math.floor(bounds.y),
                    Math.max(1, (int) Math.ceil(bounds.width)),
                    Math.max(1, (int) Math.ceil(bounds.height)),
                    0.0f,
                    sourceV,
                    80,
                    20,
                    80,
                    60
            );
            CharacterScreenLayout.TextElement textStyle = layout.text("tabText", tab.layoutName);
            double textX = bounds.x + bounds.width / 2.0;
            // Centres the scaled text vertically. Example: height 20 and scale 1.0 give textY = y
            // + 5.5.
            double textY = bounds.y + (bounds.height - 9.0 * textStyle.scale) / 2.0;
            drawTextAt(graphics, Component.m_237115_(tab.translationKey), textStyle, textX, textY, "center");
        }
    }

    /**
     * One line of a talent's requirement list, with whether the snapshot meets it.
     */
    private record TalentRequirement(Component text, boolean met) {
    }
}
