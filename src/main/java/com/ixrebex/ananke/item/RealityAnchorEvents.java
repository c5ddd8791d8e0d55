/*
 * Saves a player wearing the Reality Anchor in the charm slot from one damage type by teleporting
 * them to their respawn point, then puts the anchor on a long cooldown. onLivingAttack, at highest
 * priority, resolves a target through resolveRespawnTarget, teleports, stores the cooldown both in
 * the player's RPG data and on the per-item cooldown from m_36335_, and queues landing effects.
 * onPlayerTick counts the stored cooldown down, re-applies the item cooldown when it lapses, and
 * drives tickPendingLandingFx. The two static collections are shared by these handlers and cleared
 * per player on logout.
 */
package com.ixrebex.ananke.item;

import com.ixrebex.ananke.player.PlayerRpgService;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.PlayerRespawnLogic;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "ananke")
public final class RealityAnchorEvents {
    /**
     * 6000 ticks, five minutes at the standard 20 ticks per second.
     */
    private static final int COOLDOWN_TICKS = 6000;
    /**
     * Starting count for the landing wait; tickPendingLandingFx spends it one tick at a time.
     */
    private static final int LANDING_FX_TIMEOUT_TICKS = 60;
    /**
     * RGB floats and scale 0.95, shared by both landing dust helpers.
     */
    private static final DustParticleOptions ANCHOR_DUST =
            new DustParticleOptions(new Vector3f(0.58F, 0.27F, 0.92F), 0.95F);

    // Guards against re-entering the rescue while a teleport is being handled.
    private static final Set<UUID> RESCUE_IN_PROGRESS = ConcurrentHashMap.newKeySet();
    // Remaining ticks to wait for the rescued player to land before dropping the landing effects.
    private static final Map<UUID, Integer> PENDING_LANDING_FX = new ConcurrentHashMap<>();

    private RealityAnchorEvents() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // The guard's add returns false when the UUID is already present, so a nested attack on
        // the same player during the rescue is ignored.
        if (!event.getSource().m_276093_(DamageTypes.f_268724_)
                || !PassiveCurioItem.isEquipped(player, "charm", AnankeItems.REALITY_ANCHOR.get())
                || !RESCUE_IN_PROGRESS.add(player.m_20148_())) {
            return;
        }
        // The finally releases the guard on every path, including early returns inside the lambda
        // and exceptions.
        try {
            PlayerRpgService.getData(player).ifPresent(data -> {
                // A running cooldown lets the damage through untouched.
                if (data.realityAnchorCooldown() > 0) {
                    return;
                }

                RespawnTarget target = resolveRespawnTarget(player);
                if (target == null) {
                    return;
                }

                // Captured before teleporting so the departure effects play where the player
                // stood.
                ServerLevel originLevel = player.m_284548_();
                Vec3 originPosition = player.m_20182_();
                double originHeight = player.m_20206_();
                sendTeleportFx(originLevel, originPosition, originHeight);

                // Passes the target level, coordinates, yaw and 0.0 for the last angle; on a false
                // result the damage is not cancelled and no cooldown starts.
                boolean teleported = player.m_264318_(
                        target.level(),
                        target.position().f_82479_,
                        target.position().f_82480_,
                        target.position().f_82481_,
                        Set.of(),
                        target.yaw(),
                        0.0F);
                if (!teleported) {
                    return;
                }

                // After a successful teleport, two player values are reset before the cooldown is
                // stored.
                player.m_20256_(Vec3.f_82478_);
                player.f_19789_ = 0.0F;
                data.setRealityAnchorCooldown(COOLDOWN_TICKS);
                player.m_36335_().m_41524_(AnankeItems.REALITY_ANCHOR.get(), COOLDOWN_TICKS);

                sendTeleportFx(player.m_284548_(), player.m_20182_(), player.m_20206_());
                PENDING_LANDING_FX.put(player.m_20148_(), LANDING_FX_TIMEOUT_TICKS);
                // Cancelled only after success, so the triggering damage never applies to a
                // rescued player.
                event.setCanceled(true);
            });
        } finally {
            RESCUE_IN_PROGRESS.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        PlayerRpgService.getData(player).ifPresent(data -> {
            // Zero or below means no cooldown is running and nothing is counted.
            if (data.realityAnchorCooldown() <= 0) {
                return;
            }

            // When the m_41519_ check fails, the item cooldown restarts from the remaining data
            // count, e.g. 1200 left restarts it at 1200.
            if (!player.m_36335_().m_41519_(AnankeItems.REALITY_ANCHOR.get())) {
                player.m_36335_().m_41524_(AnankeItems.REALITY_ANCHOR.get(), data.realityAnchorCooldown());
            }
            // One per player tick, so 6000 reaches 0 after 6000 ticks.
            data.setRealityAnchorCooldown(data.realityAnchorCooldown() - 1);
        });

        // Runs whether or not RPG data is present.
        tickPendingLandingFx(player);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops both per-player entries so a later session starts with no guard and no pending
        // landing effects.
        UUID playerId = event.getEntity().m_20148_();
        RESCUE_IN_PROGRESS.remove(playerId);
        PENDING_LANDING_FX.remove(playerId);
    }

