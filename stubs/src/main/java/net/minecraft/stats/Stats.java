// Stand-in for Minecraft's Stats: only what Ananke calls; not the game's code.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public final class Stats {
    /** Custom stats, keyed by their registered id. */
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>();
    public static final StatType<ResourceLocation> f_12988_ = CUSTOM;

    private Stats() {
    }
}
