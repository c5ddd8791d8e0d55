/*
 * Runs a short server-side horizontal dash for a player. tryStart checks the request, stores a
 * DashState under the player's UUID in ACTIVE_DASHES, puts the item on cooldown and pushes the
 * player once. On each END-phase player tick, tickDash draws a dust trail from the last recorded
 * position to the current one, pushes again and counts down, until the player hits a wall or the
 * count runs out. While an entry exists, cancelDashDamage cancels incoming attacks. Logout, clone
 * and dimension-change events remove the entry so a dash never carries over to a new session,
 * respawned entity or level.
 */
package com.ixrebex.ananke.growth;

import com.ixrebex.ananke.item.AnankeItems;
import com.ixrebex.ananke.network.AnankeNetwork;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "ananke")
public final class MessengerRushEvents {
    /**
     * Six pushes in total: one from tryStart, then tickDash pushes at 6, 5, 4, 3 and 2 remaining
     * and removes the entry when it sees 1.
     */
    public static final int DASH_TICKS = 6;
    /**
     * 160 ticks is eight seconds at 20 ticks per second, which is longer than the dash, so a
     * second tryStart cannot replace a running DashState.
     */
    public static final int COOLDOWN_TICKS = 160;

    /**
     * The direction is unit length, so this is the exact horizontal speed, in blocks per tick,
     * written on every push.
     */
    private static final double DASH_SPEED = 1.0D;
    /**
     * A request whose squared horizontal length is below this counts as having no direction and
     * starts nothing.
     */
    private static final double MIN_DIRECTION_LENGTH_SQR = 1.0E-6D;
    /**
     * An entry lives from tryStart until tickDash ends the dash or a logout, clone or
     * dimension-change clears it, and its presence is what makes the player ignore attacks.
     */
    private static final Map<UUID, DashState> ACTIVE_DASHES = new ConcurrentHashMap<>();
    /**
     * The three dust colours chosen by selectColor.
     */
    private static final Vector3f IVORY = new Vector3f(1.0F, 0.945F, 0.804F);
    private static final Vector3f PALE_GOLD = new Vector3f(0.949F, 0.835F, 0.435F);
    private static final Vector3f PALE_CYAN = new Vector3f(0.663F, 0.910F, 0.933F);

    private MessengerRushEvents() {
    }

