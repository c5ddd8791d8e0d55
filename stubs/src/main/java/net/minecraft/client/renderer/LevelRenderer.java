// Stand-in for Minecraft's LevelRenderer: only what Ananke calls; not the game's code.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public class LevelRenderer {
    /** Packed full brightness (sky 15, block 15); the stand-in has no lighting. */
    public static final int FULL_BRIGHT = 15728880;

    public static int getLightColor(BlockGetter level, BlockPos pos) {
        return FULL_BRIGHT;
    }
}
