/*
 * Describes the character and talent screen in a fixed 512x288 reference space, using public
 * fields filled by deserialisation. validate() rejects instead of repairing: it throws
 * IllegalArgumentException on the first problem, with a dotted path such as "tabs.skills" in the
 * message. It checks the reference size, the required tabs and text ids, fixed sets of growth and
 * talent node keys, the talent selector, and the detail panel. Each nested type checks itself
 * against the reference canvas, except the detail panel's text and button, which are checked
 * against the panel's own size. The lookup methods read the maps directly, so they rely on
 * validate() having passed.
 */
package com.ixrebex.ananke.client.layout;

import java.util.Map;
import java.util.Set;

/** Native layout contract for the packaged character/talent screen. */
public final class CharacterScreenLayout {
    /**
     * validate() requires the reference to equal these exactly, so every canvas bounds check below
     * compares against 512x288.
     */
    public static final int REFERENCE_WIDTH = 512;
    public static final int REFERENCE_HEIGHT = 288;

    /**
     * Serves twice, as the keys required in tabs and, through REQUIRED_TEXT, as the ids required
     * in tabText.
     */
    private static final Set<String> REQUIRED_TABS = Set.of("overview", "skills", "talents");
    /**
     * Keys are section names that section() resolves. The empty sets for skills and talents mean
     * only that those maps must be present. Ids beyond the listed ones are never validated.
     */
    private static final Map<String, Set<String>> REQUIRED_TEXT = Map.of(
            "tabText", REQUIRED_TABS,
            "overview", Set.of("levelLabel", "levelValue", "availableXpLabel",
                    "availableXpValue", "progressStatusLabel", "progressStatusValue",
                    "talentPointsLabel", "talentPointsValue"),
            "skills", Set.of(),
            "talents", Set.of());

    public Reference reference;
    public Map<String, Rect> tabs;
    public Map<String, TextElement> tabText;
    public Map<String, TextElement> overview;
    public Map<String, TextElement> skills;
    public Map<String, TextElement> talents;
    public Map<String, GrowthNode> growthNodes;
    public TalentSelector talentSelector;
    public Map<String, TalentNode> talentNodes;
    public DetailPanel detailPanel;

    public GrowthNode growthNode(String name) {
        return growthNodes.get(name);
    }

    public DetailPanel detailPanel() {
        return detailPanel;
    }

    public TalentSelector talentSelector() {
        return talentSelector;
    }

    public TalentNode talentNode(String name) {
        return talentNodes.get(name);
    }

    public Rect tab(String id) {
        return tabs.get(id);
    }

    /**
     * Throws for an unknown section name but returns null for an unknown id within a known
     * section.
     */
    public TextElement text(String section, String id) {
        return section(section).get(id);
    }

