// Stand-in for Minecraft's LocalPlayer: only what Ananke calls; not the game's code.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;

/**
 * The player this client controls: a separate entity from the server player, kept in step by the
 * host, plus the movement input of this tick.
 */
public class LocalPlayer extends AbstractClientPlayer {
    /** input */
    public Input f_108618_ = new Input();
    public Input input = f_108618_;

    public LocalPlayer(ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    /** playSound: a sound only this client hears, at the player. */
    @Override
    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
        clientLevel.m_7785_(m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch, false);
    }
}
