// Stand-in host's game session (not the game's code): the loaded mod, one server, one logged-in player and the client.
package host;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * What the launcher and the tests start: ModLoader.load() (once per JVM), then a fresh server with
 * its overworld, one player logged in (PlayerLoggedInEvent) and, when a client exists, the client's
 * local player and level.
 */
public final class GameHost {
    private final MinecraftServer server;
    private final ServerPlayer player;

    private GameHost(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public static GameHost start(String playerName) {
        ModLoader.load();
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server, server.overworld(), playerName);
        HostSettings.setClientPlayer(() -> player);
        if (HostSettings.clientPresent()) {
            Minecraft minecraft = Minecraft.getInstance();
            ClientLevel level = new ClientLevel();
            minecraft.setLevel(level);
            minecraft.setPlayer(new LocalPlayer(level, player.m_20148_(), playerName));
            level.addFreshEntity(minecraft.f_91074_);
        }
        server.overworld().addFreshEntity(player);
        server.getPlayerList().addPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return new GameHost(server, player);
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return player;
    }

    /**
     * The respawn after a death: the dead player leaves the world (its capabilities invalidated), a new
     * ServerPlayer takes its place, PlayerEvent.Clone(new, old, wasDeath) then PlayerRespawnEvent are posted.
     */
    public ServerPlayer respawn(ServerPlayer dead) {
        server.getPlayerList().removePlayer(dead);
        dead.serverLevel().removeEntity(dead);
        dead.invalidateCaps();
        ServerPlayer fresh = new ServerPlayer(server, dead.serverLevel(), dead.m_20148_(), dead.getScoreboardName());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, dead, true));
        if (HostSettings.clientPlayer() == dead) {
            HostSettings.setClientPlayer(() -> fresh);
        }
        fresh.serverLevel().addFreshEntity(fresh);
        server.getPlayerList().addPlayer(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
        return fresh;
    }

    /** Runs one console line as an operator standing as the player; the source keeps the feedback. */
    public CommandSourceStack runCommand(String line) {
        CommandSourceStack source = CommandSourceStack.forPlayer(player, 4);
        ModLoader.commands().performPrefixedCommand(source, line);
        return source;
    }
}
