// Stand-in for Forge's NamedGuiOverlay: only what Ananke calls; not Forge's code.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** A HUD layer and its id. */
public record NamedGuiOverlay(ResourceLocation id, IGuiOverlay overlay) {
}
