// Stand-in for Minecraft's SoundSource: only what Ananke calls; not the game's code.
package net.minecraft.sounds;

/** The volume category a sound plays in. */
public enum SoundSource {
    HOSTILE,
    NEUTRAL,
    PLAYERS
}