    /**
     * The reference is checked first because every later bounds check reads its width and height.
     */
    public void validate() {
        if (reference == null || reference.width != REFERENCE_WIDTH
                || reference.height != REFERENCE_HEIGHT) {
            throw new IllegalArgumentException("reference must be exactly "
                    + REFERENCE_WIDTH + "x" + REFERENCE_HEIGHT);
        }
        // containsAll passes for a key mapped to null, so the loop below repeats the null check
        // for each entry.
        if (tabs == null || !tabs.keySet().containsAll(REQUIRED_TABS)) {
            throw new IllegalArgumentException("tabs must define overview, skills, and talents");
        }
        // Only the three required tabs are bounds-checked; extra entries in tabs pass unchecked.
        for (String tab : REQUIRED_TABS) {
            Rect rect = tabs.get(tab);
            if (rect == null) throw new IllegalArgumentException("tabs." + tab + " must not be null");
            rect.validate("tabs." + tab, reference);
        }

        // Map.of has no fixed iteration order, so when several sections are bad, which one is
        // reported can vary.
        for (var entry : REQUIRED_TEXT.entrySet()) {
            Map<String, TextElement> section = section(entry.getKey());
            if (section == null || !section.keySet().containsAll(entry.getValue())) {
                throw new IllegalArgumentException(entry.getKey() + " is missing required text elements");
            }
            for (String id : entry.getValue()) {
                TextElement element = section.get(id);
                if (element == null) throw new IllegalArgumentException(entry.getKey() + "." + id + " must not be null");
                element.validate(entry.getKey() + "." + id, reference);
            }
        }
        // Fifteen growth node names must be present and non-null. The loop after this check
        // validates every entry, so an extra key with a null or bad value also fails.
        if (growthNodes == null || growthNodes.get("vigor") == null || growthNodes.get("iron_skin") == null || growthNodes.get("miners_zeal") == null
                || growthNodes.get("fleetfoot") == null || growthNodes.get("featherfall") == null || growthNodes.get("martial_prowess") == null
                || growthNodes.get("deadeye") == null || growthNodes.get("battle_rhythm") == null || growthNodes.get("steadfast") == null
                || growthNodes.get("critical_mastery") == null || growthNodes.get("deep_breath") == null || growthNodes.get("blastproof") == null
                || growthNodes.get("fire_ward") == null || growthNodes.get("luck") == null || growthNodes.get("angling") == null) {
            throw new IllegalArgumentException("growthNodes must define all registered growth skills");
        }
        for (var entry : growthNodes.entrySet()) {
            if (entry.getValue() == null) throw new IllegalArgumentException("growthNodes." + entry.getKey() + " must not be null");
            entry.getValue().validate("growthNodes." + entry.getKey(), reference);
        }
        if (talentSelector == null) throw new IllegalArgumentException("talentSelector is required");
        talentSelector.validate(reference);
        // Twenty-four talent node names must be present. Unlike growthNodes, only these names are
        // validated one by one below, so an extra talent entry is never checked. A new talent
        // needs adding to both this check and the list below.
        if (talentNodes == null || talentNodes.get("unyielding") == null || talentNodes.get("rebuff") == null || talentNodes.get("retribution") == null || talentNodes.get("reversal") == null || talentNodes.get("defiance") == null
                || talentNodes.get("bulwark") == null || talentNodes.get("second_wind") == null || talentNodes.get("aegis") == null || talentNodes.get("last_grace") == null
                || talentNodes.get("cinder_guard") == null || talentNodes.get("backdraft") == null || talentNodes.get("pyreborn") == null
                || talentNodes.get("aftershock_guard") == null || talentNodes.get("resonant_retort") == null || talentNodes.get("blast_transmutation") == null
                || talentNodes.get("fracture") == null || talentNodes.get("rupture") == null || talentNodes.get("finishing_blow") == null
                || talentNodes.get("tailwind") == null || talentNodes.get("endless_road") == null || talentNodes.get("unbound_stride") == null || talentNodes.get("soft_landing") == null || talentNodes.get("rebound") == null || talentNodes.get("air_step") == null) {
            throw new IllegalArgumentException("registered talent nodes are required");
        }
        talentNodes.get("unyielding").validate("talentNodes.unyielding", reference);
        talentNodes.get("rebuff").validate("talentNodes.rebuff", reference);
        talentNodes.get("retribution").validate("talentNodes.retribution", reference);
        talentNodes.get("reversal").validate("talentNodes.reversal", reference);
        talentNodes.get("defiance").validate("talentNodes.defiance", reference);
        talentNodes.get("bulwark").validate("talentNodes.bulwark", reference);
        talentNodes.get("second_wind").validate("talentNodes.second_wind", reference);
        talentNodes.get("aegis").validate("talentNodes.aegis", reference);
        talentNodes.get("last_grace").validate("talentNodes.last_grace", reference);
        talentNodes.get("cinder_guard").validate("talentNodes.cinder_guard", reference);
        talentNodes.get("backdraft").validate("talentNodes.backdraft", reference);
        talentNodes.get("pyreborn").validate("talentNodes.pyreborn", reference);
        talentNodes.get("aftershock_guard").validate("talentNodes.aftershock_guard", reference);
        talentNodes.get("resonant_retort").validate("talentNodes.resonant_retort", reference);
        talentNodes.get("blast_transmutation").validate("talentNodes.blast_transmutation", reference);
        talentNodes.get("fracture").validate("talentNodes.fracture", reference);
        talentNodes.get("rupture").validate("talentNodes.rupture", reference);
        talentNodes.get("finishing_blow").validate("talentNodes.finishing_blow", reference);
        talentNodes.get("tailwind").validate("talentNodes.tailwind", reference);
        talentNodes.get("endless_road").validate("talentNodes.endless_road", reference);
        talentNodes.get("unbound_stride").validate("talentNodes.unbound_stride", reference);
        talentNodes.get("soft_landing").validate("talentNodes.soft_landing", reference);
        talentNodes.get("rebound").validate("talentNodes.rebound", reference);
        talentNodes.get("air_step").validate("talentNodes.air_step", reference);
        // Checked last; its text and button are bounded by the panel's own width and height.
        if (detailPanel == null) throw new IllegalArgumentException("detailPanel is required");
        detailPanel.validate(reference);
    }

