// Stand-in for Minecraft's Level: only what Ananke calls; not the game's code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * A dimension: its entities in a list, blocks set by hand (everything else is air), game and day
 * time, and a log of the sounds and particles asked for. No generation, lighting or physics.
 */
public class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = dimensionKey("overworld");
    private static final int LOG_LIMIT = 4096;

    public final boolean isClientSide;
    public final boolean f_46443_;
    public final RandomSource random = RandomSource.create();
    public final RandomSource f_46441_ = random;

    private final ResourceKey<Level> dimension;
    private final DamageSources damageSources = new DamageSources();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, Integer> blockLight = new HashMap<>();
    private final List<SoundPlayed> sounds = new ArrayList<>();
    private final List<ParticleSent> particles = new ArrayList<>();
    private long gameTime;
    private long dayTime;
    /**
     * Spawn is fixed at (0, 64, 0), angle 0; Minecraft's Level reads both from level data.
     */
    private BlockPos sharedSpawnPos = new BlockPos(0, 64, 0);
    private float sharedSpawnAngle;

    /** A sound request: at a point, heard by everyone except the given player. */
    public record SoundPlayed(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                              float volume, float pitch) {
    }

    /** A particle request: count particles spread by (dx, dy, dz) at the given speed. */
    public record ParticleSent(ParticleOptions options, double x, double y, double z, int count,
                               double dx, double dy, double dz, double speed) {
    }

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.f_46443_ = isClientSide;
    }

    public static ResourceKey<Level> dimensionKey(String name) {
        return ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("minecraft", name));
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public boolean m_5776_() {
        return isClientSide();
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension();
    }

    public RandomSource getRandom() {
        return random;
    }

    public RandomSource m_213780_() {
        return getRandom();
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.HOST;
    }

    public RegistryAccess m_9598_() {
        return registryAccess();
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public DamageSources m_269111_() {
        return damageSources();
    }

    // ---- time ----

    public long getGameTime() {
        return gameTime;
    }

    public long m_46467_() {
        return getGameTime();
    }

    public long getDayTime() {
        return dayTime;
    }

    public long m_46468_() {
        return getDayTime();
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** Advances game time and day time by one tick. */
    public void tickTime() {
        gameTime++;
        dayTime++;
    }

    // ---- spawn ----

    public BlockPos getSharedSpawnPos() {
        return sharedSpawnPos;
    }

    public BlockPos m_220360_() {
        return getSharedSpawnPos();
    }

    public float getSharedSpawnAngle() {
        return sharedSpawnAngle;
    }

    public float m_220361_() {
        return getSharedSpawnAngle();
    }

    // ---- entities ----

    /** Adds the entity unless EntityJoinLevelEvent is cancelled; false when kept out or already here. */
    public boolean addFreshEntity(Entity entity) {
        synchronized (entities) {
            // Duplicates are found by list membership, where Minecraft's ServerLevel refuses any
            // entity whose UUID is already loaded.
            if (entities.contains(entity)) {
                return false;
            }
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        synchronized (entities) {
            entities.add(entity);
        }
        return true;
    }

    public boolean m_7967_(Entity entity) {
        return addFreshEntity(entity);
    }

    public void removeEntity(Entity entity) {
        synchronized (entities) {
            entities.remove(entity);
        }
    }

    /** Every entity in this level, in the order added (a copy). */
    public List<Entity> getAllEntities() {
        synchronized (entities) {
            return new ArrayList<>(entities);
        }
    }

    /**
     * Builds a new list per call, unlike the live player list of Minecraft's ServerLevel.
     */
    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    /** Entities of the class whose bounding box meets box and that pass the filter. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            // Scans every entity, not just the chunk sections the box touches as in Minecraft's
            // Level.
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().intersects(box)) {
                T cast = type.cast(entity);
                if (filter.test(cast)) {
                    found.add(cast);
                }
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        return getEntitiesOfClass(type, box, filter);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box);
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        synchronized (blocks) {
            // Unset positions read as plain air, even outside build height where Minecraft's Level
            // gives void air.
            return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
        }
    }

    /**
     * Returns true even for an unchanged state, where Minecraft's setBlock returns false, and
     * sends no neighbour or client updates.
     */
    public boolean setBlock(BlockPos pos, BlockState state) {
        synchronized (blocks) {
            if (state.isAir()) {
                blocks.remove(pos);
            } else {
                blocks.put(pos.immutable(), state);
            }
        }
        blockEntities.remove(pos);
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always leaves air and ignores isMoving; Minecraft's removeBlock leaves the block's fluid
        // in place.
        return setBlock(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** No spawn protection in the stand-in: any player may act on any block. */
    public boolean mayInteract(Player player, BlockPos pos) {
        return true;
    }

    public boolean m_7966_(Player player, BlockPos pos) {
        return mayInteract(player, pos);
    }

    /** True when no solid block meets box. */
    public boolean noCollision(Entity entity, AABB box) {
        // Each solid block counts as a full cube, and entities and the world border are not
        // checked, unlike Minecraft's noCollision.
        int minX = (int) Math.floor(box.minX);
        int minY = (int) Math.floor(box.minY);
        int minZ = (int) Math.floor(box.minZ);
        int maxX = (int) Math.ceil(box.maxX) - 1;
        int maxY = (int) Math.ceil(box.maxY) - 1;
        int maxZ = (int) Math.ceil(box.maxZ) - 1;
        synchronized (blocks) {
            for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
                BlockPos p = entry.getKey();
                if (p.getX() >= minX && p.getX() <= maxX && p.getY() >= minY && p.getY() <= maxY
                        && p.getZ() >= minZ && p.getZ() <= maxZ && entry.getValue().getBlock().isSolid()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean m_45756_(Entity entity, AABB box) {
        return noCollision(entity, box);
    }

    /** True when no non-air block is above pos in its column. */
    public boolean canSeeSky(BlockPos pos) {
        synchronized (blocks) {
            for (BlockPos p : blocks.keySet()) {
                if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() > pos.getY()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean m_45527_(BlockPos pos) {
        return canSeeSky(pos);
    }

    /** Sky light is 15 under open sky and 0 when covered; block light is what was set (default 0). */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            return canSeeSky(pos) ? 15 : 0;
        }
        return blockLight.getOrDefault(pos, 0);
    }

    public int m_45517_(LightLayer layer, BlockPos pos) {
        return getBrightness(layer, pos);
    }

    /** Walks the ray in small steps and stops at the first solid block. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 delta = context.getTo().subtract(from);
        // Samples points 0.05 apart rather than tracing block faces exactly, so the hit point lies
        // inside the block and a ray grazing a corner can miss it.
        int steps = Math.max(1, (int) Math.ceil(delta.length() / 0.05D));
        BlockPos last = BlockPos.containing(from.x, from.y, from.z);
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.add(delta.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            if (getBlockState(pos).getBlock().isSolid()) {
                return new BlockHitResult(point, faceBetween(last, pos), pos, false);
            }
            last = pos;
        }
        Vec3 to = context.getTo();
        // A miss always reports UP; Minecraft's clip takes the face nearest the ray's direction.
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
    }

    private static Direction faceBetween(BlockPos from, BlockPos hit) {
        if (from.getY() > hit.getY()) return Direction.UP;
        if (from.getY() < hit.getY()) return Direction.DOWN;
        if (from.getX() > hit.getX()) return Direction.EAST;
        if (from.getX() < hit.getX()) return Direction.WEST;
        return from.getZ() > hit.getZ() ? Direction.SOUTH : Direction.NORTH;
    }

    // ---- sounds and particles (recorded) ----

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        // Requests are kept rather than played; at 4096 entries the oldest is dropped first.
        synchronized (sounds) {
            if (sounds.size() >= LOG_LIMIT) {
                sounds.remove(0);
            }
            sounds.add(new SoundPlayed(except, x, y, z, sound, source, volume, pitch));
        }
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
        playSound(except, x, y, z, sound, source, volume, pitch);
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch);
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos, sound, source, volume, pitch);
    }

    /** A sound only this side hears. */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                               float pitch, boolean distanceDelay) {
        // Recorded on either side with distanceDelay ignored, whereas Minecraft's server-side
        // Level plays nothing here.
        playSound(null, x, y, z, sound, source, volume, pitch);
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                        float pitch, boolean distanceDelay) {
        playLocalSound(x, y, z, sound, source, volume, pitch, distanceDelay);
    }

    public List<SoundPlayed> sounds() {
        synchronized (sounds) {
            return List.copyOf(sounds);
        }
    }

    protected void recordParticles(ParticleSent sent) {
        synchronized (particles) {
            if (particles.size() >= LOG_LIMIT) {
                particles.remove(0);
            }
            particles.add(sent);
        }
    }

    /** One particle with a velocity. */
    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        recordParticles(new ParticleSent(options, x, y, z, 1, xd, yd, zd, 0.0D));
    }

    public void m_7106_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        addParticle(options, x, y, z, xd, yd, zd);
    }

    public List<ParticleSent> particles() {
        synchronized (particles) {
            return List.copyOf(particles);
        }
    }

    public void clearLogs() {
        synchronized (sounds) {
            sounds.clear();
        }
        synchronized (particles) {
            particles.clear();
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]";
    }
}
