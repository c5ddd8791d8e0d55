/*
 * Handles several movement perks for server players. Damage of one checked type is scaled by the
 * Featherfall rank. A fall of 4 or more blocks can grant an effect (Soft Landing) and open a
 * 60-tick Rebound window that boosts the next jump. tryAirStep grants extra mid-air jumps from the
 * Air Step rank and a charm. Per-player state lives in three maps keyed by UUID. The tick handler
 * updates them, and they are cleared on logout, clone and dimension change.
 */
package com.ixrebex.ananke.growth;

import com.ixrebex.ananke.item.AnankeItems;
import com.ixrebex.ananke.item.PassiveCurioItem;
import com.ixrebex.ananke.player.PlayerRpgService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "ananke")
public final class FeatherfallDamageEvents {
    /**
     * Holds the ticks left in each player's rebound window. An entry is present only while the
     * window is open.
     */
    private static final Map<UUID, Integer> REBOUND_TICKS = new HashMap<>();
    private static final Map<UUID, Integer> EXTRA_AIR_JUMPS_USED = new HashMap<>();
    /**
     * Holds the players who were on the ground at the end of the previous tick.
     */
    private static final Set<UUID> WAS_ON_GROUND = new HashSet<>();

    private FeatherfallDamageEvents() {
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && event.getSource().m_276093_(DamageTypes.f_268671_)) {
            PlayerRpgAccess.applyMultiplier(player, event);
        }
    }

    @SubscribeEvent
    public static void onLanding(LivingFallEvent event) {
        // Falls shorter than 4 blocks grant neither perk.
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getDistance() < 4.0F) {
            return;
        }
        PlayerRpgService.getData(player).ifPresent(data -> {
            if (data.softLanding() > 0) {
                // The effect lasts 100 ticks at amplifier 1.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 1));
            }
            if (data.rebound() > 0) {
                // Each qualifying landing restarts the window at 60 ticks, even if one is already
                // open.
                REBOUND_TICKS.put(player.m_20148_(), 60);
            }
        });
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        // An entry at 1 is removed instead of becoming 0, so an entry's presence alone means the
        // window is open.
        REBOUND_TICKS.computeIfPresent(player.m_20148_(), (id, ticks) -> ticks > 1 ? ticks - 1 : null);

        // This is read before the set is updated, so it reflects the previous tick. It is true
        // only on the first airborne tick after standing on the ground.
        boolean wasOnGround = WAS_ON_GROUND.contains(player.m_20148_());
        if (player.m_20096_()) {
            EXTRA_AIR_JUMPS_USED.remove(player.m_20148_());
            WAS_ON_GROUND.add(player.m_20148_());
            return;
        }
        WAS_ON_GROUND.remove(player.m_20148_());

        // Within a short grace window after a hard landing, the next jump off the ground is
        // boosted; leaving the ground without upward motion does not trigger it.
        Integer reboundTicks = REBOUND_TICKS.get(player.m_20148_());
        // The boost needs an open window, ground contact on the previous tick, none of the
        // excluded movement states, and upward velocity above 0.05. Walking off an edge therefore
        // does not use the window.
        if (wasOnGround && reboundTicks != null && reboundTicks > 0 && !player.m_20069_() && !player.m_21255_()
                && !player.m_20159_() && !player.m_150110_().f_35935_ && player.m_20184_().f_82480_ > 0.05D) {
            // The window is consumed, so each hard landing boosts at most one jump.
            REBOUND_TICKS.remove(player.m_20148_());
            Vec3 motion = player.m_20184_();
            // For example, an upward velocity of 0.42 becomes about 0.479. Since rise height grows
            // roughly with the square of launch speed, the jump is about 30% higher.
            player.m_20334_(motion.f_82479_, motion.f_82480_ * Math.sqrt(1.30D), motion.f_82481_);
            player.f_19864_ = true;
        }
    }

    public static void tryAirStep(ServerPlayer player) {
        if (player.m_20096_() || player.m_20069_() || player.m_21255_() || player.m_20159_()
                || player.m_150110_().f_35935_) {
            return;
        }
        PlayerRpgService.getData(player).ifPresent(data -> {
            // The allowance is 0, 1 or 2 jumps per airborne stretch. For example, a rank above 0
            // plus the charm allows two jumps before touching the ground.
            int allowedExtraAirJumps = (data.airStep() > 0 ? 1 : 0)
                    + (PassiveCurioItem.isEquipped(player, "charm", AnankeItems.BOTTLED_CLOUD.get()) ? 1 : 0);
            int usedExtraAirJumps = EXTRA_AIR_JUMPS_USED.getOrDefault(player.m_20148_(), 0);
            if (usedExtraAirJumps >= allowedExtraAirJumps) {
                return;
            }
            Vec3 motion = player.m_20184_();
            // The velocity is saved first and the jump routine runs next. The saved horizontal
            // components are then restored and only the new vertical component is kept.
            player.m_6135_();
            player.m_20334_(motion.f_82479_, player.m_20184_().f_82480_, motion.f_82481_);
            player.f_19864_ = true;
            // The count is cleared only when the tick handler sees the player on the ground.
            EXTRA_AIR_JUMPS_USED.put(player.m_20148_(), usedExtraAirJumps + 1);
            emitAirStepFeedback(player);
        });
    }

    private static void emitAirStepFeedback(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        DustParticleOptions dust = new DustParticleOptions(new Vector3f(1.0F, 1.0F, 1.0F), 1.0F);
        double y = player.m_20186_() + 0.05D;
        // Places 24 white dust particles 15 degrees apart on a ring of radius 0.7, just above the
        // player's feet.
        for (int i = 0; i < 24; i++) {
            double angle = Math.PI * 2.0D * i / 24.0D;
            level.m_8767_(dust, player.m_20185_() + Math.cos(angle) * 0.70D, y, player.m_20189_() + Math.sin(angle) * 0.70D,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12639_, SoundSource.PLAYERS, 0.6F, 1.15F);
    }

    public static void reset(ServerPlayer player) {
        REBOUND_TICKS.remove(player.m_20148_());
        EXTRA_AIR_JUMPS_USED.remove(player.m_20148_());
        WAS_ON_GROUND.remove(player.m_20148_());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            reset(player);
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            reset(player);
        }
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            reset(player);
        }
    }

    /**
     * Scales the damage only when player data is present and the amount is positive, so
     * zero-damage hits are left unchanged.
     */
    private static final class PlayerRpgAccess {
        private static void applyMultiplier(ServerPlayer player, LivingHurtEvent event) {
            PlayerRpgService.getData(player).ifPresent(data -> {
                if (event.getAmount() > 0.0F) {
                    event.setAmount(event.getAmount() * GrowthCostRules.featherfallDamageMultiplier(data.featherfall()));
                }
            });
        }
    }
}