    /**
     * Maps a section name to its field. Both validate() and text() use it, so an unknown name
     * throws instead of returning null.
     */
    private Map<String, TextElement> section(String id) {
        return switch (id) {
            case "tabText" -> tabText;
            case "overview" -> overview;
            case "skills" -> skills;
            case "talents" -> talents;
            default -> throw new IllegalArgumentException("Unknown layout section: " + id);
        };
    }

    public static final class Reference {
        public int width;
        public int height;
        /** Optional; values outside 0.25..1.0 fall back to 1.0. */
        public Double screenScale;

        /**
         * Falls back to 1.0 for null, NaN, infinite or out-of-range values: 0.5 stays 0.5, while
         * 0.2 or 1.5 become 1.0. Both bounds are inclusive.
         */
        public double screenScale() {
            return screenScale != null && Double.isFinite(screenScale)
                    && screenScale >= 0.25 && screenScale <= 1.0 ? screenScale : 1.0;
        }
    }

    public static final class Rect {
        public double x;
        public double y;
        public double width;
        public double height;

        /**
         * The range is half-open: with x = 10 and width = 20, pointX 10 is inside but 30 is not.
         * The other contains methods use the same rule.
         */
        public boolean contains(double pointX, double pointY) {
            return pointX >= x && pointX < x + width
                    && pointY >= y && pointY < y + height;
        }

        /**
         * Requires a positive size and the whole rectangle inside the canvas; x = 500 with width =
         * 20 reaches 520 > 512 and fails.
         */
        protected void validate(String path, Reference reference) {
            if (!finite(x) || !finite(y) || !finite(width) || !finite(height)
                    || width <= 0 || height <= 0 || x < 0 || y < 0
                    || x + width > reference.width || y + height > reference.height) {
                throw new IllegalArgumentException(path
                        + " must be a positive rectangle inside the reference canvas");
            }
        }
    }

    /**
     * The node sits in canvas coordinates, but its icon is relative to the node and is checked
     * against the node's width and height.
     */
    public static final class GrowthNode {
        public double x;
        public double y;
        public double width;
        public double height;
        public Rect icon;

        public boolean contains(double pointX, double pointY) {
            return pointX >= x && pointX < x + width
                    && pointY >= y && pointY < y + height;
        }

        private void validate(String path, Reference reference) {
            if (!finite(x) || !finite(y) || !finite(width) || !finite(height)
                    || width <= 0 || height <= 0 || x < 0 || y < 0
                    || x + width > reference.width || y + height > reference.height) {
                throw new IllegalArgumentException(path
                        + " must be inside the reference canvas");
            }
            if (icon == null) throw new IllegalArgumentException(path + ".icon is required");
            // For example, a 40-wide node with icon.x = 30 and icon.width = 12 gives 42 > 40 and
            // fails.
            if (!finite(icon.x) || !finite(icon.y) || !finite(icon.width) || !finite(icon.height)
                    || icon.x < 0 || icon.y < 0 || icon.width <= 0 || icon.height <= 0
                    || icon.x + icon.width > width || icon.y + icon.height > height) {
                throw new IllegalArgumentException(path + ".icon must be inside node");
            }
        }
    }

    /**
     * Sizes are fixed: 18x18 for each arrow and 30x30 for currentGod, and each must also lie
     * inside the canvas.
     */
    public static final class TalentSelector {
        public Rect leftArrow;
        public Rect currentGod;
        public Rect rightArrow;
        public TextElement pageIndicator;

        private void validate(Reference reference) {
            validateRect("talentSelector.leftArrow", leftArrow, 18, 18, reference);
            validateRect("talentSelector.currentGod", currentGod, 30, 30, reference);
            validateRect("talentSelector.rightArrow", rightArrow, 18, 18, reference);
            if (pageIndicator == null) throw new IllegalArgumentException("talentSelector.pageIndicator is required");
            pageIndicator.validate("talentSelector.pageIndicator", reference);
        }

