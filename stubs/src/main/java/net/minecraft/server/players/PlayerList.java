// Stand-in for Minecraft's PlayerList: only what Ananke calls; not the game's code.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The logged-in players, and the system messages broadcast to them. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<Component> broadcasts = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public synchronized void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    public synchronized void removePlayer(ServerPlayer player) {
        players.remove(player);
    }

    public synchronized List<ServerPlayer> getPlayers() {
        return List.copyOf(players);
    }

    public synchronized ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public ServerPlayer m_11259_(UUID uuid) {
        return getPlayer(uuid);
    }

    /** Sends the message to every player and prints it on the console. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        synchronized (this) {
            broadcasts.add(message);
        }
        System.out.println("[Server] " + message.getString());
        for (ServerPlayer player : getPlayers()) {
            // overlay is ignored: every player gets the message as ordinary chat, while the game
            // shows it above the hotbar when overlay is true.
            player.m_213846_(message);
        }
    }

    public void m_240416_(Component message, boolean overlay) {
        broadcastSystemMessage(message, overlay);
    }

    public synchronized List<Component> broadcasts() {
        return List.copyOf(broadcasts);
    }
}
