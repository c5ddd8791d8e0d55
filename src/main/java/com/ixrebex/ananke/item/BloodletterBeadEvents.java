/*
 * When a victim implementing Enemy dies to a ServerPlayer wearing the bead in the bracelet slot,
 * and m_41519_ does not report the item gated, the kill handler gates it for COOLDOWN_TICKS
 * through m_41524_ and passes HEAL_AMOUNT to m_5634_. It also records a SiphonTrail in
 * ACTIVE_TRAILS. Each END-phase tick of that player then draws particles from the victim point
 * toward m_146892_ for TRAIL_TICKS ticks before the entry is removed. Logout also removes the
 * entry.
 */
package com.ixrebex.ananke.item;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "ananke")
public final class BloodletterBeadEvents {
    private static final int COOLDOWN_TICKS = 100;
    private static final int TRAIL_TICKS = 5;
    private static final float HEAL_AMOUNT = 2.0F;
    private static final DustParticleOptions DARK_RED = new DustParticleOptions(new Vector3f(0.725F, 0.122F, 0.196F), 0.85F);
    private static final DustParticleOptions BRIGHT_RED = new DustParticleOptions(new Vector3f(0.910F, 0.275F, 0.333F), 0.7F);
    /**
     * Keyed by the player's m_20148_ value and shared across players; put replaces any trail still
     * running for that key, so only the latest kill's trail is drawn.
     */
    private static final Map<UUID, SiphonTrail> ACTIVE_TRAILS = new HashMap<>();

    private BloodletterBeadEvents() {
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (!(victim instanceof Enemy)) {
            return;
        }
        Entity attacker = event.getSource().m_7639_();
        if (!(attacker instanceof ServerPlayer player)
                || !PassiveCurioItem.isEquipped(player, "bracelet", AnankeItems.BLOODLETTER_BEAD.get())
                || player.m_36335_().m_41519_(AnankeItems.BLOODLETTER_BEAD.get())) {
            return;
        }
        player.m_36335_().m_41524_(AnankeItems.BLOODLETTER_BEAD.get(), COOLDOWN_TICKS);
        player.m_5634_(HEAL_AMOUNT);
        // The start point is raised by 0.6 of the victim's m_20206_ over its m_20186_; e.g. a
        // value of 2.0 puts the start 1.2 higher.
        ACTIVE_TRAILS.put(player.m_20148_(), new SiphonTrail((ServerLevel) player.m_9236_(), new Vec3(victim.m_20185_(), victim.m_20186_() + victim.m_20206_() * 0.6D, victim.m_20189_())));
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        SiphonTrail trail = ACTIVE_TRAILS.get(player.m_20148_());
        if (trail == null) {
            return;
        }
        // The trail is dropped without drawing if the player is now in a level other than the
        // recorded one, or m_6084_ is false.
        if (!(player.m_9236_() instanceof ServerLevel level) || level != trail.level || !player.m_6084_()) {
            ACTIVE_TRAILS.remove(player.m_20148_());
            return;
        }
        Vec3 end = player.m_146892_();
        // tick + 1 is used, so with TRAIL_TICKS 5 the head sits at 0.2, 0.4, 0.6, 0.8 and 1.0 of
        // the way over five ticks; the end is re-read each tick, so the path follows a moving
        // player.
        double progress = (trail.tick + 1) / (double) TRAIL_TICKS;
        Vec3 head = trail.start.m_165921_(end, progress);
        Vec3 direction = end.m_82546_(trail.start).m_82541_();
        // Three particles per tick: BRIGHT_RED at the head, then two DARK_RED ones offset from it
        // by i * 0.055 along direction via m_82546_.
        for (int i = 0; i < 3; i++) {
            Vec3 point = head.m_82546_(direction.m_82490_(i * 0.055D));
            level.m_8767_(i == 0 ? BRIGHT_RED : DARK_RED, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.012D, 0.012D, 0.012D, 0.0D);
        }
        trail.tick++;
        if (trail.tick >= TRAIL_TICKS) {
            ACTIVE_TRAILS.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        ACTIVE_TRAILS.remove(event.getEntity().m_20148_());
    }

    private static final class SiphonTrail {
        private final ServerLevel level;
        private final Vec3 start;
        private int tick;

        private SiphonTrail(ServerLevel level, Vec3 start) {
            this.level = level;
            this.start = start;
        }
    }
}
