// Stand-in for Minecraft's Entity: only what Ananke calls; not the game's code.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityDispatcher;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Id, UUID, type, level, position, velocity, bounding box, persistent data (saved under
 * "ForgeData"), tags, custom name, glowing flag and the capabilities attached when it is made.
 */
public class Entity implements ICapabilityProvider {
    static {
        DamageTypes.bootstrap();
        EntityType.bootstrap();
    }

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    public enum RemovalReason {
        KILLED, DISCARDED
    }

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private float bbWidth;
    private float bbHeight;
    protected final RandomSource random = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;
    private CompoundTag persistentData;
    private final Set<String> tags = new HashSet<>();
    private Component customName;
    private boolean customNameVisible;
    private boolean glowingTag;
    private boolean invisible;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean onGround;
    private boolean inWater;
    private boolean inLava;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private Entity vehicle;
    private int remainingFireTicks;
    private int ticksFrozen;
    private RemovalReason removalReason;
    private final CapabilityDispatcher capabilities;

    /** tickCount */
    public int f_19797_;
    /** hurtMarked: velocity changed on the server and must reach the client. */
    public boolean f_19864_;
    /** fallDistance */
    public float f_19789_;
    /** Position at the start of this tick (xo / zo), kept equal to xOld / zOld. */
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public double xOld;
    public double yOld;
    public double zOld;
    /** horizontalCollision */
    public boolean f_19862_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // A null type falls back to a 0.6 by 1.8 box in this stub, while Minecraft always takes
        // the size from the entity's type.
        this.bbWidth = type == null ? 0.6F : type.getWidth();
        this.bbHeight = type == null ? 1.8F : type.getHeight();
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0.0D, 0.0D, 0.0D);
        this.capabilities = gatherCapabilities();
    }

    /** Posts AttachCapabilitiesEvent<Entity> for this entity and keeps what the handlers attached. */
    protected CapabilityDispatcher gatherCapabilities() {
        return CapabilityDispatcher.gather(Entity.class, this);
    }

    /** defineSynchedData: subclasses define their synced slots here. */
    protected void m_8097_() {
    }

    // ---- identity ----

    public int getId() {
        return id;
    }

    public int m_19879_() {
        return getId();
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public UUID m_20148_() {
        return getUUID();
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public EntityType<?> m_6095_() {
        return getType();
    }

    public Level level() {
        return level;
    }

    public Level m_9236_() {
        return level();
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level instanceof ServerLevel serverLevel ? serverLevel.m_7654_() : null;
    }

    public MinecraftServer m_20194_() {
        return getServer();
    }

    public DamageSources damageSources() {
        return level != null ? level.m_269111_() : new DamageSources();
    }

    public DamageSources m_269291_() {
        return damageSources();
    }

    public RandomSource getRandom() {
        return random;
    }

    public RandomSource m_217043_() {
        return getRandom();
    }

    // ---- position, motion, box ----

    public double getX() {
        return x;
    }

    public double m_20185_() {
        return getX();
    }

    public double getY() {
        return y;
    }

    public double m_20186_() {
        return getY();
    }

    public double getZ() {
        return z;
    }

    public double m_20189_() {
        return getZ();
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public Vec3 m_20182_() {
        return position();
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public BlockPos m_20183_() {
        return blockPosition();
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        double half = bbWidth / 2.0D;
        this.bb = new AABB(x - half, y, z - half, x + half, y + bbHeight, z + half);
    }

    public void m_6034_(double x, double y, double z) {
        setPos(x, y, z);
    }

    /** Sets position and rotation and makes the previous-tick position match. */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
        setOldPosAndRot();
    }

    public void setOldPosAndRot() {
        f_19854_ = xOld = x;
        f_19855_ = yOld = y;
        f_19856_ = zOld = z;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public Vec3 m_20184_() {
        return getDeltaMovement();
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20256_(Vec3 motion) {
        setDeltaMovement(motion);
    }

    public void m_20334_(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public float getYRot() {
        return yRot;
    }

    public float m_146908_() {
        return getYRot();
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public AABB m_20191_() {
        return getBoundingBox();
    }

    public float getBbWidth() {
        return bbWidth;
    }

    public float m_20205_() {
        return getBbWidth();
    }

    public float getBbHeight() {
        return bbHeight;
    }

    public float m_20206_() {
        return getBbHeight();
    }

    public float getEyeHeight() {
        return bbHeight * 0.85F;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    public Vec3 m_146892_() {
        return getEyePosition();
    }

    public Vec3 getEyePosition(float partialTick) {
        double px = xOld + (x - xOld) * partialTick;
        double py = yOld + (y - yOld) * partialTick + getEyeHeight();
        double pz = zOld + (z - zOld) * partialTick;
        return new Vec3(px, py, pz);
    }

    /** Unit look vector from the rotations (degrees; yaw 0 looks to +Z). */
    public Vec3 getViewVector(float partialTick) {
        // Minecraft interpolates both rotations between last tick and this one by partialTick.
        // This stub ignores partialTick and always uses the current xRot and yRot.
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public Vec3 m_20252_(float partialTick) {
        return getViewVector(partialTick);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20275_(double px, double py, double pz) {
        return distanceToSqr(px, py, pz);
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public double m_20238_(Vec3 pos) {
        return distanceToSqr(pos);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.getX(), other.getY(), other.getZ());
    }

    public double m_20280_(Entity other) {
        return distanceToSqr(other);
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void m_20242_(boolean noGravity) {
        setNoGravity(noGravity);
    }

    /** maybeBackOffFromEdge: the stand-in has no edges to back off from. */
    protected Vec3 m_5763_(Vec3 movement, MoverType moverType) {
        return movement;
    }

    /** checkInsideBlocks: no block callbacks in the stand-in. */
    protected void m_20101_() {
    }

    // ---- state flags ----

    public boolean onGround() {
        return onGround;
    }

    public boolean m_20096_() {
        return onGround();
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isInWater() {
        return inWater;
    }

    public boolean m_20069_() {
        return isInWater();
    }

    public void setInWater(boolean inWater) {
        this.inWater = inWater;
    }

    public boolean isInLava() {
        return inLava;
    }

    public boolean m_20077_() {
        return isInLava();
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public int m_20094_() {
        return getRemainingFireTicks();
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public boolean m_6060_() {
        return isOnFire();
    }

    public void setSecondsOnFire(int seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public void m_20254_(int seconds) {
        setSecondsOnFire(seconds);
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public int m_146888_() {
        return getTicksFrozen();
    }

    public void setTicksFrozen(int ticks) {
        ticksFrozen = ticks;
    }

    public void m_146917_(int ticks) {
        setTicksFrozen(ticks);
    }

    public int getTicksRequiredToFreeze() {
        return 140;
    }

    public int m_146891_() {
        return getTicksRequiredToFreeze();
    }

    public boolean isFullyFrozen() {
        return ticksFrozen > 0 && ticksFrozen >= getTicksRequiredToFreeze();
    }

    public boolean m_146890_() {
        return isFullyFrozen();
    }

    public boolean canFreeze() {
        // Always true in this stub. Minecraft returns false for entity types in the freeze-immune
        // tag.
        return true;
    }

    public boolean m_142079_() {
        return canFreeze();
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public boolean m_20142_() {
        return isSprinting();
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public boolean m_6144_() {
        return isShiftKeyDown();
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    public boolean isCrouching() {
        // Reads the shift-key flag in this stub, whereas Minecraft checks whether the entity is in
        // the crouching pose.
        return shiftKeyDown;
    }

    public boolean m_6047_() {
        return isCrouching();
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public boolean m_20159_() {
        return isPassenger();
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean m_5833_() {
        return isSpectator();
    }

    public boolean isInvisible() {
        return invisible;
    }

    /** isInvulnerableTo: removed entities and invulnerable ones (except to void / kill damage). */
    public boolean m_6673_(DamageSource source) {
        return isRemoved() || (invulnerable && !source.m_276093_(DamageTypes.f_268724_)
                && !"generic_kill".equals(source.m_19385_()));
    }

    /** isPickable: whether rays and hit tests can select this entity. */
    public boolean m_6087_() {
        return false;
    }

    public boolean isAlliedTo(Entity other) {
        return false;
    }

    public boolean m_7307_(Entity other) {
        return isAlliedTo(other);
    }

    public boolean hurt(DamageSource source, float amount) {
        return m_6469_(source, amount);
    }

    /** hurt: plain entities take no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        // Returns false like Minecraft's base entity. Unlike Minecraft, it never checks
        // invulnerability and never sets the hurtMarked flag f_19864_.
        return false;
    }

    // ---- glowing, names, tags, persistent data ----

    public boolean hasGlowingTag() {
        return glowingTag;
    }

    public void setGlowingTag(boolean glowing) {
        this.glowingTag = glowing;
    }

    public void m_146915_(boolean glowing) {
        setGlowingTag(glowing);
    }

    public boolean isCurrentlyGlowing() {
        return glowingTag;
    }

    public boolean m_142038_() {
        return isCurrentlyGlowing();
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public boolean m_8077_() {
        return hasCustomName();
    }

    public Component getCustomName() {
        return customName;
    }

    public Component m_7770_() {
        return getCustomName();
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public void m_6593_(Component name) {
        setCustomName(name);
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public void m_20340_(boolean visible) {
        setCustomNameVisible(visible);
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public Component getDisplayName() {
        // Returns only the bare name. Minecraft also applies team formatting and adds a hover
        // event and insertion text.
        return getName();
    }

    public Component m_5446_() {
        return getDisplayName();
    }

    /** Forge's per-entity data for mods; saved with the entity under "ForgeData". */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- life cycle ----

    public boolean isRemoved() {
        return removalReason != null;
    }

    public boolean m_213877_() {
        return isRemoved();
    }

    public void remove(RemovalReason reason) {
        // Only the first reason is kept, and capabilities are invalidated. Unlike Minecraft,
        // nothing dismounts the entity or its passengers, and the level is not told that the
        // entity is gone.
        if (removalReason == null) {
            removalReason = reason;
            if (reason == RemovalReason.KILLED || reason == RemovalReason.DISCARDED) invalidateCaps();
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void m_146870_() {
        discard();
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean m_6084_() {
        return isAlive();
    }

    /** tick: the host calls this once per game tick. */
    public void tick() {
        m_8119_();
    }

    public void m_8119_() {
        baseTick();
    }

    /** Age, fire and freeze countdowns. */
    public void baseTick() {
        f_19797_++;
        // There is no fire-immunity check here, unlike Minecraft, so every entity burning out of
        // water takes 1 damage every 20 ticks. For example, setSecondsOnFire(3) gives 60 ticks,
        // with damage at 60, 40 and 20 before the count reaches 0.
        if (remainingFireTicks > 0) {
            if (isInWater()) {
                remainingFireTicks = 0;
            } else {
                if (remainingFireTicks % 20 == 0 && !level.f_46443_) {
                    m_6469_(damageSources().onFire(), 1.0F);
                }
                remainingFireTicks--;
            }
        }
        if (isInLava()) {
            setSecondsOnFire(15);
            m_6469_(damageSources().lava(), 4.0F);
        }
    }

    /** The host's spawn packet; the stand-in has no network for entities. */
    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }

    /** Whether the entity is written when its chunk is saved. */
    public boolean m_142391_() {
        // Always true in this stub. Minecraft returns false for passengers and for entities
        // removed with a reason that should not be saved.
        return true;
    }

    // ---- sounds, drops ----

    /** playSound: the stand-in plays nothing. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    /** spawnAtLocation: drops stack as an item entity at this entity's position. */
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack == null || stack.m_41619_() || level == null || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(item);
        return item;
    }

    // ---- capabilities ----

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return capabilities.getCapability(cap, side);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return getCapability(cap, null);
    }

    public void invalidateCaps() {
        capabilities.invalidate();
    }

    public void reviveCaps() {
        capabilities.revive();
    }

    // ---- saving ----

    /** addAdditionalSaveData */
    protected void m_7380_(CompoundTag tag) {
    }

    /** readAdditionalSaveData */
    protected void m_7378_(CompoundTag tag) {
    }

    /** Writes the entity: UUID, position, motion, flags, name, tags, ForgeData, ForgeCaps, then subclass data. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Unlike Minecraft, this writes no Rotation, Air or Silent entries, so a load restores
        // position but leaves yaw and pitch unchanged.
        tag.putIntArray("UUID", uuidToInts(uuid));
        tag.m_128365_("Pos", doubles(x, y, z));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128405_("TicksFrozen", ticksFrozen);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128379_("Glowing", glowingTag);
        tag.m_128379_("NoGravity", noGravity);
        if (customName != null) tag.m_128359_("CustomName", Component.Serializer.m_130703_(customName));
        if (customNameVisible) tag.m_128379_("CustomNameVisible", true);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.m_129297_(t));
            tag.m_128365_("Tags", list);
        }
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.copy());
        CompoundTag caps = capabilities.serializeNBT();
        if (!caps.isEmpty()) tag.m_128365_("ForgeCaps", caps);
        m_7380_(tag);
        return tag;
    }

    /** Reads what saveWithoutId wrote. */
    public void load(CompoundTag tag) {
        if (tag.m_128441_("UUID")) {
            int[] ints = tag.getIntArray("UUID");
            if (ints.length == 4) uuid = new UUID((long) ints[0] << 32 | (ints[1] & 0xFFFFFFFFL),
                    (long) ints[2] << 32 | (ints[3] & 0xFFFFFFFFL));
        }
        ListTag pos = tag.m_128437_("Pos", 6);
        if (pos.size() == 3) setPos(dbl(pos, 0), dbl(pos, 1), dbl(pos, 2));
        ListTag motion = tag.m_128437_("Motion", 6);
        // Minecraft zeroes any saved motion component whose magnitude exceeds 10. This stub keeps
        // it as is, so a saved motion of 12 stays 12 after loading.
        if (motion.size() == 3) setDeltaMovement(new Vec3(dbl(motion, 0), dbl(motion, 1), dbl(motion, 2)));
        setOldPosAndRot();
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        ticksFrozen = tag.m_128451_("TicksFrozen");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        glowingTag = tag.m_128471_("Glowing");
        noGravity = tag.m_128471_("NoGravity");
        customName = tag.m_128441_("CustomName") ? Component.Serializer.m_130701_(tag.m_128461_("CustomName")) : null;
        customNameVisible = tag.m_128471_("CustomNameVisible");
        tags.clear();
        ListTag tagList = tag.m_128437_("Tags", 8);
        for (int i = 0; i < tagList.size(); i++) tags.add(tagList.m_128778_(i));
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").copy();
        if (tag.m_128441_("ForgeCaps")) capabilities.deserializeNBT(tag.m_128469_("ForgeCaps"));
        m_7378_(tag);
    }

    private static int[] uuidToInts(UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        return new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }

    private static double dbl(ListTag list, int index) {
        return list.get(index) instanceof net.minecraft.nbt.NumericTag n ? n.getAsNumber().doubleValue() : 0.0D;
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double value : values) list.add(net.minecraft.nbt.DoubleTag.valueOf(value));
        return list;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
