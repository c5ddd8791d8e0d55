// Stand-in for Minecraft's ServerGamePacketListenerImpl: only what Ananke calls; not the game's code.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/**
 * A player's connection. Client and server share one process and one set of entities, so vanilla
 * packets need no delivery; they are only kept so a run can see what was sent.
 */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        sent.add(packet);
    }

    public void m_9829_(Packet<?> packet) {
        send(packet);
    }
}