        /**
         * Compares sizes with exact equality, so 18 and 18.0 in the JSON both pass but 18.5 fails.
         */
        private static void validateRect(String path, Rect rect, double width, double height, Reference reference) {
            if (rect == null || rect.width != width || rect.height != height) {
                throw new IllegalArgumentException(path + " has invalid dimensions");
            }
            rect.validate(path, reference);
        }
    }

    public static final class TalentNode {
        public double x;
        public double y;
        public double width;
        public double height;
        public Rect icon;

        public boolean contains(double pointX, double pointY) {
            return pointX >= x && pointX < x + width
                    && pointY >= y && pointY < y + height;
        }

        private void validate(String path, Reference reference) {
            // Nodes must be exactly 28x28 and lie inside the canvas.
            if (!finite(x) || !finite(y) || width != 28 || height != 28
                    || x < 0 || y < 0 || x + width > reference.width
                    || y + height > reference.height || icon == null) {
                throw new IllegalArgumentException(path + " must be a 28x28 node with an icon");
            }
            // The icon must be exactly 16x16 and relative to the node, so icon.x and icon.y may
            // each range from 0 to 12 (28 - 16).
            if (icon.x < 0 || icon.y < 0 || icon.width != 16 || icon.height != 16
                    || icon.x + icon.width > width || icon.y + icon.height > height) {
                throw new IllegalArgumentException(path + ".icon is invalid");
            }
        }
    }

    /**
     * A fixed-size square hit area in canvas coordinates; its validate requires exactly 30x30
     * inside the canvas.
     */
    public static final class TalentCategoryButton {
        public double x;
        public double y;
        public double width;
        public double height;

        public boolean contains(double pointX, double pointY) {
            return pointX >= x && pointX < x + width
                    && pointY >= y && pointY < y + height;
        }

        private void validate(String path, Reference reference) {
            if (!finite(x) || !finite(y) || !finite(width) || !finite(height)
                    || width != 30 || height != 30 || x < 0 || y < 0
                    || x + width > reference.width || y + height > reference.height) {
                throw new IllegalArgumentException(path
                        + " must be a 30x30 button inside the reference canvas");
            }
        }
    }

    /** Panel-local detail content anchored to the selected node. */
    public static final class DetailPanel {
        public String anchor;
        public double offsetX;
        public double offsetY;
        public double gap;
        public double margin;
        public double width;
        public double height;
        public double descriptionWidth;
        public TextElement title;
        public TextElement description;
        public TextElement currentLevel;
        public TextElement nextCost;
        public TextElement requiredAdventureLevel;
        public PurchaseButton upgradeButton;

        /**
         * anchor must be exactly "selected_node". offsetX and offsetY only need to be finite, so
         * they may be negative, while gap and margin must be zero or more.
         */
        private void validate(Reference reference) {
            if (!"selected_node".equals(anchor) || !finite(offsetX) || !finite(offsetY)
                    || !finite(gap) || !finite(margin) || gap < 0 || margin < 0
                    || !finite(width) || !finite(height) || width <= 0 || height <= 0) {
                throw new IllegalArgumentException("detailPanel requires a selected_node anchor, valid spacing, and positive size");
            }
            // Margin counts on both sides: margin 8 with width 200 needs 216 <= 512 and passes,
            // but height 280 needs 296 > 288 and fails.
            if (margin * 2 + width > reference.width
                    || margin * 2 + height > reference.height) {
                throw new IllegalArgumentException("detailPanel size and margin must fit the reference canvas");
            }
            // Description text may not be wider than the panel it sits in.
            if (!finite(descriptionWidth) || descriptionWidth <= 0
                    || descriptionWidth > width) {
                throw new IllegalArgumentException("detailPanel.descriptionWidth must be positive "
                        + "and no wider than the panel");
            }
            validatePanelText("detailPanel.title", title);
            validatePanelText("detailPanel.description", description);
            validatePanelText("detailPanel.currentLevel", currentLevel);
            validatePanelText("detailPanel.nextCost", nextCost);
            validatePanelText("detailPanel.requiredAdventureLevel", requiredAdventureLevel);
            if (upgradeButton == null) {
                throw new IllegalArgumentException("detailPanel.upgradeButton is required");
            }
            // The button is checked against the panel's size, not the canvas, since its
            // coordinates are panel-local.
            upgradeButton.validate(width, height);
        }

