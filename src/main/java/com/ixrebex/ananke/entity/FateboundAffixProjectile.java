/*
 * Short-lived projectile with no gravity that flies in a straight line, strikes the first eligible
 * living entity and then sets it on fire or freezes it, depending on a synced byte. The server
 * constructor sets the owner, position and velocity, and withImpactEffect then picks the variant.
 * On each tick the server traces a hit along the current velocity before the projectile moves, so
 * a hit discards it in place. Any hit, whether on an entity or a block, removes it, as does
 * reaching the lifetime limit. It writes no NBT, and m_142391_ returns false.
 */
package com.ixrebex.ananke.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.network.NetworkHooks;

public final class FateboundAffixProjectile extends Projectile {
    private static final int MAX_LIFETIME_TICKS = 30;
    private static final float HIT_DAMAGE = 5.0F;
    private static final int FIRE_SECONDS = 5;
    private static final int FROST_TICKS_PER_HIT = 100;
    private static final EntityDataAccessor<Byte> IMPACT_EFFECT =
            SynchedEntityData.m_135353_(FateboundAffixProjectile.class, EntityDataSerializers.f_135027_);

    public enum ImpactEffect {
        IGNITION,
        FROST
    }

    public FateboundAffixProjectile(EntityType<? extends FateboundAffixProjectile> type, Level level) {
        super(type, level);
        // With gravity off, the velocity stays constant for the whole flight.
        m_20242_(true);
    }

    /**
     * The direction is normalized before scaling, so only speed sets the distance per tick: speed
     * 1.5 covers 1.5 blocks per tick and under 45 blocks over its 30-tick life.
     */
    public FateboundAffixProjectile(ServerLevel level, LivingEntity owner, Vec3 source, Vec3 direction, double speed) {
        this(AnankeEntities.FATEBOUND_AFFIX_PROJECTILE.get(), level);
        m_5602_(owner);
        m_6034_(source.f_82479_, source.f_82480_, source.f_82481_);
        m_20256_(direction.m_82541_().m_82490_(speed));
    }

    public FateboundAffixProjectile withImpactEffect(ImpactEffect effect) {
        // Stores the enum ordinal as a byte; impactEffect decodes it, so reordering the enum
        // changes what existing values mean.
        f_19804_.m_135381_(IMPACT_EFFECT, (byte) effect.ordinal());
        return this;
    }

    @Override
    protected void m_8097_() {
        // Projectiles that never call withImpactEffect default to ignition.
        f_19804_.m_135372_(IMPACT_EFFECT, (byte) ImpactEffect.IGNITION.ordinal());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawning packet so that clients can construct this modded entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Expires once the tick counter reaches 30, before any hit test, so no collision is
        // checked on that tick.
        if (f_19797_ >= MAX_LIFETIME_TICKS) {
            m_146870_();
            return;
        }

        // Velocity is read before the hit is handled, and the later move uses this value.
        Vec3 movement = m_20184_();
        if (!m_9236_().f_46443_) {
            HitResult hit = ProjectileUtil.m_278158_(this, this::canHitCandidate);
            // The hit is applied only when something was struck and no listener cancelled the
            // Forge impact event.
            if (hit.m_6662_() != HitResult.Type.MISS && !ForgeEventFactory.onProjectileImpact(this, hit)) {
                m_6532_(hit);
            }
        }
        // A hit has discarded the projectile, so it neither moves nor emits particles on that
        // tick.
        if (m_213877_()) {
            return;
        }

        // Position advances by the full velocity with no drag; clients move the same way but never
        // run the hit test.
        m_6034_(m_20185_() + movement.f_82479_, m_20186_() + movement.f_82480_, m_20189_() + movement.f_82481_);
        m_20101_();

        if (!m_9236_().f_46443_ && m_9236_() instanceof ServerLevel level) {
            if (impactEffect() == ImpactEffect.FROST) {
                // Trail particles are sent from the server, two per tick: one type for FROST and
                // another for every other value.
                level.m_8767_(ParticleTypes.f_175821_, m_20185_(), m_20186_(), m_20189_(),
                        2, 0.04D, 0.04D, 0.04D, 0.0D);
            } else {
                level.m_8767_(ParticleTypes.f_123744_, m_20185_(), m_20186_(), m_20189_(),
                        2, 0.04D, 0.04D, 0.04D, 0.0D);
            }
        }
    }

    private boolean canHitCandidate(Entity candidate) {
        // Rejects non-living entities, the owner, removed entities and spectating players, so a
        // shot cannot hit its own shooter.
        if (!(candidate instanceof LivingEntity) || candidate == m_19749_() || candidate.m_213877_()) {
            return false;
        }
        if (candidate instanceof Player player && player.m_5833_()) {
            return false;
        }
        return candidate.m_6087_() && m_5603_(candidate);
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        if (hit.m_82443_() instanceof LivingEntity victim) {
            // With no living owner, neither damage nor any effect is applied, but the projectile
            // is still discarded.
            Entity owner = m_19749_();
            if (owner instanceof LivingEntity livingOwner) {
                switch (impactEffect()) {
                    case FROST -> {
                        victim.m_6469_(m_269291_().m_269299_(this, livingOwner), HIT_DAMAGE);
                        // Frost applies only if the victim survived the hit and can be
                        // frozen.
                        if (victim.m_6084_() && victim.m_142079_()) {
                            // Adds 100 ticks per hit, up to 100 past the freezing point. With that
                            // at 140, a victim at 180 goes to 240 and stays there on further hits.
                            int maxFrozen = victim.m_146891_() + FROST_TICKS_PER_HIT;
                            int nextFrozen = Math.min(victim.m_146888_() + FROST_TICKS_PER_HIT, maxFrozen);
                            victim.m_146917_(nextFrozen);
                            if (m_9236_() instanceof ServerLevel level) {
                                level.m_8767_(ParticleTypes.f_175821_, victim.m_20185_(),
                                        victim.m_20186_() + victim.m_20206_() * 0.60D, victim.m_20189_(),
                                        6, 0.12D, 0.12D, 0.12D, 0.0D);
                                level.m_5594_(null, victim.m_20183_(), SoundEvents.f_144202_,
                                        SoundSource.HOSTILE, 0.7F, 1.0F);
                            }
                        }
                    }
                    case IGNITION -> {
                        // Fire is set even if the hit killed the victim, unlike the frost branch.
                        victim.m_6469_(m_269291_().m_269299_(this, livingOwner), HIT_DAMAGE);
                        victim.m_20254_(FIRE_SECONDS);
                    }
                }
            }
        }
        // Discarding on every entity hit means each projectile affects at most one target.
        m_146870_();
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        m_146870_();
    }

    private ImpactEffect impactEffect() {
        int ordinal = Byte.toUnsignedInt(f_19804_.m_135370_(IMPACT_EFFECT));
        ImpactEffect[] effects = ImpactEffect.values();
        // Values outside the enum, read as unsigned, fall back to IGNITION: 1 gives FROST, and 2
        // or 255 give IGNITION.
        return ordinal < effects.length ? effects[ordinal] : ImpactEffect.IGNITION;
    }
}