    /**
     * Returns without doing anything if the first player check or the item cooldown applies, or if
     * either component is NaN or infinite; only X and Z are read, so every dash is level.
     */
    public static void tryStart(ServerPlayer player, double requestedX, double requestedZ) {
        if (player.m_20159_() || player.m_36335_().m_41519_(AnankeItems.HERALDS_FEATHER.get())) {
            return;
        }
        if (!Double.isFinite(requestedX) || !Double.isFinite(requestedZ)) {
            return;
        }

        Vec3 direction = new Vec3(requestedX, 0.0D, requestedZ);
        if (direction.m_82556_() < MIN_DIRECTION_LENGTH_SQR) {
            return;
        }
        // Normalizing makes the strength of the request irrelevant; for example (3, 4) becomes
        // (0.6, 0, 0.8).
        direction = direction.m_82541_();

        // Refuse to start when the space just ahead is blocked
        if (!player.m_9236_().m_45756_(player, player.m_20191_().m_82383_(direction.m_82490_(0.12D)))) {
            return;
        }

        // The starting position is stored so that the first trail segment runs from where the dash
        // began.
        ACTIVE_DASHES.put(player.m_20148_(), new DashState(direction, DASH_TICKS, player.m_20182_()));
        player.m_36335_().m_41524_(AnankeItems.HERALDS_FEATHER.get(), COOLDOWN_TICKS);
        // The first push comes here, and tickDash supplies the remaining pushes.
        applyDashMotion(player, direction);
        emitStartBurst(player, direction);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12517_, SoundSource.PLAYERS, 0.5F, 1.2F);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.15F, 1.4F);
        AnankeNetwork.sendRelicAbilityActivated(player);
    }

    /**
     * HIGHEST priority cancels the attack before lower-priority listeners see it; only sources
     * that carry the checked damage tag get through during a dash.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void cancelDashDamage(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (ACTIVE_DASHES.containsKey(player.m_20148_()) && !event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void tickDash(TickEvent.PlayerTickEvent event) {
        // It handles only the END phase, so the state changes once per tick and only on the
        // server.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        UUID playerId = player.m_20148_();
        DashState state = ACTIVE_DASHES.get(playerId);
        if (state == null) {
            return;
        }

        // Running into a wall sideways ends the dash at once, without a trail or a push for that
        // tick.
        if (player.f_19862_ || state.ticksRemaining <= 1) {
            ACTIVE_DASHES.remove(playerId);
            return;
        }

        Vec3 currentPosition = player.m_20182_();
        // The trail must be drawn before previousPosition is overwritten, because it spans from
        // last tick's position to this one.
        emitTrail(player, state, currentPosition);
        state.previousPosition = currentPosition;
        applyDashMotion(player, state.direction);
        state.ticksRemaining--;
    }

    /**
     * The vertical motion is kept so that gravity and jumps still act. Setting the flag and
     * sending the motion packet make the client take the new velocity, because players move
     * themselves on the client.
     */
    private static void applyDashMotion(ServerPlayer player, Vec3 direction) {
        Vec3 currentMotion = player.m_20184_();
        player.m_20334_(direction.f_82479_ * DASH_SPEED, currentMotion.f_82480_, direction.f_82481_ * DASH_SPEED);
        player.f_19864_ = true;
        player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
    }

    private static void emitStartBurst(ServerPlayer player, Vec3 direction) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Twelve particles land 0.10–0.34 blocks behind the player and up to 0.15 to either side,
        // using the perpendicular (-z, 0, x), and drift backward and slightly up.
        for (int i = 0; i < 12; i++) {
            double backward = 0.10D + player.m_217043_().m_188500_() * 0.24D;
            double side = (player.m_217043_().m_188500_() - 0.5D) * 0.30D;
            Vec3 offset = direction.m_82490_(-backward)
                    .m_82520_(-direction.f_82481_ * side, 0.0D, direction.f_82479_ * side);
            emitDust(level,
                    player.m_20185_() + offset.f_82479_,
                    player.m_20186_() + 0.15D + player.m_217043_().m_188500_(),
                    player.m_20189_() + offset.f_82481_,
                    direction.m_82490_(-0.025D).m_82549_(offset.m_82490_(0.06D)).m_82520_(0.0D, 0.025D, 0.0D),
                    0.65F + player.m_217043_().m_188501_() * 0.18F,
                    player);
        }
    }

    private static void emitTrail(ServerPlayer player, DashState state, Vec3 currentPosition) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        Vec3 segment = currentPosition.m_82546_(state.previousPosition);
        double segmentLength = segment.m_82553_();
        // It skips nearly stationary ticks, where a trail would pile up in one spot.
        if (segmentLength < 0.01D) {
            return;
        }

        // 5 plus the segment length rounded up, held to the range 6–8: a length of 0.5 gives 6,
        // 2.4 gives 8, and 3.2 gives 9, which is capped at 8.
        int samples = Mth.m_14045_(5 + Mth.m_14167_((float) segmentLength), 6, 8);
        Vec3 sideAxis = new Vec3(-state.direction.f_82481_, 0.0D, state.direction.f_82479_);
        for (int sample = 0; sample < samples; sample++) {
            // Samples sit at the centres of equal slices, for example 1/12 through 11/12 when
            // there are 6. The spread narrows from about 0.17 to 0.09 toward the current position.
            double progress = (sample + 0.5D) / samples;
            double spread = 0.08D + (1.0D - progress) * 0.10D;
            emitTrailParticle(level, player, state.previousPosition.m_82549_(segment.m_82490_(progress)), sideAxis, spread, progress, state.direction);
            emitTrailParticle(level, player, state.previousPosition.m_82549_(segment.m_82490_(progress)), sideAxis, spread, progress, state.direction);
            // Two particles per sample are guaranteed. The chance of a third rises from 15% at the
            // old position to 60% at the new one, so the trail grows denser near the player.
            if (player.m_217043_().m_188501_() < 0.15F + progress * 0.45F) {
                emitTrailParticle(level, player, state.previousPosition.m_82549_(segment.m_82490_(progress)), sideAxis, spread, progress, state.direction);
            }
        }
    }

    private static void emitTrailParticle(ServerLevel level, ServerPlayer player, Vec3 samplePosition, Vec3 sideAxis,
                                          double spread, double progress, Vec3 direction) {
        // The side offset falls within ±spread along sideAxis, and the height is 0.15–1.05 above
        // the sample point.
        double side = (player.m_217043_().m_188500_() - 0.5D) * 2.0D * spread;
        Vec3 offset = sideAxis.m_82490_(side);
        double height = 0.15D + player.m_217043_().m_188500_() * 0.90D;
        double backward = 0.010D + player.m_217043_().m_188500_() * 0.025D;
        Vec3 velocity = direction.m_82490_(-backward)
                .m_82549_(sideAxis.m_82490_((player.m_217043_().m_188500_() - 0.5D) * 0.025D))
                .m_82520_(0.0D, 0.010D + player.m_217043_().m_188500_() * 0.025D, 0.0D);
        // The scale runs from 0.65 to 0.90. In the last fifth of the segment, 18% of particles are
        // forced to 1.0.
        float scale = (float) (0.65D + progress * 0.17D + player.m_217043_().m_188500_() * 0.08D);
        if (progress > 0.80D && player.m_217043_().m_188501_() < 0.18F) {
            scale = 1.0F;
        }

        emitDust(level,
                samplePosition.f_82479_ + offset.f_82479_,
                samplePosition.f_82480_ + height,
                samplePosition.f_82481_ + offset.f_82481_,
                velocity,
                scale,
                player);
    }

    private static void emitDust(ServerLevel level, double x, double y, double z, Vec3 velocity, float scale, ServerPlayer player) {
        // A count of 0 makes the server send a single particle whose offset arguments act as its
        // velocity, multiplied by the final 1.0.
        level.m_8767_(new DustParticleOptions(selectColor(player), scale),
                x, y, z,
                0,
                velocity.f_82479_,
                velocity.f_82480_,
                velocity.f_82481_,
                1.0D);
    }

    private static Vector3f selectColor(ServerPlayer player) {
        // The colours split 45% ivory, 40% pale gold and 15% pale cyan.
        float roll = player.m_217043_().m_188501_();
        if (roll < 0.45F) {
            return IVORY;
        }
        if (roll < 0.85F) {
            return PALE_GOLD;
        }
        return PALE_CYAN;
    }

    private static void clear(ServerPlayer player) {
        ACTIVE_DASHES.remove(player.m_20148_());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clear(player);
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clear(player);
        }
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clear(player);
        }
    }

    /**
     * The direction is fixed for the whole dash, while tickDash changes ticksRemaining and
     * previousPosition each tick.
     */
    private static final class DashState {
        private final Vec3 direction;
        private int ticksRemaining;
        private Vec3 previousPosition;

        private DashState(Vec3 direction, int ticksRemaining, Vec3 previousPosition) {
            this.direction = direction;
            this.ticksRemaining = ticksRemaining;
            this.previousPosition = previousPosition;
        }
    }
}
