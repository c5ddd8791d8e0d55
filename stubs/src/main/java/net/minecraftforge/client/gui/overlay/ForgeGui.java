// Stand-in for Forge's ForgeGui: only what Ananke calls; not Forge's code.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * The HUD as Forge draws it: for each layer in order, RenderGuiOverlayEvent.Pre (cancel skips the
 * layer), the layer, then Post. The ids of the layers drawn in the last frame are kept.
 */
public class ForgeGui extends Gui {
    private final List<ResourceLocation> lastRendered = new ArrayList<>();

    public ForgeGui(Minecraft minecraft) {
        super(minecraft);
    }

    public Minecraft getMinecraft() { return minecraft; }

    /** Health, food, armour and air are drawn for a player who is not a spectator. */
    public boolean shouldDrawSurvivalElements() {
        return minecraft.f_91074_ != null && !minecraft.f_91074_.m_5833_();
    }

    public void render(GuiGraphics graphics, float partialTick) {
        lastRendered.clear();
        int width = graphics.guiWidth();
        int height = graphics.guiHeight();
        for (NamedGuiOverlay overlay : GuiOverlayManager.getOverlays()) {
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(graphics, partialTick, overlay))) continue;
            overlay.overlay().render(this, graphics, partialTick, width, height);
            lastRendered.add(overlay.id());
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, partialTick, overlay));
        }
    }

    /** The layers drawn (not cancelled) in the last frame, in order. */
    public List<ResourceLocation> lastRendered() { return List.copyOf(lastRendered); }
}
