// Stand-in for Minecraft's ServerLevel: only what Ananke calls; not the game's code.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

/** A server dimension: owned by the server, with its saved data; ticks its entities. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public MinecraftServer m_7654_() {
        return getServer();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public DimensionDataStorage m_8895_() {
        return getDataStorage();
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /** Records the particles; returns how many players would be sent them. */
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        recordParticles(new ParticleSent(options, x, y, z, count, dx, dy, dz, speed));
        return players().size();
    }

    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        return sendParticles(options, x, y, z, count, dx, dy, dz, speed);
    }

    /**
     * Spawns a new entity of type at (x, y, z) as the game does: the entity tag (or null) is merged
     * into its saved data, a Mob gets MobSpawnEvent.FinalizeSpawn with spawnType (setSpawnCancelled
     * stops the spawn), then it is added (EntityJoinLevelEvent). Null when nothing was added.
     */
    public Entity spawn(net.minecraft.world.entity.EntityType<?> type, double x, double y, double z,
                        net.minecraft.world.entity.MobSpawnType spawnType, net.minecraft.nbt.CompoundTag entityTag) {
        Entity entity = type.create(this);
        if (entity == null) return null;
        if (entityTag != null) {
            java.util.UUID uuid = entity.getUUID();
            entity.load(entity.saveWithoutId(new net.minecraft.nbt.CompoundTag()).merge(entityTag));
            entity.setUUID(uuid);
        }
        entity.setPos(x, y, z);
        if (entity instanceof net.minecraft.world.entity.Mob mob) {
            net.minecraftforge.event.entity.living.MobSpawnEvent.FinalizeSpawn event =
                    new net.minecraftforge.event.entity.living.MobSpawnEvent.FinalizeSpawn(mob, this, x, y, z, spawnType);
            MinecraftForge.EVENT_BUS.post(event);
            if (event.isSpawnCancelled()) return null;
        }
        return addFreshEntity(entity) ? entity : null;
    }

    /**
     * One level tick: LevelTickEvent START, time advances, every entity still present takes its
     * current position as its old one and ticks, removed ones leave the list, LevelTickEvent END.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this));
        tickTime();
        for (Entity entity : getAllEntities()) {
            if (!entity.m_213877_()) {
                entity.setOldPosAndRot();
                entity.m_8119_();
            }
        }
        for (Entity entity : getAllEntities()) {
            if (entity.m_213877_()) {
                removeEntity(entity);
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this));
    }
}
