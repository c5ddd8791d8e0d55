package com.ixrebex.ananke.client.screen;
import com.ixrebex.ananke.client.gui.AnankeTextWrapping;
import com.ixrebex.ananke.client.gui.AnankeTooltipRenderer;
import com.ixrebex.ananke.client.layout.CharacterScreenLayout;
import com.ixrebex.ananke.player.PlayerRpgSnapshot;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

/**
 * The character screen's talent detail panels. Each panel's height is computed from the same row
 * offsets used to draw it, so a layout change has to be made in both places.
 */
public final class AnankeCharacterScreen  extends Screen {
    /**
     * A nine-slice background, so one texture serves panels of any computed height.
     */
    private static final ResourceLocation DETAIL_PANEL = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/tooltip/ananke_detail_panel.png");
    /**
     * A stacked button texture 72 tall: the draw calls take 18-tall regions from it at offset 0
     * when enabled and at 54 when not.
     */
    private static final ResourceLocation PURCHASE_BUTTON = ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/purchase_button.png");
    /**
     * Draws a detail panel for any talent from its id, current rank, max rank and requirement
     * list. enabled only controls the look of the purchase button.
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
        // Every wrapped line advances 7.5, the same step drawWrappedAt uses, and each block is
        // followed by a 6 gap. For example, 2 description lines put the rank line at description.y
        // + 21.0, and the effect text starts 18 below that.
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
        // Each term mirrors a drawn row, so a change to any y offset below must be made here too.
        // Example below max with 2 requirements: the heading is at ry, rows at ry + 12 and ry +
        // 24, the button top at ry + 44, and the panel bottom at ry + 68. At max rank only 6 of
        // padding follows the next-effect text.
        double height =
                rank >= max
                        ? ry + 6.0
                        : ry + 12.0
                        + reqs.size() * 12
                        + 8.0
                        + 18.0
                        + 6.0;
        // Normally the panel sits to the right of the node. The min pulls it left so its right
        // edge stays at least one margin inside the reference width. The offset from the node is a
        // fixed 28 here rather than node.width.
        double px =
                Math.min(
                        node.x
                                + 28.0
                                + panel.gap,
                        layout.reference.width
                                - panel.margin
                                - panel.width
                );
        // The panel top aligns with the node, but moves up when it would cross the bottom margin.
        // If the panel is taller than the space between the margins, the outer max wins: the top
        // stays at the margin and the bottom runs past it.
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
        // After this, drawing uses panel-local positions: the nine-slice starts at 0,0, text at x
        // 14, and the button at x 60.
        pose.m_85837_(
                px,
                py,
                0.0
        );
        // The panel is always 176 wide. The height is truncated to int, so a half-line from the
        // 7.5 steps is dropped. For example, 3 lines give 22.5 and draw as 22.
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
        // The title key is built from the talent id, as in "talents.ananke." + id + ".name", so
        // each id needs that key.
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
        // The rank text is shown as the current rank over max, placed one description block plus a
        // 6 gap below the description start.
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
        drawWrappedAt(
                graphics,
                nextEffect,
                panel.nextCost,
                ny
        );
        // The requirements heading, the rows and the purchase button only exist below max rank,
        // matching the shorter height used at max.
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
                // Each requirement row is green when met and red when not. Rows start 12 below the
                // heading and step by 12.
                drawColoredTextAt(
                        graphics,
                        r.text(),
                        panel.description,
                        14.0,
                        ry + 12.0 + i * 12,
                        "left",
                        r.met()
                                ? 0x7FCB72
                                : 0xE06A62
                );
            }
            double by =
                    ry
                            + 12.0
                            + reqs.size() * 12
                            + 8.0;
            // enabled switches the float argument between 0 and 54, selecting a different 18-tall
            // region of the 56 × 72 button texture. The label colour below switches with it.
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
            // 88.0 is 60 + 56 / 2, the middle of the 56-wide button placed at x 60. The label is
            // drawn 5 below the button top at 0.8 scale.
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
     * Returns the wrapped max-rank message at or above maxRank; otherwise returns the effect for
     * rank + 1.
     */
    private List<FormattedCharSequence> talentNextEffectLines(
            CharacterScreenLayout.DetailPanel panel,
            String talentId,
            int rank,
            int maxRank
    ) {
        // At max rank the next-effect slot still gets lines, namely the max-rank message. The
        // caller can therefore always draw nextEffect and count its lines into the height.
        if (rank >= maxRank) {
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
     * Draws the detail panel for the one-rank unyielding talent, placed to the left of its node.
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
        // Unyielding has ranks 0 and 1. At rank 1 the height ends with 18 for the max-rank line
        // and has no next-effect or requirement block. At rank 0, talentPanelHeight takes its
        // requirement branch, because 0 is below its hard-coded 3, with zero next-effect lines and
        // three requirement rows. That 3 must equal the size of unyieldingRequirements(snapshot).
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
        // The unyielding panel opens to the left of its node. The max keeps its left edge at least
        // one margin from the screen edge, even if that makes it overlap the node.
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
        // Unyielding has no next-effect text. At rank 1 only the max-rank line follows the current
        // effect; otherwise the requirements start straight after it.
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
                                ? 0x7FCB72
                                : 0xE06A62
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
     * Draws the three-rank aegis panel to the right of its node. localX and localY are not read.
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
        // At max rank the next effect is an empty list. talentPanelHeight then ignores the count
        // anyway and adds the 18 max-rank line instead.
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
        // Opens to the right of the node, past its full width plus the gap, clamped so the right
        // edge stays one margin inside the reference width.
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
        // At rank 3 the max-rank line takes the slot where the next effect would be. Below 3, the
        // next effect is drawn and the requirements follow it.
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
                                ? 0x7FCB72
                                : 0xE06A62
                );
            }
            // The button position is recomputed from the same effect lines drawn above. It has to
            // use the same spacing as the drawing code or the button drifts away from the
            // requirement rows.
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
     * Description text comes from two keys per talent, line1 then line2, wrapped to the scaled
     * panel width. Either key may produce no lines.
     */
    private List<FormattedCharSequence> descriptionLinesForTalent(
            CharacterScreenLayout.DetailPanel panel,
            String id
    ) {
        // The text is drawn scaled by description.scale, so the wrap width is given in unscaled
        // font units. For example, a width of 150 at scale 0.75 wraps at 200 units. The floor
        // keeps the wrapped text from exceeding the panel.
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
        // A blank line is skipped entirely. A talent with only line1 translated therefore gets no
        // empty row, and the height, which counts the returned lines, stays tight.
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
     * Computes the panel height for a talent whose maximum rank is 3, given the line counts of
     * each block and the number of requirement rows.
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
        // The max-rank test is fixed at 3. Talents with another maximum must pick the branch
        // themselves before calling, as renderUnyieldingPanel does by only calling this below rank
        // 1.
        if (rank >= 3) {
            return content
                    + 18.0
                    + 6.0;
        }
        // Below max rank, the height is the content plus the next-effect lines, a 6 gap, 12 for
        // the requirements heading, 12 per requirement, 8 before the button, the 18-tall button
        // and 6 of bottom padding. For example, with 2 next lines and 4 requirements: content + 15
        // + 6 + 12 + 48 + 8 + 18 + 6 = content + 113.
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
     * Gives the y of the purchase button for aegis from the same line counts used when drawing,
     * with four requirement rows assumed.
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
        // 4 × 12.0 fixes aegis at four requirement rows. The list drawn from
        // aegisRequirements(snapshot) has to keep four entries, or the button lands on top of the
        // rows or leaves a gap under them.
        return requirementsY
                + 12.0
                + 4 * 12.0
                + 8.0;
    }

