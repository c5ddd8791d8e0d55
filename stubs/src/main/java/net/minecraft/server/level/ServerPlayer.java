// Stand-in for Minecraft's ServerPlayer: only what Ananke calls; not the game's code.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The server's player: its server, connection, game mode, level and respawn point. */
public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    /** connection */
    public ServerGamePacketListenerImpl f_8906_;
    /** gameMode */
    public final ServerPlayerGameMode f_8941_;
    private ResourceKey<Level> respawnDimension;
    private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
        this.f_8941_ = new ServerPlayerGameMode(this);
    }

    /** An offline-mode player: the UUID is derived from the name. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        this(server, level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) m_9236_();
    }

    public ServerLevel m_284548_() {
        return serverLevel();
    }

    // ---- respawn point ----

    public ResourceKey<Level> getRespawnDimension() {
        return respawnDimension != null ? respawnDimension : f_8924_.m_129783_().m_46472_();
    }

    public ResourceKey<Level> m_8963_() {
        return getRespawnDimension();
    }

    public BlockPos getRespawnPosition() {
        return respawnPosition;
    }

    public BlockPos m_8961_() {
        return getRespawnPosition();
    }

    public float getRespawnAngle() {
        return respawnAngle;
    }

    public float m_8962_() {
        return getRespawnAngle();
    }

    public boolean isRespawnForced() {
        return respawnForced;
    }

    public boolean m_8964_() {
        return isRespawnForced();
    }

    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        // sendMessage is ignored here, so the player gets no chat message about the new respawn
        // point, while the game can send one when it is set.
        this.respawnDimension = pos == null ? null : dimension;
        this.respawnPosition = pos;
        this.respawnAngle = angle;
        this.respawnForced = pos != null && forced;
    }

    // ---- teleport ----

    /**
     * teleportTo: moves the player to (x, y, z) in level; flags in relative add to the current
     * coordinates. A change of level moves the player between the levels' entity lists and posts
     * PlayerChangedDimensionEvent.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative,
            float yRot, float xRot) {
        double tx = relative.contains(RelativeMovement.X) ? getX() + x : x;
        double ty = relative.contains(RelativeMovement.Y) ? getY() + y : y;
        double tz = relative.contains(RelativeMovement.Z) ? getZ() + z : z;
        float tyRot = relative.contains(RelativeMovement.Y_ROT) ? getYRot() + yRot : yRot;
        float txRot = relative.contains(RelativeMovement.X_ROT) ? getXRot() + xRot : xRot;
        ServerLevel from = serverLevel();
        if (level != from) {
            from.removeEntity(this);
            setLevel(level);
            moveTo(tx, ty, tz, tyRot, txRot);
            level.m_7967_(this);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), level.m_46472_()));
        } else {
            // Only the stored position changes; nothing goes through the connection, whereas the
            // game's teleport sends the client a position packet.
            moveTo(tx, ty, tz, tyRot, txRot);
        }
        f_19864_ = true;
        return true;
    }

    public boolean m_264318_(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative,
            float yRot, float xRot) {
        return teleportTo(level, x, y, z, relative, yRot, xRot);
    }
}
