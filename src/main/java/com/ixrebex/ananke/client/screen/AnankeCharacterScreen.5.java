package com.ixrebex.ananke.client.screen;
import com.ixrebex.ananke.client.layout.CharacterScreenLayout;
import com.ixrebex.ananke.growth.GrowthSkill;
import com.ixrebex.ananke.network.ClientRpgData;
import com.ixrebex.ananke.player.PlayerRpgData;
import com.ixrebex.ananke.player.PlayerRpgSnapshot;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Character screen with overview, growth skill and talent tabs, drawn from the client-side RPG
 * snapshot.
 */
public final class AnankeCharacterScreen extends Screen {
    /**
     * Growth icons live under textures/gui/growth and talent icons under textures/gui/talent in
     * the ananke namespace. Each path must match a file in the mod's resources.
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
     * The screen always opens on the overview tab, because this initializer runs for each new
     * instance.
     */
    private Tab activeTab = Tab.OVERVIEW;
    private boolean selectedTalentNode;

    /**
     * This draws the content of the current tab. localX and localY are pointer coordinates in the
     * layout's own space, and the same pair is used for every hover test on the page.
     */
    private void renderActivePage(GuiGraphics graphics, CharacterScreenLayout layout, double localX, double localY) {
        // The snapshot is read once per frame, so every value drawn on one page comes from the
        // same state.
        PlayerRpgSnapshot snapshot = ClientRpgData.snapshot();
        // Arrow-form cases do not fall through, so only the active tab's content is drawn.
        switch (activeTab) {
            case OVERVIEW -> {
                drawLabelAndValue(graphics, layout, "overview", "level", "gui.ananke.adventure_level", snapshot.adventureLevel() + " / 50");
                // This shows the spendable balance, which is separate from the lifetime total used
                // for level progress below.
                drawLabelAndValue(graphics, layout, "overview", "availableXp", "gui.ananke.available_adventure_xp", formatNumber(snapshot.adventureXp()));
                // Only a level of exactly 50 takes the max-level branch. The cap must stay in step
                // with the "/ 50" text above and with the level rules in PlayerRpgData.
                if (snapshot.adventureLevel() == 50) {
                    // At the cap there is no next-level requirement, so a translated max-level
                    // message replaces the progress figures.
                    drawLabelAndValue(graphics, layout, "overview", "progressStatus", "gui.ananke.level_status", Component.m_237115_("gui.ananke.max_level").getString());
                } else {
                    long levelStartXp = totalXpAtStartOfLevel(snapshot.adventureLevel());
                    // Progress is measured against totalAdventureXpEarned, the lifetime total, not
                    // the available balance shown above, so the two figures can differ. The clamp
                    // keeps the value from going negative if the earned total sits below the
                    // level's start. For example, a start of 1,000 with 1,250 earned shows 250;
                    // with 900 earned it shows 0.
                    long levelProgress = Math.max(0L, snapshot.totalAdventureXpEarned() - levelStartXp);
                    // This is only reached below the cap, so it is never asked for the requirement
                    // past level 50.
                    long xpRequired = PlayerRpgData.xpRequiredForNextLevel(snapshot.adventureLevel());
                    drawLabelAndValue(graphics, layout, "overview", "progressStatus", "gui.ananke.level_progress", formatNumber(levelProgress) + " / " + formatNumber(xpRequired));
                }
                // These are unspent points only; points already spent are not counted here.
                drawLabelAndValue(graphics, layout, "overview", "talentPoints", "gui.ananke.available_talent_points", formatNumber(snapshot.unspentTalentPoints()));
            }

            case SKILLS -> {
                // Each growth id must match a key in the layout. The id is passed to
                // renderGrowthNode as well, so the icon, bounds and id all have to refer to the
                // same skill.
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

                // The detail panel is drawn after every growth node, so it paints over any icons
                // it overlaps. If nothing is selected, no panel is drawn.
                GrowthSkill selectedSkill = selectedGrowthSkill();
                if (selectedSkill != null) {
                    PanelBounds panelBounds = resolveDetailPanel(layout, selectedSkill);
                    // The pointer is shifted into panel-local coordinates by subtracting the panel
                    // origin. For example, a mouse x of 120 over a panel at x 100 becomes 20. The
                    // panel is passed both layout.detailPanel() and the resolved bounds, and the
                    // local pointer comes from the resolved bounds.
                    renderGrowthDetailPanel(graphics, layout.detailPanel(), snapshot, selectedSkill, panelBounds, localX - panelBounds.x, localY - panelBounds.y);
                }
            }

            case TALENTS -> {
                // The category selector is drawn on every talents page before any tree, so tree
                // content can overlap it.
                renderTalentSelector(graphics, layout);

                // Each category draws its connector first so the lines sit beneath the node icons.
                // A category other than the three handled here draws only the selector.
                if (selectedTalentCategory == TalentCategory.ATHENA) {
                    renderTalentConnector(graphics, layout, snapshot);
                    renderUnyielding(graphics, layout, snapshot, localX, localY);
                    renderRebuff(graphics, layout, snapshot, localX, localY);
                    renderRetribution(graphics, layout, snapshot, localX, localY);
                    renderReversal(graphics, layout, snapshot, localX, localY);
                    renderCinderGuard(graphics, layout, snapshot, localX, localY);
                    renderBackdraft(graphics, layout, snapshot, localX, localY);
                    renderPyreborn(graphics, layout, snapshot, localX, localY);
                    // These three nodes compute their requirement lists inline. The same lists are
                    // built again for their panels below, so requirements are evaluated twice per
                    // frame when a panel is open.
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

                    // Panels are drawn only after all nodes and connectors so they sit on top.
                    // Each flag is checked on its own, so if several are set, every matching panel
                    // draws and later ones cover earlier ones.
                    if (selectedUnyieldingNode) {
                        renderSimpleTalentPanel(graphics, layout, snapshot, "unyielding", snapshot.unyielding(), 1, unyieldingRequirements(snapshot), unyieldingRequirementsMet(snapshot));
                    }
                    if (selectedRebuffNode) {
                        renderSimpleTalentPanel(graphics, layout, snapshot, "rebuff", snapshot.rebuff(), 1, rebuffRequirements(snapshot), rebuffRequirementsMet(snapshot));
                    }
                    if (selectedRetributionNode) {
                        // retribution, defiance, second_wind and aegis pass a max rank of 3; every
                        // other talent here passes 1. The value must match the talent's real rank
                        // cap or the panel shows the wrong limit.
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
                    // The second_wind panel is keyed by the field selectedTalentNode and checks
                    // requirementsMet(snapshot), not a per-talent flag or check. Code that changes
                    // second wind selection must go through that field.
                    if (selectedTalentNode) {
                        renderSimpleTalentPanel(graphics, layout, snapshot, "second_wind", snapshot.secondWind(), 3, secondWindRequirements(snapshot), requirementsMet(snapshot));
                    }
                    if (selectedAegisNode) {
                        renderSimpleTalentPanel(graphics, layout, snapshot, "aegis", snapshot.aegis(), 3, aegisRequirements(snapshot), aegisRequirementsMet(snapshot));
                    }
                } else if (selectedTalentCategory == TalentCategory.ARES) {
                    renderAresConnector(graphics, layout, snapshot);
                    // Calling equals on the literal keeps the check null-safe when no Ares talent
                    // is selected. All nodes in this tree pass a max rank of 1.
                    renderSimpleNode(graphics, layout.talentNode("overpower"), OVERPOWER_ICON, snapshot.overpower(), 1, "overpower".equals(selectedAresTalent), layout.talentNode("overpower").contains(localX, localY), aresRequirements(snapshot, "overpower").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("bloodletting"), BLOODLETTING_ICON, snapshot.bloodletting(), 1, "bloodletting".equals(selectedAresTalent), layout.talentNode("bloodletting").contains(localX, localY), aresRequirements(snapshot, "bloodletting").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("living_weapon"), LIVING_WEAPON_ICON, snapshot.livingWeapon(), 1, "living_weapon".equals(selectedAresTalent), layout.talentNode("living_weapon").contains(localX, localY), aresRequirements(snapshot, "living_weapon").stream().allMatch(TalentRequirement::met));
                    // chain_strike, rising_pressure and breaking_point read their selection from
                    // selectedBattleRhythmTalent, not selectedAresTalent. Both fields can hold a
                    // value at once, so the two panel blocks below may both draw in the same
                    // frame.
                    renderSimpleNode(graphics, layout.talentNode("chain_strike"), CHAIN_STRIKE_ICON, snapshot.chainStrike(), 1, "chain_strike".equals(selectedBattleRhythmTalent), layout.talentNode("chain_strike").contains(localX, localY), aresRequirements(snapshot, "chain_strike").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("rising_pressure"), RISING_PRESSURE_ICON, snapshot.risingPressure(), 1, "rising_pressure".equals(selectedBattleRhythmTalent), layout.talentNode("rising_pressure").contains(localX, localY), aresRequirements(snapshot, "rising_pressure").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("breaking_point"), BREAKING_POINT_ICON, snapshot.breakingPoint(), 1, "breaking_point".equals(selectedBattleRhythmTalent), layout.talentNode("breaking_point").contains(localX, localY), aresRequirements(snapshot, "breaking_point").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("fracture"), FRACTURE_ICON, snapshot.fracture(), 1, "fracture".equals(selectedAresTalent), layout.talentNode("fracture").contains(localX, localY), aresRequirements(snapshot, "fracture").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("rupture"), RUPTURE_ICON, snapshot.rupture(), 1, "rupture".equals(selectedAresTalent), layout.talentNode("rupture").contains(localX, localY), aresRequirements(snapshot, "rupture").stream().allMatch(TalentRequirement::met));
                    renderSimpleNode(graphics, layout.talentNode("finishing_blow"), FINISHING_BLOW_ICON, snapshot.finishingBlow(), 1, "finishing_blow".equals(selectedAresTalent), layout.talentNode("finishing_blow").contains(localX, localY), aresRequirements(snapshot, "finishing_blow").stream().allMatch(TalentRequirement::met));
                    if (selectedAresTalent != null) {
                        // aresRank and aresRequirements take the selected id string, so the id
                        // must match the keys used for the nodes above.
                        int rank = aresRank(snapshot, selectedAresTalent);
                        List<TalentRequirement> reqs = aresRequirements(snapshot, selectedAresTalent);
                        renderSimpleTalentPanel(graphics, layout, snapshot, selectedAresTalent, rank, 1, reqs, reqs.stream().allMatch(TalentRequirement::met));
                    }
                    // This block runs independently of the selectedAresTalent block above. When
                    // both are set, this panel is drawn second and lands over the first.
                    if (selectedBattleRhythmTalent != null) {
                        int rank = aresRank(snapshot, selectedBattleRhythmTalent);
                        List<TalentRequirement> reqs = aresRequirements(snapshot, selectedBattleRhythmTalent);
                        renderSimpleTalentPanel(graphics, layout, snapshot, selectedBattleRhythmTalent, rank, 1, reqs, reqs.stream().allMatch(TalentRequirement::met));
                    }
                } else if (selectedTalentCategory == TalentCategory.HERMES) {
                    renderHermesConnector(graphics, layout, snapshot);

                    // Hover is decided by testing the layout-local pointer against the node
                    // bounds. A node id with no matching layout entry would fail at
                    // layout.talentNode.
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

                    // Hermes uses a single selection string, so at most one Hermes panel is drawn
                    // per frame.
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

}
