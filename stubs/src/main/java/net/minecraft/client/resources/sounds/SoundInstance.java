// Stand-in for Minecraft's SoundInstance: only what Ananke calls; not the game's code.
package net.minecraft.client.resources.sounds;


public interface SoundInstance {
}
