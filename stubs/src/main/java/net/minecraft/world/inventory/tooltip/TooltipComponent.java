// Stand-in for Minecraft's TooltipComponent: only what Ananke calls; not the game's code.
package net.minecraft.world.inventory.tooltip;

/** Marker for extra data shown in an item tooltip. */
public interface TooltipComponent {
}
