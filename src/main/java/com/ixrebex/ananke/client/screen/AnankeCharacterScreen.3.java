package com.ixrebex.ananke.client.screen;

import com.ixrebex.ananke.client.layout.CharacterScreenLayout;
import com.ixrebex.ananke.client.layout.CharacterScreenLayoutLoader;
import com.ixrebex.ananke.growth.GrowthSkill;
import com.ixrebex.ananke.growth.UpgradeBlockReason;
import com.ixrebex.ananke.network.AnankeNetwork;
import com.ixrebex.ananke.network.ClientRpgData;
import com.ixrebex.ananke.network.PurchaseGrowthSkillC2SPacket;
import com.ixrebex.ananke.player.PlayerRpgSnapshot;
import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * A character screen with overview, skills and talents tabs. All hit testing happens in a 512 by
 * 288 local space that Transform maps from screen coordinates.
 */
public final class AnankeCharacterScreen extends Screen
{

    private Tab activeTab = Tab.OVERVIEW;

    private String selectedGrowthNode;

    private boolean upgradeButtonPressed;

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

    private String selectedAresTalent;
    private String selectedHermesTalent;

    private String selectedBattleRhythmTalent;

    /**
     * Handles a press at screen coordinates. Returning true consumes it. Only button 0 drives
     * tabs, skill selection and talent purchases, and every purchase goes to the server as a
     * PurchaseGrowthSkillC2SPacket.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button)
    {
        // Non-primary buttons never select, switch tabs or buy anything.
        if (button != 0)
        {
            // Any other button still closes an open Athena talent panel when it misses that panel.
            if (activeTab == Tab.TALENTS && selectedTalentCategory == TalentCategory.ATHENA && anyTalentPanelSelected())
            {
                // The click is consumed whether or not it hits a panel, so it does not reach
                // anything below the screen.
                Transform fallbackT = transform();
                double fbX = fallbackT.toLocalX(mouseX);
                double fbY = fallbackT.toLocalY(mouseY);
                if (!isNewTalentPanelHit(fbX, fbY)) clearTalentPanelSelection();
                return true;
            }
            return super.m_6375_(mouseX, mouseY, button);
        }
        // Reset on every primary press, so the flag is only true after a press that landed on an
        // enabled upgrade button.
        upgradeButtonPressed = false;
        Transform t = transform();
        double localX = t.toLocalX(mouseX);
        double localY = t.toLocalY(mouseY);
        // Outside the 512 by 288 local area, nothing but the Athena close-on-miss rule applies.
        if (!t.inside(localX, localY))
        {
            // Clicks outside the screen area close an open Athena talent panel.
            if (activeTab == Tab.TALENTS && selectedTalentCategory == TalentCategory.ATHENA && anyTalentPanelSelected())
            {
                Transform fallbackT = transform();
                double fbX = fallbackT.toLocalX(mouseX);
                double fbY = fallbackT.toLocalY(mouseY);
                if (!isNewTalentPanelHit(fbX, fbY)) clearTalentPanelSelection();
                return true;
            }
            return super.m_6375_(mouseX, mouseY, button);
        }
        CharacterScreenLayout l = CharacterScreenLayoutLoader.current();
        for (Tab tab : Tab.values())
        {
            // Tabs are tested before any tab content, so the tab strip stays clickable even while
            // a detail panel overlaps it.
            if (l.tab(tab.layoutName).contains(localX, localY))
            {
                playButtonClickSound();
                // Selections are cleared only when the tab actually changes. Re-clicking the
                // active tab keeps them, but still plays the sound.
                if (this.activeTab != tab)
                {
                    this.selectedGrowthNode = null;
                    this.selectedTalentNode = false;
                    this.selectedAegisNode = false;
                    this.selectedUnyieldingNode = false;
                    this.selectedDefianceNode = false;
                    this.selectedBulwarkNode = false;
                    this.selectedLastGraceNode = false;
                }
                this.activeTab = tab;
                return true;
            }
        }
        if (activeTab == Tab.SKILLS)
        {
            // With a detail panel open, the checks run in a fixed order: the upgrade button, then
            // any node, then the panel body, then anywhere else. Every one of these clicks is
            // consumed. A node click closes the panel instead of opening the clicked node.
            if (isSkillDetailPanelOpen())
            {
                GrowthSkill sel = selectedGrowthSkill();
                PanelBounds pb = resolveDetailPanel(l, sel);
                // A press on the upgrade button only counts when nothing blocks the upgrade. This
                // only records the press; nothing is sent from this handler.
                if (pb.containsUpgradeButton(localX, localY) && getUpgradeBlockReason(sel, ClientRpgData.snapshot()) == UpgradeBlockReason.NONE)
                {
                    upgradeButtonPressed = true;
                    return true;
                }
                if (hoveredGrowthNode(l, localX, localY) != null)
                {
                    this.selectedGrowthNode = null;
                    return true;
                }
                if (pb.contains(localX, localY))
                {
                    return true;
                }
                this.selectedGrowthNode = null;
                return true;
            }
            String clickedNode = hoveredGrowthNode(l, localX, localY);
            if (clickedNode != null)
            {
                // Clicking the already selected node deselects it. Clicking empty space clears the
                // selection.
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

            clampVisibleTalentCategory();
            CharacterScreenLayout.TalentSelector sel = l.talentSelector();
            // The selector arrows cycle through the first three categories only.
            if (sel.leftArrow.contains(localX, localY))
            {
                playButtonClickSound();
                // Stepping left adds 3 before taking the remainder so the operand never goes
                // negative, since Java's % keeps the sign of the dividend. For example ATHENA (0)
                // gives (0+2)%3 = 2, HERMES; ARES (1) gives 0; HERMES (2) gives 1. TYCHE is never
                // reached this way.
                selectedTalentCategory = TalentCategory.values()[(selectedTalentCategory.ordinal() + 3 - 1) % 3];
                selectedTalentNode = false;
                selectedAegisNode = false;
                selectedUnyieldingNode = false;
                selectedDefianceNode = false;
                selectedLastGraceNode = false;
                selectedAresTalent = null;
                selectedHermesTalent = null;
                return true;
            }
            // Right stepping is only allowed from ordinals 0 and 1 (0 to 1, 1 to 2), so the % 3
            // never wraps. A click on the right arrow while on HERMES is not consumed here and
            // falls through to the node checks.
            if (selectedTalentCategory.ordinal() < 2 && sel.rightArrow.contains(localX, localY))
            {
                playButtonClickSound();
                selectedTalentCategory = TalentCategory.values()[(selectedTalentCategory.ordinal() + 1) % 3];
                selectedTalentNode = false;
                selectedAegisNode = false;
                selectedUnyieldingNode = false;
                selectedDefianceNode = false;
                selectedLastGraceNode = false;
                selectedAresTalent = null;
                selectedHermesTalent = null;
                return true;
            }


            if (selectedTalentCategory == TalentCategory.ARES)
            {
                // Node hits are tested before the open panel, so clicking another node switches
                // panels directly. The three battle rhythm ids use their own selection field, and
                // choosing from either group clears the other, so at most one Ares panel is open.
                for (String id : List.of("overpower", "bloodletting", "living_weapon",
                        "chain_strike", "rising_pressure", "breaking_point",
                        "fracture", "rupture", "finishing_blow"))
                {
                    if (l.talentNode(id).contains(localX, localY))
                    {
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


                // Every Ares talent here has a maximum rank of 1. A click that misses the panel
                // closes it and is still consumed.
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

                    selectedAresTalent = null;
                    return true;
                }


                if (selectedBattleRhythmTalent != null)
                {
                    PlayerRpgSnapshot s = ClientRpgData.snapshot();
                    int currentRank = aresRank(s, selectedBattleRhythmTalent);
                    int maxRank = 1;
                    List<TalentRequirement> reqs2 = aresRequirements(s, selectedBattleRhythmTalent);
                    boolean met2 = reqs2.stream().allMatch(TalentRequirement::met);

                    if (handleSimpleTalentPanelClick(l, localX, localY, selectedBattleRhythmTalent, currentRank, maxRank, reqs2, met2))
                    {
                        return true;
                    }

                    selectedBattleRhythmTalent = null;
                    return true;
                }
            }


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


                // A Hermes click that misses the open panel closes it and is consumed. Every
                // Hermes talent here has a maximum rank of 1.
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


            // Athena node hits are checked before any open Athena panel. Each hit sets its own
            // flag and clears only the flags listed in its branch.
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("aegis").contains(localX, localY))
            {
                this.selectedAegisNode = true;
                this.selectedTalentNode = false;
                return true;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("last_grace").contains(localX, localY))
            {
                this.selectedLastGraceNode = true;
                this.selectedTalentNode = false;
                this.selectedAegisNode = false;
                return true;
            }

            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("unyielding").contains(localX, localY))
            {
                this.selectedUnyieldingNode = true;
                this.selectedRebuffNode = false;
                this.selectedTalentNode = false;
                this.selectedAegisNode = false;
                return true;
            }

            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("rebuff").contains(localX, localY))
            {
                this.selectedRebuffNode = true;
                this.selectedUnyieldingNode = false;
                this.selectedTalentNode = false;
                this.selectedAegisNode = false;
                return true;
            }

            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("retribution").contains(localX, localY))
            {
                this.selectedRetributionNode = true;
                this.selectedReversalNode = false;
                this.selectedRebuffNode = false;
                return true;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("reversal").contains(localX, localY))
            {
                this.selectedReversalNode = true;
                this.selectedRetributionNode = false;
                this.selectedRebuffNode = false;
                return true;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("cinder_guard").contains(localX, localY))
            {
                this.selectedCinderGuardNode = true;
                this.selectedBackdraftNode = false;
                this.selectedPyrebornNode = false;
                return true;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("backdraft").contains(localX, localY))
            {
                this.selectedBackdraftNode = true;
                this.selectedCinderGuardNode = false;
                this.selectedPyrebornNode = false;
                return true;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("pyreborn").contains(localX, localY))
            {
                this.selectedPyrebornNode = true;
                this.selectedCinderGuardNode = false;
                this.selectedBackdraftNode = false;
                return true;
            }


            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("aftershock_guard").contains(localX, localY))
            {
                this.selectedAftershockGuardNode = true;
                this.selectedResonantRetortNode = false;
                this.selectedBlastTransmutationNode = false;
                return true;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("resonant_retort").contains(localX, localY))
            {
                this.selectedResonantRetortNode = true;
                this.selectedAftershockGuardNode = false;
                this.selectedBlastTransmutationNode = false;
                return true;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("blast_transmutation").contains(localX, localY))
            {
                this.selectedBlastTransmutationNode = true;
                this.selectedAftershockGuardNode = false;
                this.selectedResonantRetortNode = false;
                return true;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("defiance").contains(localX, localY))
            {
                this.selectedDefianceNode = true;
                this.selectedTalentNode = false;
                this.selectedAegisNode = false;
                this.selectedUnyieldingNode = false;
                return true;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("bulwark").contains(localX, localY))
            {
                this.selectedBulwarkNode = true;
                this.selectedTalentNode = false;
                this.selectedAegisNode = false;
                this.selectedUnyieldingNode = false;
                this.selectedDefianceNode = false;
                return true;
            }

            if (selectedTalentCategory == TalentCategory.ATHENA && l.talentNode("second_wind").contains(localX, localY))
            {
                this.selectedTalentNode = true;
                this.selectedAegisNode = false;
                return true;
            }

            // A talent chosen through selectedAthenaTalentId goes through the shared panel handler
            // before the hand-laid panels below. If that handler doesn't claim the click, checking
            // continues.
            if (selectedTalentCategory == TalentCategory.ATHENA)
            {
                String selectedId = selectedAthenaTalentId();
                if (selectedId != null)
                {
                    PlayerRpgSnapshot s = ClientRpgData.snapshot();
                    int currentRank = athenaTalentRank(s, selectedId);
                    List<TalentRequirement> reqs = athenaTalentRequirements(s, selectedId);
                    boolean met = reqs.stream().allMatch(TalentRequirement::met);

                    if (handleSimpleTalentPanelClick(l, localX, localY, selectedId, currentRank, athenaTalentMaxRank(selectedId), reqs, met))
                    {
                        return true;
                    }
                }
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && this.selectedAegisNode)
            {
                CharacterScreenLayout.DetailPanel p = l.detailPanel();
                PlayerRpgSnapshot s = ClientRpgData.snapshot();
                // This panel opens to the right of the node and is clamped so its right edge stays
                // a margin inside the reference width. For example, node x 400, gap 6, width 180,
                // margin 8 and width 512 give min(434, 324) = 324.
                double px = Math.min(l.talentNode("aegis").x + 28.0 + p.gap, l.reference.width - p.margin - p.width);
                int descLines = descriptionLinesForTalent(p, "aegis").size();
                List<FormattedCharSequence> currentEffects = talentEffectLines(p, "aegis", s.aegis(), false);
                int nextLines = s.aegis() < 3 ? talentEffectLines(p, "aegis", s.aegis(), true).size() : 0;
                double ph = talentPanelHeight(p, s.aegis(), descLines, currentEffects.size(), nextLines, 4);
                // The panel top lines up with the node, is pulled up so its bottom stays a margin
                // above the reference height, and is never placed above the margin. For example,
                // node y 200, ph 120, height 288 and margin 8 give max(8, min(200, 160)) = 160.
                double py = Math.max(p.margin, Math.min(l.talentNode("aegis").y, l.reference.height - p.margin - ph));
                double buttonY = aegisButtonY(p, s.aegis(), descLines);
                // The purchase button is hit-tested as a 56-wide, 18-tall rectangle at px+60. It
                // only responds while the rank is below 3 and every requirement is met. Keep these
                // offsets in step with where the panel draws its button, or clicks will miss it.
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
                this.selectedAegisNode = false;
            }
            if (selectedTalentCategory == TalentCategory.ATHENA && this.selectedUnyieldingNode)
            {
                CharacterScreenLayout.DetailPanel p = l.detailPanel();
                PlayerRpgSnapshot s = ClientRpgData.snapshot();
                // This panel opens to the left of the node and is clamped so its left edge never
                // goes past the margin.
                double px = Math.max(p.margin, l.talentNode("unyielding").x - p.gap - p.width);
                int descLines = descriptionLinesForTalent(p, "unyielding").size();
                int uyEffectLines = talentEffectLines(p, "unyielding", s.unyielding(), false).size();
                // Text lines advance 7.5 units each, with 6 units of padding after a block. For
                // example, description.y 30 with 2 lines gives bodyY 51; 3 effect lines then give
                // reqY 51+18+22.5+6 = 97.5, and the button sits at 97.5+12+36+8 = 153.5.
                double uyBodyY = p.description.y + descLines * 7.5 + 6.0;
                double uyReqY = uyBodyY + 18.0 + uyEffectLines * 7.5 + 6.0;
                double ph;
                if (s.unyielding() >= 1)
                {
                    // Once the rank is 1 or more, no requirement list or button is shown, so the
                    // panel ends 18 below reqY. A click where the button would be then lands
                    // inside the panel, or closes it if it lands outside.
                    ph = uyReqY + 18.0;
                }
                else
                {
                    ph = talentPanelHeight(p, s.unyielding(), descLines, uyEffectLines, 0, 3);
                }
                double py = Math.max(p.margin, Math.min(l.talentNode("unyielding").y, l.reference.height - p.margin - ph));
                // The 36 is three requirement rows of 12, under a 12-unit header with 8 units of
                // padding before the button.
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
                    // The height is laid out for exactly two requirement rows: a 12 header, 2*12
                    // rows, 8 padding, an 18 button and 6 at the bottom. The buttonY below must
                    // use the same row count.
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
                PlayerRpgSnapshot s = ClientRpgData.snapshot();
                if (handleSimpleTalentPanelClick(l, localX, localY, "retribution", s.retribution(), 3, retributionRequirements(s), retributionRequirementsMet(s)))
                {
                    return true;
                }
                this.selectedRetributionNode = false;
            }

            if (selectedTalentCategory == TalentCategory.ATHENA && this.selectedReversalNode)
            {
                CharacterScreenLayout.DetailPanel p = l.detailPanel();
                PlayerRpgSnapshot s = ClientRpgData.snapshot();
                double px = Math.min(l.talentNode("reversal").x + 28.0 + p.gap, l.reference.width - p.margin - p.width);
                int descLines = descriptionLinesForTalent(p, "reversal").size();
                List<FormattedCharSequence> current = talentEffectLines(p, "reversal", s.reversal(), false);
                double bodyY = p.description.y + descLines * 7.5 + 6.0;
                double reqY = bodyY + 18.0 + current.size() * 7.5 + 6.0;
                // Requirements are only fetched while the talent is unlearned. Their count drives
                // both the height and the button position, so an empty list collapses that block.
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
                CharacterScreenLayout.DetailPanel p = l.detailPanel();
                PlayerRpgSnapshot s = ClientRpgData.snapshot();
                double px = Math.max(p.margin, l.talentNode("defiance").x - p.gap - p.width);
                int descLines = descriptionLinesForTalent(p, "defiance").size();
                List<FormattedCharSequence> current = talentEffectLines(p, "defiance", s.defiance(), false);
                List<FormattedCharSequence> next = s.defiance() < 3 ? talentEffectLines(p, "defiance", s.defiance(), true) : List.of();
                double bodyY = p.description.y + descLines * 7.5 + 6.0;
                // While the rank is below 3, the next-rank effect lines sit between the current
                // effects and the requirements. At rank 3 that block and the button disappear.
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
                // The button position assumes three requirement rows, matching the 3 passed to
                // talentPanelHeight for the unlearned case.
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

            if (selectedTalentCategory == TalentCategory.ATHENA && this.selectedTalentNode)
            {
                PlayerRpgSnapshot talentSnapshot = ClientRpgData.snapshot();
                // Unlike the other generic panels, this one decides eligibility with
                // requirementsMet on the whole snapshot rather than from the listed requirements.
                if (handleSimpleTalentPanelClick(l, localX, localY, "second_wind", talentSnapshot.secondWind(), 3, secondWindRequirements(talentSnapshot), requirementsMet(talentSnapshot)))
                {
                    return true;
                }
                this.selectedTalentNode = false;
            }

            // This is the final fallback for a click that no panel consumed. Selections are kept
            // only if the click opened a new panel.
            if (anyTalentPanelSelected() && !isNewTalentPanelHit(localX, localY))
            {
                clearTalentPanelSelection();
            }
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * The declaration order is the order tabs are hit-tested. layoutName selects the tab's
     * rectangle in the layout.
     */
    private enum Tab
    {

