// Stand-in for Minecraft's SoundManager: only what Ananke calls; not the game's code.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays nothing; keeps the sounds asked for so a run can read them. */
public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    /** play */
    public void m_120367_(SoundInstance sound) {
        played.add(sound);
    }

    public void clear() { played.clear(); }
}
