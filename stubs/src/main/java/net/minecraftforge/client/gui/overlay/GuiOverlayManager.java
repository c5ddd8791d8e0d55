// Stand-in for Forge's GuiOverlayManager: only what Ananke calls; not Forge's code.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** The HUD layers in draw order: the vanilla ones first, mod layers placed by RegisterGuiOverlaysEvent. */
public final class GuiOverlayManager {
    private static final List<NamedGuiOverlay> OVERLAYS = new ArrayList<>();

    static {
        reset();
    }

    private GuiOverlayManager() {
    }

    /** Back to only the vanilla layers. */
    public static void reset() {
        // Forge fixes its overlay list once the registration event has run; here reset and the add
        // methods can change it at any time.
        OVERLAYS.clear();
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) OVERLAYS.add(overlay.type());
    }

    public static List<NamedGuiOverlay> getOverlays() {
        return List.copyOf(OVERLAYS);
    }

    public static NamedGuiOverlay findOverlay(ResourceLocation id) {
        for (NamedGuiOverlay overlay : OVERLAYS) if (overlay.id().equals(id)) return overlay;
        return null;
    }

    private static NamedGuiOverlay add(int index, ResourceLocation id, IGuiOverlay overlay) {
        if (findOverlay(id) != null) throw new IllegalStateException("Duplicate GUI overlay " + id);
        NamedGuiOverlay named = new NamedGuiOverlay(id, overlay);
        OVERLAYS.add(index, named);
        return named;
    }

    public static NamedGuiOverlay addLast(ResourceLocation id, IGuiOverlay overlay) {
        return add(OVERLAYS.size(), id, overlay);
    }

    public static NamedGuiOverlay addAfter(ResourceLocation other, ResourceLocation id, IGuiOverlay overlay) {
        return add(indexOf(other) + 1, id, overlay);
    }

    private static int indexOf(ResourceLocation id) {
        for (int i = 0; i < OVERLAYS.size(); i++) if (OVERLAYS.get(i).id().equals(id)) return i;
        throw new IllegalArgumentException("Unknown GUI overlay " + id);
    }
}
