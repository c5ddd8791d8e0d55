// Stand-in for Minecraft's ClientLevel: only what Ananke calls; not the game's code.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * The client's copy of a level: its own entity list (kept in step with the server's by the host)
 * and particles that go to the client's particle engine.
 */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    public ClientLevel() {
        this(Level.OVERWORLD);
    }

    /** The entities the client would draw. */
    public Iterable<Entity> entitiesForRendering() {
        return getAllEntities();
    }

    @Override
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof AbstractClientPlayer player) players.add(player);
        }
        return players;
    }

    public List<AbstractClientPlayer> m_6907_() {
        return players();
    }

    /** Recorded like any level, and made into a particle by the client's particle engine. */
    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        super.addParticle(options, x, y, z, xd, yd, zd);
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft != null) minecraft.f_91061_.createParticle(options, x, y, z, xd, yd, zd);
    }
}
