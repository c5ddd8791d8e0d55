package com.ixrebex.ananke.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public record AnankeTooltipData(
        String descriptionKey,
        List<String> accentKeys,
        List<String> effectKeys,
        List<String> secondaryKeys,
        List<String> actionKeys,
        boolean includeShortDivider,
        String loreKey,
        AnankeTooltipLayout layout
) {
    public static final String DIVIDER_MARKER = "\u0001ananke:tooltip_divider\u0001";
    public static final String SHORT_DIVIDER_MARKER = "\u0001ananke:tooltip_short_divider\u0001";
    public static final String SECTION_GAP_MARKER = "\u0001ananke:tooltip_section_gap\u0001";
    private static final int NEUTRAL_COLOR = 0xA7A7A7;
    private static final int DESCRIPTION_COLOR = 0xD0D0D0;
    private static final int ACCENT_COLOR = 0xFFD76A;
    private static final int SECONDARY_COLOR = 0xB4B4B4;
    private static final int ACTION_COLOR = 0x55FF55;
    private static final int LORE_COLOR = 0x8F8F8F;

    public AnankeTooltipData {
        accentKeys = List.copyOf(accentKeys);
        effectKeys = List.copyOf(effectKeys);
        secondaryKeys = List.copyOf(secondaryKeys);
        actionKeys = List.copyOf(actionKeys);
        layout = layout == null ? AnankeTooltipLayout.DEFAULT : layout;
    }

    public AnankeTooltipData(String descriptionKey, List<String> effectKeys, List<String> secondaryKeys,
            String loreKey, AnankeTooltipLayout layout) {
        this(descriptionKey, List.of(), effectKeys, secondaryKeys, List.of(), false, loreKey, layout);
    }

    public AnankeTooltipData(String descriptionKey, List<String> effectKeys, String usageKey,
            String loreKey, AnankeTooltipLayout layout) {
        this(descriptionKey, List.of(), effectKeys, List.of(), usageKey == null ? List.of() : List.of(usageKey), false, loreKey, layout);
    }

    public List<Component> createLines(AnankeRarity rarity) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237115_(rarity.translationKey())
                .m_130938_(style -> style.m_178520_(rarity.color())));
        if (descriptionKey != null || !accentKeys.isEmpty() || !effectKeys.isEmpty()
                || !secondaryKeys.isEmpty() || !actionKeys.isEmpty()) {
            lines.add(dividerMarker());
            if (descriptionKey != null) {
                lines.add(Component.m_237115_(descriptionKey)
                        .m_130938_(style -> style.m_178520_(DESCRIPTION_COLOR)));
            }
            if (descriptionKey != null && (!accentKeys.isEmpty() || !effectKeys.isEmpty()
                    || !secondaryKeys.isEmpty() || !actionKeys.isEmpty())) {
                lines.add(sectionGapMarker());
            }
            for (String accentKey : accentKeys) {
                lines.add(Component.m_237115_(accentKey)
                        .m_130938_(style -> style.m_178520_(ACCENT_COLOR)));
            }
            for (String effectKey : effectKeys) {
                lines.add(Component.m_237115_(effectKey)
                        .m_130938_(style -> style.m_178520_(DESCRIPTION_COLOR)));
            }
            for (String secondaryKey : secondaryKeys) {
                lines.add(Component.m_237115_(secondaryKey)
                        .m_130938_(style -> style.m_178520_(SECONDARY_COLOR)));
            }
            for (String actionKey : actionKeys) {
                lines.add(Component.m_237115_(actionKey)
                        .m_130938_(style -> style.m_178520_(ACTION_COLOR)));
            }
            lines.add(dividerMarker());
        }
        if (hasRenderableLore()) {
            lines.add(Component.m_237115_(loreKey)
                    .m_130948_(Style.f_131099_.m_178520_(LORE_COLOR).m_131155_(true)));
        }
        return List.copyOf(lines);
    }

    private boolean hasRenderableLore() {
        if (loreKey == null || loreKey.isBlank()) {
            return false;
        }
        String resolved = Component.m_237115_(loreKey).getString();
        return !resolved.isBlank() && !resolved.equals(loreKey);
    }

    private static Component dividerMarker() {
        return Component.m_237113_(DIVIDER_MARKER)
                .m_130938_(style -> style.m_178520_(NEUTRAL_COLOR));
    }

    private static Component shortDividerMarker() {
        return Component.m_237113_(SHORT_DIVIDER_MARKER)
                .m_130938_(style -> style.m_178520_(NEUTRAL_COLOR));
    }

    private static Component sectionGapMarker() {
        return Component.m_237113_(SECTION_GAP_MARKER)
                .m_130938_(style -> style.m_178520_(NEUTRAL_COLOR));
    }
}
