// Stand-in for Forge's RegisterGuiOverlaysEvent: only what Ananke calls; not Forge's code.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;

/** Mod bus: adds HUD overlays, named in the active mod's namespace, to the draw order. */
public class RegisterGuiOverlaysEvent extends Event {
    public RegisterGuiOverlaysEvent() {
    }

    private static ResourceLocation key(String id) {
        return new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), id);
    }

    /** Drawn after every overlay registered so far (on top). */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        GuiOverlayManager.addLast(key(id), overlay);
    }

    /** Drawn right after the given overlay. */
    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        GuiOverlayManager.addAfter(other, key(id), overlay);
    }
}
