/*
 * Keeps a fixed registry of nine affixes, keyed by ResourceLocation, and routes each hook (death,
 * damage taken, incoming-damage modification, damage dealt, server tick) to the affixes whose ids
 * appear in an entity's FateboundData. The dispatchers loop over data.affixIds() in that
 * collection's own order, not registration order, and skip ids with no registered affix. Each
 * affix is a single shared instance for all entities, so the stateful ones (Rejuvenation and the
 * two projectile affixes) key their state by entity UUID. clearRuntimeState drops that per-entity
 * state.
 */
package com.ixrebex.ananke.fatebound;

import com.ixrebex.ananke.effect.AnankeEffects;
import com.ixrebex.ananke.entity.FateboundAffixProjectile;
import com.ixrebex.ananke.network.AnankeNetwork;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Registry of every {@link FateboundAffix}. Hooks dispatch through this
 * registry to whatever affixes are actually present on the entity's
 * {@link FateboundData#affixIds()} — an entity with only {@code DETONATION}
 * never pays for {@code ThornsAffix.onDamageTaken} (and vice versa).
 */
public final class FateboundAffixes {

    /**
     * These ids are what each affix's id() returns and what register keys the map by, so an id
     * stored in FateboundData only reaches an affix if it equals one of these.
     */
    public static final ResourceLocation DETONATION = ResourceLocation.fromNamespaceAndPath("ananke", "detonation");
    public static final ResourceLocation THORNS = ResourceLocation.fromNamespaceAndPath("ananke", "thorns");
    public static final ResourceLocation ATTRACTION = ResourceLocation.fromNamespaceAndPath("ananke", "attraction");
    public static final ResourceLocation FRACTURE = ResourceLocation.fromNamespaceAndPath("ananke", "fracture");
    public static final ResourceLocation IGNITION = ResourceLocation.fromNamespaceAndPath("ananke", "ignition");
    public static final ResourceLocation FROST = ResourceLocation.fromNamespaceAndPath("ananke", "frost");
    public static final ResourceLocation STONEHIDE = ResourceLocation.fromNamespaceAndPath("ananke", "stonehide");
    public static final ResourceLocation BERSERK = ResourceLocation.fromNamespaceAndPath("ananke", "berserk");
    public static final ResourceLocation REJUVENATION = ResourceLocation.fromNamespaceAndPath("ananke", "rejuvenation");

    /**
     * LinkedHashMap keeps registration order, so ids() lists affixes in the order of the static
     * block; it is filled only during class initialization.
     */
    private static final Map<ResourceLocation, FateboundAffix> BY_ID = new LinkedHashMap<>();
    /**
     * These three instances are kept as typed fields as well as registered, so clearRuntimeState
     * can call clearCooldown and clearState, which are declared on their classes. Static fields
     * initialize in textual order, so these must stay above the static block or register would
     * receive null.
     */
    private static final IgnitionAffix IGNITION_AFFIX = new IgnitionAffix();
    private static final FrostAffix FROST_AFFIX = new FrostAffix();
    private static final RejuvenationAffix REJUVENATION_AFFIX = new RejuvenationAffix();

    static {
        // register keys by affix.id(), so two affixes with the same id would leave only the later
        // one in the map.
        register(new DetonationAffix());
        register(new ThornsAffix());
        register(new AttractionAffix());
        register(new FractureAffix());
        register(IGNITION_AFFIX);
        register(FROST_AFFIX);
        register(new StonehideAffix());
        register(new BerserkAffix());
        register(REJUVENATION_AFFIX);
    }

    private FateboundAffixes() {
    }

    /**
     * An unknown id gives an empty Optional rather than null.
     */
    public static Optional<FateboundAffix> get(ResourceLocation id) {
        return Optional.ofNullable(BY_ID.get(id));
    }

    /**
     * {@code true} when {@code id} resolves to a registered affix.
     */
    public static boolean contains(ResourceLocation id) {
        return BY_ID.containsKey(id);
    }

    /**
     * Returns a copy, so callers cannot change the registry through it.
     */
    public static Collection<ResourceLocation> ids() {
        return List.copyOf(BY_ID.keySet());
    }

    /**
     * An id in the entity's data that has no registered affix is skipped. If the collection
     * repeats an id, that affix runs once per occurrence.
     */
    public static void dispatchDeath(ServerLevel level, LivingEntity fatebound, FateboundData data) {
        for (ResourceLocation id : data.affixIds()) {
            FateboundAffix affix = BY_ID.get(id);
            if (affix != null) {
                affix.onDeath(level, fatebound, data);
            }
        }
    }

    public static void dispatchDamageTaken(
            ServerLevel level,
            LivingEntity fatebound,
            FateboundData data,
            DamageSource source,
            float finalDamage
    ) {
        // Zero or negative damage dispatches nothing, so Thorns and Rejuvenation never react to a
        // hit that dealt nothing.
        if (finalDamage <= 0.0F) {
            return;
        }
        for (ResourceLocation id : data.affixIds()) {
            FateboundAffix affix = BY_ID.get(id);
            if (affix != null) {
                affix.onDamageTaken(level, fatebound, data, source, finalDamage);
            }
        }
    }

    /**
     * Chains the affixes: each receives the previous one's output. For example, 20 damage passed
     * through Stonehide, for a source carrying its tag, becomes 15 for the next affix.
     */
    public static float modifyIncomingDamage(
            ServerLevel level,
            LivingEntity fatebound,
            FateboundData data,
            DamageSource source,
            float amount
    ) {
        float modified = amount;
        for (ResourceLocation id : data.affixIds()) {
            FateboundAffix affix = BY_ID.get(id);
            if (affix != null) {
                modified = affix.modifyIncomingDamage(level, fatebound, data, source, modified);
            }
        }
        // The clamp applies only to the final value, so a later affix in the chain may still be
        // handed a negative amount from an earlier one.
        return Math.max(0.0F, modified);
    }

    public static void dispatchDamageDealt(
            ServerLevel level,
            LivingEntity fatebound,
            FateboundData data,
            LivingEntity victim,
            DamageSource source,
            float finalDamage
    ) {
        // Same guard as dispatchDamageTaken: Fracture never rolls on a hit that dealt nothing.
        if (finalDamage <= 0.0F) {
            return;
        }
        for (ResourceLocation id : data.affixIds()) {
            FateboundAffix affix = BY_ID.get(id);
            if (affix != null) {
                affix.onDamageDealt(level, fatebound, data, victim, source, finalDamage);
            }
        }
    }

    public static void dispatchServerTick(ServerLevel level, LivingEntity fatebound, FateboundData data) {
        for (ResourceLocation id : data.affixIds()) {
            FateboundAffix affix = BY_ID.get(id);
            if (affix != null) {
                affix.onServerTick(level, fatebound, data);
            }
        }
    }

    /**
     * Removing a missing UUID is a no-op, so this can be called for any entity whatever affixes it
     * has. The projectile affixes have no onDeath here, so this is the only path in this code that
     * removes their entries.
     */
    public static void clearRuntimeState(LivingEntity fatebound) {
        IGNITION_AFFIX.clearCooldown(fatebound);
        FROST_AFFIX.clearCooldown(fatebound);
        REJUVENATION_AFFIX.clearState(fatebound);
    }

    /**
     * Uses the affix's own id() as the key, so the id constant and the affix cannot drift apart.
     */
    private static void register(FateboundAffix affix) {
        BY_ID.put(affix.id(), affix);
    }

    private static final class DetonationAffix implements FateboundAffix {
        /**
         * RADIUS both grows the search box and bounds the squared-distance check.
         */
        private static final double RADIUS = 3.0D;
        private static final double RADIUS_SQR = RADIUS * RADIUS;

        @Override
        public ResourceLocation id() {
            return DETONATION;
        }

        @Override
        public String translationKey() {
            return "affix.ananke.detonation";
        }

        @Override
        public void onDeath(ServerLevel level, LivingEntity fatebound, FateboundData data) {
            // The damage is 25% of max health, capped at 30. For example, 80 gives 20 and 200 gives
            // 30.
            float damage = Math.min(fatebound.m_21233_() * 0.25F, 30.0F);
            // The blast point is the entity's x and z, with y raised by half of m_20206_.
            double x = fatebound.m_20185_();
            double y = fatebound.m_20186_() + fatebound.m_20206_() * 0.5D;
            double z = fatebound.m_20189_();

            level.m_6263_(null, x, y, z, SoundEvents.f_11913_, SoundSource.HOSTILE, 1.0F, 1.0F);
            level.m_8767_(ParticleTypes.f_123812_, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);

            // The box search is a coarse filter: it is the bounding box grown by RADIUS on every
            // side, so it reaches past a sphere of RADIUS.
            AABB candidates = fatebound.m_20191_().m_82400_(RADIUS);
            for (ServerPlayer player : level.m_45976_(ServerPlayer.class, candidates)) {
                // Distance is measured from the blast point. A player 3 blocks away horizontally
                // and 1 vertically gives 9 + 1 = 10 > 9 and takes no damage, even though the box
                // found them.
                if (player.m_20275_(x, y, z) <= RADIUS_SQR) {
                    // Each player in range takes the same damage once, from a source built with
                    // fatebound for both arguments.
                    player.m_6469_(level.m_269111_().m_269036_(fatebound, fatebound), damage);
                }
            }
        }
    }

    private static final class ThornsAffix implements FateboundAffix {
        /**
         * A random float below 0.35 procs, so roughly one hit in three reflects.
         */
        private static final float PROC_CHANCE = 0.35F;
        private static final float DAMAGE_MULTIPLIER = 0.40F;

        @Override
        public ResourceLocation id() {
            return THORNS;
        }

        @Override
        public String translationKey() {
            return "affix.ananke.thorns";
        }

        @Override
        public void onDamageTaken(ServerLevel level, LivingEntity fatebound, FateboundData data, DamageSource source, float finalDamage) {
            // Sources whose m_19385_ is "thorns" never trigger a reflection.
            if ("thorns".equals(source.m_19385_())) {
                return;
            }
            // Only a living attacker other than the fatebound itself can be hit back, and only
            // while m_6084_ is true and m_213877_ is false.
            if (!(source.m_7639_() instanceof LivingEntity attacker) || attacker == fatebound || !attacker.m_6084_() || attacker.m_213877_()) {
                return;
            }
            if (fatebound.m_217043_().m_188501_() >= PROC_CHANCE) {
                return;
            }
            // Reflects 40% of the damage actually taken: a 10-damage hit sends 4 back.
            attacker.m_6469_(fatebound.m_269291_().m_269374_(fatebound), finalDamage * DAMAGE_MULTIPLIER);
        }
    }

    private static final class StonehideAffix implements FateboundAffix {
        @Override
        public ResourceLocation id() {
            return STONEHIDE;
        }

        @Override
        public String translationKey() {
            return "affix.ananke.stonehide";
        }

        @Override
        public float modifyIncomingDamage(ServerLevel level, LivingEntity fatebound, FateboundData data, DamageSource source, float amount) {
            // Only sources with the f_268524_ tag are cut by a quarter, so 20 becomes 15; all
            // others pass through unchanged.
            return source.m_269533_(DamageTypeTags.f_268524_) ? amount * 0.75F : amount;
        }
    }

    private static final class BerserkAffix implements FateboundAffix {
        /**
         * With the entity's f_19797_ counter, 12 means two ambient particles about once every 12
         * ticks.
         */
        private static final int PARTICLE_INTERVAL = 12;

        @Override
        public ResourceLocation id() {
            return BERSERK;
        }

        @Override
        public String translationKey() {
            return "affix.ananke.berserk";
        }

        @Override
        public void onServerTick(ServerLevel level, LivingEntity fatebound, FateboundData data) {
            // Activation is one-way: this code never clears the flag. It triggers once health is
            // at most 35% of max health; for example, 14 when max health is 40.
            if (!FateboundData.isBerserkActivated(fatebound)) {
                // The comparison is strict, so health exactly at 35% of max activates too.
                if (fatebound.m_21223_() > fatebound.m_21233_() * 0.35F) {
                    return;
                }
                // The flag is set before the modifiers so the following ticks take the activated
                // branch below. The activation tick also gets a larger 10-particle burst.
                FateboundData.setBerserkActivated(fatebound, true);
                FateboundService.ensureBerserkModifiers(fatebound);
                emitParticles(level, fatebound, 10);
                return;
            }

            // ensureBerserkModifiers runs on every tick once activated, not just once.
            FateboundService.ensureBerserkModifiers(fatebound);
            // Uses the entity's own f_19797_, so different entities pulse on different ticks.
            if (fatebound.f_19797_ % PARTICLE_INTERVAL == 0) {
                emitParticles(level, fatebound, 2);
            }
        }

        /**
         * Particles are centered at 0.72 of the entity's height, with spread scaled by its size.
         */
        private static void emitParticles(ServerLevel level, LivingEntity entity, int count) {
            level.m_8767_(
                    ParticleTypes.f_123792_,
                    entity.m_20185_(),
                    entity.m_20186_() + entity.m_20206_() * 0.72D,
                    entity.m_20189_(),
                    count,
                    entity.m_20205_() * 0.45D,
                    entity.m_20206_() * 0.18D,
                    entity.m_20205_() * 0.45D,
                    0.02D
            );
        }
    }

    /**
     * Runs a per-entity timer. A 120-tick delay starts on the first tick seen and restarts on
     * every damaging hit. When the delay reaches zero the entity enters the rejuvenating state,
     * and from then on it heals every 40 ticks while below max health.
     */
    private static final class RejuvenationAffix implements FateboundAffix {
        private static final int DELAY_TICKS = 120;
        private static final int HEAL_INTERVAL_TICKS = 40;

        /**
         * Remaining delay before healing starts; a stored 0 means the delay has run out.
         */
        private final Map<UUID, Integer> delayTicks = new HashMap<>();
        /**
         * Ticks left until the next heal. Only meaningful while the UUID is in rejuvenating.
         */
        private final Map<UUID, Integer> healTicks = new HashMap<>();
        private final Set<UUID> rejuvenating = new HashSet<>();

        @Override
        public ResourceLocation id() {
            return REJUVENATION;
        }

        @Override
        public String translationKey() {
            return "affix.ananke.rejuvenation";
        }

        @Override
        public void onDamageTaken(ServerLevel level, LivingEntity fatebound, FateboundData data, DamageSource source, float finalDamage) {
            if (finalDamage <= 0.0F) {
                return;
            }

            UUID id = fatebound.m_20148_();
            // Any damaging hit restarts the full 120-tick delay and ends healing, so steady damage
            // keeps the entity from ever healing.
            delayTicks.put(id, DELAY_TICKS);
            healTicks.remove(id);
            rejuvenating.remove(id);
        }

        @Override
        public void onServerTick(ServerLevel level, LivingEntity fatebound, FateboundData data) {
            UUID id = fatebound.m_20148_();
            Integer delay = delayTicks.get(id);
            // The first tick only stores the delay, so healing starts 121 ticks after an entity is
            // first seen but 120 ticks after a hit.
            if (delay == null) {
                delayTicks.put(id, DELAY_TICKS);
                return;
            }

            if (delay > 0) {
                delay--;
                delayTicks.put(id, delay);
                // On the tick the delay reaches zero, the heal timer is armed and 7 particles
                // burst. Returning here means the first heal countdown tick is the next one.
                if (delay == 0) {
                    rejuvenating.add(id);
                    healTicks.put(id, HEAL_INTERVAL_TICKS);
                    emitParticles(level, fatebound, 7);
                }
                return;
            }

            // At full health the heal timer is not decremented, so it resumes from where it paused
            // once health drops.
            if (!rejuvenating.contains(id) || fatebound.m_21223_() >= fatebound.m_21233_()) {
                return;
            }

            // Heals 2% of max health every 40 ticks. For example, with max health 100 that is 2 per
            // 40 ticks.
            int healTimer = healTicks.getOrDefault(id, HEAL_INTERVAL_TICKS) - 1;
            // Timer values of 40 down to 2 become 39 down to 1 and are stored, so a heal lands on
            // the 40th eligible tick after arming. getOrDefault covers a missing entry.
            if (healTimer > 0) {
                healTicks.put(id, healTimer);
                return;
            }

            fatebound.m_5634_(fatebound.m_21233_() * 0.02F);
            // No particles when the heal filled health to max, or when health is not above zero.
            if (fatebound.m_21223_() > 0.0F && fatebound.m_21223_() < fatebound.m_21233_()) {
                emitParticles(level, fatebound, 4);
            }
            // Each heal restarts the full 40-tick interval.
            healTicks.put(id, HEAL_INTERVAL_TICKS);
        }

        @Override
        public void onDeath(ServerLevel level, LivingEntity fatebound, FateboundData data) {
            // Drops this entity's timers, so nothing keyed by its UUID survives its death.
            clearState(fatebound);
        }

        private void clearState(LivingEntity fatebound) {
            UUID id = fatebound.m_20148_();
            delayTicks.remove(id);
            healTicks.remove(id);
            rejuvenating.remove(id);
        }

        private static void emitParticles(ServerLevel level, LivingEntity entity, int count) {
            level.m_8767_(
                    ParticleTypes.f_123748_,
                    entity.m_20185_(),
                    entity.m_20186_() + entity.m_20206_() * 0.68D,
                    entity.m_20189_(),
                    count,
                    entity.m_20205_() * 0.40D,
                    entity.m_20206_() * 0.20D,
                    entity.m_20205_() * 0.40D,
                    0.02D
            );
        }
    }

    /**
     * While the mob's current target is within 3 blocks horizontally, each tick nudges the
     * target's velocity toward the mob's center and draws a dust beam between them.
     */
    private static final class AttractionAffix implements FateboundAffix {
        private static final double HORIZONTAL_RADIUS = 3.0D;
        private static final double HORIZONTAL_RADIUS_SQR = HORIZONTAL_RADIUS * HORIZONTAL_RADIUS;
        /**
         * Excludes targets whose horizontal offset is essentially zero, such as one standing
         * directly above or below.
         */
        private static final double MIN_HORIZONTAL_DISTANCE_SQR = 1.0E-6D;
        /**
         * The impulse is added on every qualifying tick, so the pull builds up over consecutive
         * ticks.
         */
        private static final double PULL_STRENGTH = 0.035D;
        private static final int PARTICLE_INTERVAL_TICKS = 2;
        /**
         * Eight points at progress 0, 1/7, …, 1, so the first point sits on the source and the
         * last on the target.
         */
        private static final int BEAM_POINTS = 8;
        private static final DustParticleOptions RED_DUST = new DustParticleOptions(
                new Vector3f(0.95F, 0.20F, 0.20F),
                0.9F
        );
        private static final DustParticleOptions BLUE_DUST = new DustParticleOptions(
                new Vector3f(0.25F, 0.55F, 1.0F),
                0.9F
        );

        @Override
        public ResourceLocation id() {
            return ATTRACTION;
        }

        @Override
        public String translationKey() {
            return "affix.ananke.attraction";
        }

        @Override
        public void onServerTick(ServerLevel level, LivingEntity fatebound, FateboundData data) {
            // Only a Mob has a target via m_5448_, so other entities are never pulled.
            if (!(fatebound instanceof Mob mob)) {
                return;
            }

            LivingEntity target = mob.m_5448_();
            if (target == null || target == fatebound || !target.m_6084_() || target.m_213877_()) {
                return;
            }
            // Players for whom m_5833_ is true are never pulled.
            if (target instanceof ServerPlayer player && player.m_5833_()) {
                return;
            }

            Vec3 sourceCenter = new Vec3(
                    fatebound.m_20185_(),
                    fatebound.m_20186_() + fatebound.m_20206_() * 0.5D,
                    fatebound.m_20189_()
            );

            // Range uses horizontal distance only, so height difference never rules a target out.
            // For example, dx = 2 and dz = 2 gives 8 ≤ 9 and pulls, while dx = 3 and dz = 1 gives
            // 10 and does not.
            double dx = target.m_20185_() - sourceCenter.f_82479_;
            double dz = target.m_20189_() - sourceCenter.f_82481_;
            double horizontalDistanceSqr = dx * dx + dz * dz;
            if (horizontalDistanceSqr <= MIN_HORIZONTAL_DISTANCE_SQR || horizontalDistanceSqr > HORIZONTAL_RADIUS_SQR) {
                return;
            }

            Vec3 targetCenter = new Vec3(
                    target.m_20185_(),
                    target.m_20186_() + target.m_20206_() * 0.5D,
                    target.m_20189_()
            );
            // Unlike the range check, the pull direction is three-dimensional: from the target's
            // mid-height toward the source's mid-height.
            Vec3 direction = sourceCenter.m_82546_(targetCenter);
            // Guards against normalizing a zero-length vector.
            if (direction.m_82556_() <= 1.0E-6D) {
                return;
            }

            // Normalizing before scaling keeps the impulse at 0.035 whatever the distance.
            Vec3 pullImpulse = direction.m_82541_().m_82490_(PULL_STRENGTH);
            target.m_20256_(target.m_20184_().m_82549_(pullImpulse));
            target.f_19864_ = true;

            // Sneaking players additionally get the impulse queued server-side and sent to their client.
            if (target instanceof ServerPlayer player && player.m_6144_()) {
                AttractionMovementState.queueServer(player, pullImpulse);
                AnankeNetwork.sendAttractionImpulse(player, pullImpulse);
            }

            // Keyed to the level's game time, so all attracting entities draw beams on the same
            // even ticks.
            if (level.m_46467_() % PARTICLE_INTERVAL_TICKS == 0L) {
                spawnAttractionBeam(
                        level,
                        sourceCenter,
                        new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.6D, target.m_20189_())
                );
            }
        }

        private static void spawnAttractionBeam(ServerLevel level, Vec3 source, Vec3 target) {
            for (int pointIndex = 0; pointIndex < BEAM_POINTS; pointIndex++) {
                double progress = pointIndex / (double) (BEAM_POINTS - 1);
                Vec3 point = source.m_165921_(target, progress);
                // Even-indexed points are red and odd ones blue, so the beam alternates colors
                // along its length.
                DustParticleOptions dust = (pointIndex % 2 == 0) ? RED_DUST : BLUE_DUST;
                level.m_8767_(dust, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
    }

    private static final class FractureAffix implements FateboundAffix {
        private static final float PROC_CHANCE = 0.35F;
        private static final int DURATION_TICKS = 120;
        private static final int AMPLIFIER = 1;

        @Override
        public ResourceLocation id() {
            return FRACTURE;
        }

        @Override
        public String translationKey() {
            return "affix.ananke.fracture";
        }

        @Override
        public void onDamageDealt(ServerLevel level, LivingEntity fatebound, FateboundData data, LivingEntity victim, DamageSource source, float finalDamage) {
            // Dead or removed victims are skipped before rolling.
            if (!victim.m_6084_() || victim.m_213877_()) {
                return;
            }
            // A random float below 0.35 procs, so roughly one hit in three applies the effect.
            if (fatebound.m_217043_().m_188501_() >= PROC_CHANCE) {
                return;
            }

            MobEffectInstance existing = victim.m_21124_(AnankeEffects.FRACTURE.get());
            // A stronger existing Fracture (amplifier above 1) is left alone. Otherwise the effect
            // is applied for 120 ticks at amplifier 1.
            if (existing != null && existing.m_19564_() > AMPLIFIER) {
                return;
            }

            victim.m_7292_(new MobEffectInstance(AnankeEffects.FRACTURE.get(), DURATION_TICKS, AMPLIFIER));
        }
    }

    /**
     * Shared base for periodically-fired ranged-projectile affixes.
     * Owns the common per-fatebound cooldown state, target-validity
     * gates, source/dir math, and projectile spawn sequence. Subclasses
     * differentiate via {@link #successfulFireCooldownTicks},
     * {@link #playLaunchSound}, and the impact effect handed to the
     * super constructor; the {@code initialPhaseOffset} argument is
     * mixed into the first-tick phase hash so two affixes attached to
     * the same entity (e.g. {@code [IGNITION, FROST]}) don't fire on
     * the same tick. IGNITION uses phase 0; FROST uses 29.
     */
    private abstract static class PeriodicProjectileAffix implements FateboundAffix {
        /**
         * Whenever firing is blocked, the next attempt is 10 ticks later instead of every tick.
         */
        private static final long INVALID_TARGET_RETRY_TICKS = 10L;
        /**
         * Compared with the squared 3D distance, so the range is 12 blocks.
         */
        private static final double MAX_RANGE_SQR = 12.0D * 12.0D;
        private static final double PROJECTILE_SPEED = 0.7D;

        /**
         * Holds the absolute game-time tick at which each entity may next fire.
         */
        private final Map<UUID, Long> nextFireTicks = new HashMap<>();
        private final FateboundAffixProjectile.ImpactEffect impactEffect;
        private final int initialPhaseOffset;

        private PeriodicProjectileAffix(FateboundAffixProjectile.ImpactEffect impactEffect, int initialPhaseOffset) {
            this.impactEffect = impactEffect;
            this.initialPhaseOffset = initialPhaseOffset;
        }

        @Override
        public void onServerTick(ServerLevel level, LivingEntity fatebound, FateboundData data) {
            long now = level.m_46467_();
            Long nextFireTick = nextFireTicks.get(fatebound.m_20148_());
            if (nextFireTick == null) {
                // floorMod keeps the remainder in 0..60 even for a negative hash, so the first
                // delay is 20 to 80 ticks. For example, hash + offset = -5 gives 56, which is a
                // 76-tick delay.
                long initialDelay = 20L + Math.floorMod(fatebound.m_20148_().hashCode() + initialPhaseOffset, 61);
                nextFireTicks.put(fatebound.m_20148_(), now + initialDelay);
                return;
            }
            // Before the scheduled tick nothing is checked, so cost stays low between shots.
            if (now < nextFireTick) {
                return;
            }

            // A non-Mob has no target here and is retried every 10 ticks.
            if (!(fatebound instanceof Mob mob)) {
                nextFireTicks.put(fatebound.m_20148_(), now + INVALID_TARGET_RETRY_TICKS);
                return;
            }

            LivingEntity target = mob.m_5448_();
            if (target == null || target == fatebound || !target.m_6084_() || target.m_213877_()) {
                nextFireTicks.put(fatebound.m_20148_(), now + INVALID_TARGET_RETRY_TICKS);
                return;
            }

            // Fires from 0.65 of the shooter's height toward 0.6 of the target's height.
            Vec3 source = new Vec3(fatebound.m_20185_(), fatebound.m_20186_() + fatebound.m_20206_() * 0.65D, fatebound.m_20189_());
            Vec3 targetPoint = new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.6D, target.m_20189_());
            Vec3 direction = targetPoint.m_82546_(source);
            // Targets beyond 12 blocks, or at the same point as the source, are retried in 10
            // ticks rather than fired at.
            if (direction.m_82556_() <= 1.0E-6D || direction.m_82556_() > MAX_RANGE_SQR) {
                nextFireTicks.put(fatebound.m_20148_(), now + INVALID_TARGET_RETRY_TICKS);
                return;
            }

            // The raw direction is passed along with speed 0.7, and the subclass's impact effect
            // is attached before the projectile is added to the level.
            FateboundAffixProjectile projectile = new FateboundAffixProjectile(level, fatebound, source, direction, PROJECTILE_SPEED)
                    .withImpactEffect(impactEffect);
            level.m_7967_(projectile);
            playLaunchSound(level, fatebound);
            // The cooldown counts from the firing tick: Ignition fires again at now + 80 and Frost
            // at now + 60.
            nextFireTicks.put(fatebound.m_20148_(), now + successfulFireCooldownTicks());
        }

        /**
         * Called only after the projectile has been added to the level.
         */
        protected abstract void playLaunchSound(ServerLevel level, LivingEntity fatebound);

        protected abstract long successfulFireCooldownTicks();

        /**
         * With the entry gone, the next tick recomputes the phased initial delay instead of firing
         * at once.
         */
        protected void clearCooldown(LivingEntity fatebound) {
            nextFireTicks.remove(fatebound.m_20148_());
        }
    }

    private static final class IgnitionAffix extends PeriodicProjectileAffix {
        private IgnitionAffix() {
            // Phase offset 0 is the baseline that Frost is shifted against.
            super(FateboundAffixProjectile.ImpactEffect.IGNITION, 0);
        }

        @Override
        public ResourceLocation id() {
            return IGNITION;
        }

        @Override
        public String translationKey() {
            return "affix.ananke.ignition";
        }

        @Override
        protected void playLaunchSound(ServerLevel level, LivingEntity fatebound) {
            // Plays at the shooter's block position, without excluding any player.
            level.m_5594_(null, fatebound.m_20183_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 0.55F, 1.0F);
        }

        @Override
        protected long successfulFireCooldownTicks() {
            return 80L;
        }
    }

    private static final class FrostAffix extends PeriodicProjectileAffix {
        private FrostAffix() {
            // Offset 29 shifts the first shot relative to Ignition's. For example, with hash 40,
            // Ignition waits 60 ticks and Frost waits 20 + (69 mod 61) = 28 ticks.
            super(FateboundAffixProjectile.ImpactEffect.FROST, 29);
        }

        @Override
        public ResourceLocation id() {
            return FROST;
        }

        @Override
        public String translationKey() {
            return "affix.ananke.frost";
        }

        @Override
        protected void playLaunchSound(ServerLevel level, LivingEntity fatebound) {
            level.m_5594_(null, fatebound.m_20183_(), SoundEvents.f_12479_, SoundSource.HOSTILE, 0.7F, 1.18F);
        }

        @Override
        protected long successfulFireCooldownTicks() {
            // Frost's shorter cooldown gives a faster fire rate than Ignition's 80 ticks.
            return 60L;
        }
    }
}