        /**
         * Same colour and alignment rules as TextElement.validate, but x and y are panel-local and
         * bounded inclusively by the panel, so x may equal width.
         */
        private void validatePanelText(String path, TextElement element) {
            if (element == null) throw new IllegalArgumentException(path + " is required");
            if (!finite(element.x) || !finite(element.y) || !finite(element.scale)
                    || element.x < 0 || element.x > width || element.y < 0 || element.y > height
                    || element.scale <= 0 || element.scale > 8
                    || element.color == null || !element.color.matches("#[0-9a-fA-F]{6}")
                    || element.align == null || !Set.of("left", "center", "right").contains(element.align)) {
                throw new IllegalArgumentException(path + " has invalid local layout values");
            }
        }
    }

    public static final class PurchaseButton {
        public double x;
        public double y;
        public double width;
        public double height;
        public double textScale;
        public String textColor;
        public String disabledTextColor;

        public boolean contains(double pointX, double pointY) {
            return pointX >= x && pointX < x + width
                    && pointY >= y && pointY < y + height;
        }

        /**
         * Panel-local coordinates: in a 120-wide panel, x = 70 with the required width 56 reaches
         * 126 > 120 and fails.
         */
        private void validate(double panelWidth, double panelHeight) {
            if (!finite(x) || !finite(y) || !finite(width) || !finite(height)
                    || x < 0 || y < 0 || x + width > panelWidth || y + height > panelHeight) {
                throw new IllegalArgumentException("detailPanel.upgradeButton must be inside the panel");
            }
            if (width != 56 || height != 18) {
                throw new IllegalArgumentException("detailPanel.upgradeButton must be exactly 56x18");
            }
            if (!finite(textScale) || textScale <= 0 || textScale > 8) {
                throw new IllegalArgumentException("detailPanel.upgradeButton.textScale must be positive");
            }
            if (textColor == null || !textColor.matches("#[0-9a-fA-F]{6}")
                    || disabledTextColor == null
                    || !disabledTextColor.matches("#[0-9a-fA-F]{6}")) {
                throw new IllegalArgumentException("detailPanel.upgradeButton colors must use #RRGGBB");
            }
        }

        /**
         * Picks the colour for the given state, drops the leading '#' and parses the six hex
         * digits as 24-bit RGB with no alpha, so "#FF8000" gives 0xFF8000 (16744448). It relies on
         * validate() having checked both strings.
         */
        public int textColor(boolean disabled) {
            String color = disabled ? disabledTextColor : textColor;
            return Integer.parseInt(color.substring(1), 16);
        }
    }

    public static final class TextElement {
        public double x;
        public double y;
        public double scale;
        public String color;
        public boolean shadow;
        /** Horizontal alignment: left, center, or right. */
        public String align;

        /**
         * Same parsing as PurchaseButton.textColor: "#FFFFFF" gives 0xFFFFFF. It needs a validated
         * color, since a null color throws here.
         */
        public int parsedColor() {
            return Integer.parseInt(color.substring(1), 16);
        }

        /**
         * Position bounds are inclusive, so x = 512 is allowed, and scale must lie in (0, 8].
         */
        private void validate(String path, Reference reference) {
            if (!finite(x) || !finite(y) || !finite(scale)
                    || x < 0 || x > reference.width || y < 0 || y > reference.height
                    || scale <= 0 || scale > 8) {
                throw new IllegalArgumentException(path + " has invalid coordinates or scale");
            }
            if (color == null || !color.matches("#[0-9a-fA-F]{6}")) {
                throw new IllegalArgumentException(path + ".color must use #RRGGBB");
            }
            if (align == null || !Set.of("left", "center", "right").contains(align)) {
                throw new IllegalArgumentException(path + ".align must be left, center, or right");
            }
        }
    }

    /**
     * Rejects NaN and both infinities; every double checked in this file goes through here or
     * Double.isFinite directly.
     */
    private static boolean finite(double value) {
        return Double.isFinite(value);
    }
}
