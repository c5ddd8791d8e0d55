// Stand-in for Minecraft's TooltipFlag: only what Ananke calls; not the game's code.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
