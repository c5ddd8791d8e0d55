// Stand-in for Minecraft's MobEffectCategory: only what Ananke calls; not the game's code.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