    private static void sendTeleportFx(ServerLevel level, Vec3 position, double height) {
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.0F);
        // 32 particles centred at half the height, spread 0.45 horizontally and vertically the
        // larger of 0.35 and 0.45 times the height; a height of 1.8 gives a centre 0.9 up and a
        // spread of 0.81.
        level.m_8767_(
                ParticleTypes.f_123760_,
                position.f_82479_,
                position.f_82480_ + height * 0.5D,
                position.f_82481_,
                32,
                0.45D,
                Math.max(0.35D, height * 0.45D),
                0.45D,
                0.12D);
    }

    private static void tickPendingLandingFx(ServerPlayer player) {
        Integer ticksRemaining = PENDING_LANDING_FX.get(player.m_20148_());
        if (ticksRemaining == null) {
            return;
        }

        // Starting from 60, the effects can fire on any of the first 59 ticks; on the 60th the
        // entry is removed without effects.
        if (!player.m_6084_() || ticksRemaining <= 1) {
            PENDING_LANDING_FX.remove(player.m_20148_());
            return;
        }

        // While the m_20096_ check fails, the count drops by one and waiting continues.
        if (!player.m_20096_()) {
            PENDING_LANDING_FX.put(player.m_20148_(), ticksRemaining - 1);
            return;
        }

        ServerLevel level = player.m_284548_();
        Vec3 position = player.m_20182_();
        sendLandingDust(level, position);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_12288_, SoundSource.PLAYERS, 0.7F, 1.0F);
        // Removal makes the landing effects play only once per rescue.
        PENDING_LANDING_FX.remove(player.m_20148_());
    }

    private static void sendLandingDust(ServerLevel level, Vec3 position) {
        // Two rings: 16 particles 0.25 up at radius 0.68, and 14 particles 1.1 up at radius 0.52,
        // turned by pi/14, half of that ring's own step.
        sendDustRing(level, position, 0.25D, 0.68D, 16, 0.0D);
        sendDustRing(level, position, 1.1D, 0.52D, 14, Math.PI / 14.0D);

        for (int i = 0; i < 6; i++) {
            // Angle, radius and height all scale draws from level.f_46441_; a draw of 0.5 gives a
            // radius of 0.46 and a height of 0.925 above the feet.
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            double radius = 0.25D + level.f_46441_.m_188500_() * 0.42D;
            level.m_8767_(
                    ANCHOR_DUST,
                    position.f_82479_ + Math.cos(angle) * radius,
                    position.f_82480_ + 0.15D + level.f_46441_.m_188500_() * 1.55D,
                    position.f_82481_ + Math.sin(angle) * radius,
                    0,
                    Math.cos(angle) * 0.015D,
                    0.02D,
                    Math.sin(angle) * 0.015D,
                    1.0D);
        }
    }

    private static void sendDustRing(ServerLevel level, Vec3 position, double height, double radius, int particles,
                                     double angleOffset) {
        for (int i = 0; i < particles; i++) {
            // Evenly spaced angles: with 16 particles the step is pi/8, and angleOffset turns the
            // whole ring.
            double angle = angleOffset + (2.0D * Math.PI * i) / particles;
            // With a count of 0 the three offsets act as motion scaled by 1.0, so each particle
            // drifts outward along its angle and slightly up.
            level.m_8767_(
                    ANCHOR_DUST,
                    position.f_82479_ + Math.cos(angle) * radius,
                    position.f_82480_ + height,
                    position.f_82481_ + Math.sin(angle) * radius,
                    0,
                    Math.cos(angle) * 0.012D,
                    0.018D,
                    Math.sin(angle) * 0.012D,
                    1.0D);
        }
    }

    private static RespawnTarget resolveRespawnTarget(ServerPlayer player) {
        // First choice is the player's stored respawn level and block; a resolved position is used
        // only if both are non-null and m_36130_ returns one.
        ServerLevel respawnLevel = player.f_8924_.m_129880_(player.m_8963_());
        BlockPos respawnPos = player.m_8961_();
        if (respawnLevel != null && respawnPos != null) {
            Optional<Vec3> resolved = Player.m_36130_(
                    respawnLevel, respawnPos, player.m_8962_(), player.m_8964_(), false);
            if (resolved.isPresent()) {
                Vec3 position = resolved.get();
                return new RespawnTarget(respawnLevel, position,
                        yawFacingRespawnBlock(respawnPos, position, player.m_8962_()));
            }
        }

        // Otherwise the shared spawn of the level stored as overworld is used, preferring the
        // position PlayerRespawnLogic finds in that spawn's chunk and keeping the raw spawn when
        // it returns null.
        ServerLevel overworld = player.f_8924_.m_129783_();
        BlockPos sharedSpawn = overworld.m_220360_();
        BlockPos safeSpawn = PlayerRespawnLogic.m_183932_(overworld, new ChunkPos(sharedSpawn));
        if (safeSpawn == null) {
            safeSpawn = sharedSpawn;
        }
        return new RespawnTarget(overworld, Vec3.m_82539_(safeSpawn), overworld.m_220361_());
    }

    private static float yawFacingRespawnBlock(BlockPos respawnPos, Vec3 resolvedPosition, float fallbackYaw) {
        // Points from the resolved position to the vector built from respawnPos.
        Vec3 facing = Vec3.m_82539_(respawnPos).m_82546_(resolvedPosition);
        // Below 1e-6 the direction is unusable, so the stored angle from m_8962_ is kept.
        if (facing.m_165925_() < 0.000001D) {
            return fallbackYaw;
        }
        // atan2(z, x) in degrees minus 90; a target straight along +z (x 0, z 1) gives 90 - 90 =
        // 0.
        return (float) Math.toDegrees(Math.atan2(facing.f_82481_, facing.f_82479_)) - 90.0F;
    }

    /**
     * Level, exact position and facing angle handed to the teleport.
     */
    private record RespawnTarget(ServerLevel level, Vec3 position, float yaw) {
    }
}