    /**
     * Draws the three-rank second wind panel, which steps its description by font height times
     * scale instead of the fixed 7.5.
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
        // Second wind steps its description lines by (9 + 1) × description.scale, but
        // secondWindPanelHeight and secondWindButtonY step them by 7.5. The two agree only when
        // scale is 0.75 (10 × 0.75 = 7.5). With any other scale, the drawn rank and effect rows no
        // longer line up with the computed panel height and button position.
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

        // Same branch as aegis: the next effect, requirements and button appear only below rank 3.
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
                                ? 0x7FCB72
                                : 0xE06A62
                );
            }
            boolean enabled =
                    requirementsMet(snapshot);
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

        // Unlike appendDescriptionLine, both keys are always wrapped here with no blank check.
        // Whatever the wrapper returns for blank text still counts toward secondWindPanelHeight.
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

    private List<FormattedCharSequence> talentEffectLines(
            CharacterScreenLayout.DetailPanel panel,
            String talentId,
            int rank,
            boolean next
    ) {
        // The next effect describes rank + 1. Callers only ask for it below max rank, except
        // secondWindButtonY, whose result is only used below rank 3.
        int effectRank =
                next
                        ? rank + 1
                        : rank;
        // Rank 0 or lower shows the not-learned text instead of a rank key. The key suffix is
        // capped at 3, so asking for the next effect at rank 3 gives rank3 again rather than a
        // missing rank4 key.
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

    /**
     * Rows step by 7.5. Every height and button calculation here assumes that step, so changing it
     * means changing them all.
     */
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
     * This repeats the row layout of renderSecondWindPanel using 7.5-per-line spacing. It is only
     * used below rank 3, where a next effect exists.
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

        // 36.0 is three requirement rows of 12 each. It has to match the size of
        // secondWindRequirements(snapshot), which this method never reads, so changing that list
        // means changing this constant.
        return requirementsY
                + 12.0
                + 36.0
                + 8.0;
    }

    /**
     * The second wind height. It has to agree with the rows drawn in renderSecondWindPanel.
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
        // At max rank the panel ends 18 below the current effect block, room for the max-rank
        // line, with no extra bottom padding.
        if (rank >= 3) {
            return currentY
                    + 18.0
                    + current.size()
                    * 7.5
                    + 6.0
                    + 18.0;
        }
        // Below max rank, the panel ends at the button top plus the 18-tall button and 6 of
        // padding.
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
     * Plays the click sound only when f_96541_ is set; otherwise it does nothing.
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
     * One requirement row: its text and whether the snapshot meets it, which picks the row colour.
     */
    private record TalentRequirement(Component text, boolean met) {

    }
}
