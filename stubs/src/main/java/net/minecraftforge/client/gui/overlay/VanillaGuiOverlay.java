// Stand-in for Forge's VanillaGuiOverlay: only what Ananke calls; not Forge's code.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** The vanilla HUD layers, in draw order. Here they draw nothing (ForgeGui records that they ran). */
public enum VanillaGuiOverlay {
    VIGNETTE, HELMET, FROSTBITE, PORTAL, HOTBAR, CROSSHAIR, BOSS_EVENT_PROGRESS, PLAYER_HEALTH, ARMOR_LEVEL,
    FOOD_LEVEL, AIR_LEVEL, MOUNT_HEALTH, JUMP_BAR, EXPERIENCE_BAR, ITEM_NAME, SLEEP_FADE, POTION_ICONS,
    DEBUG_TEXT, FPS_GRAPH, RECORD_OVERLAY, TITLE_TEXT, SUBTITLES, SCOREBOARD, CHAT_PANEL, PLAYER_LIST;

    private final ResourceLocation id;
    private final NamedGuiOverlay type;

    VanillaGuiOverlay() {
        this.id = new ResourceLocation("minecraft", name().toLowerCase(java.util.Locale.ROOT));
        this.type = new NamedGuiOverlay(id, (gui, graphics, partialTick, width, height) -> { });
    }

    public ResourceLocation id() { return id; }

    public NamedGuiOverlay type() { return type; }
}