        OVERVIEW("overview", "gui.ananke.tab.overview"),

        SKILLS("skills", "gui.ananke.tab.skills"),

        TALENTS("talents", "gui.ananke.tab.talents");

        private final String layoutName;

        private final String translationKey;

        Tab(String layoutName, String translationKey)
        {
            this.layoutName = layoutName;
            this.translationKey = translationKey;
        }
    }

    /**
     * The arrows index values() by ordinal modulo 3, so the declaration order decides the arrow
     * cycle. Only the first three constants can be reached by the arrows.
     */
    private enum TalentCategory
    {
        ATHENA("athena", "gui.ananke.talents.athena"),
        ARES("ares", "gui.ananke.talents.ares"),
        HERMES("hermes", "gui.ananke.talents.hermes"),
        TYCHE("tyche", "gui.ananke.talents.tyche");

        private final String id;
        private final String translationKey;

        TalentCategory(String id, String key)
        {
            this.id = id;
            this.translationKey = key;
        }
    }

    /**
     * Maps screen coordinates into local layout units: local = (screen - origin) / scale. For
     * example, scale 2 and origin 100 turn screen x 300 into local 100. The scale must be
     * non-zero.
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

        private boolean inside(double localX, double localY)
        {
            // Half-open bounds: a point at exactly 512 or 288 counts as outside.
            return localX >= 0.0 && localX < 512.0 && localY >= 0.0 && localY < 288.0;
        }
    }

    /**
     * x and y are the panel's top-left corner in local units. The upgrade button offsets are
     * relative to that corner.
     */
    private record PanelBounds(CharacterScreenLayout.DetailPanel panel, double x, double y)
    {

        private boolean contains(double localX, double localY)
        {
            // Half-open on the right and bottom edges, matching Transform.inside.
            return localX >= x && localX < x + panel.width && localY >= y && localY < y + panel.height;
        }

        private boolean containsUpgradeButton(double localX, double localY)
        {
            CharacterScreenLayout.PurchaseButton button = panel.upgradeButton;
            return localX >= x + button.x && localX < x + button.x + button.width && localY >= y + button.y && localY < y + button.y + button.height;
        }
    }

    /**
     * Purchase is only allowed when every requirement in the list is met.
     */
    private record TalentRequirement(Component text, boolean met)
    {
    }
}
