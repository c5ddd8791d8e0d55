/*
 * Holds at most one pending velocity impulse per player UUID, with separate maps for the server
 * and client sides, which consume takes exactly once. Impulses queued for the same player add
 * together; server entries expire 1 game tick after queueing and client entries after 2.
 */
package com.ixrebex.ananke.fatebound;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class AttractionMovementState {
    private static final Map<UUID, PendingImpulse> SERVER_IMPULSES = new ConcurrentHashMap<>();
    private static final Map<UUID, PendingImpulse> CLIENT_IMPULSES = new ConcurrentHashMap<>();

    private AttractionMovementState() {
    }

    public static void queueServer(ServerPlayer player, Vec3 impulse) {
        queue(SERVER_IMPULSES, player, impulse, 1L);
    }

    public static void queueClient(Player player, Vec3 impulse) {
        queue(CLIENT_IMPULSES, player, impulse, 2L);
    }

    public static Vec3 consume(Player player) {
        // The map is chosen by the side of the player's level, so a server call never takes a
        // client impulse.
        Map<UUID, PendingImpulse> impulses = player.m_9236_().f_46443_ ? CLIENT_IMPULSES : SERVER_IMPULSES;
        PendingImpulse pending = impulses.remove(player.m_20148_());
        // The entry is removed even when stale: with an expiry of 101, it is returned at game time
        // 101 but yields null at 102.
        if (pending == null || player.m_9236_().m_46467_() > pending.expiresAt) {
            return null;
        }
        return pending.impulse;
    }

    private static void queue(Map<UUID, PendingImpulse> impulses, Player player, Vec3 impulse, long lifetimeTicks) {
        long expiresAt = player.m_9236_().m_46467_() + lifetimeTicks;
        // Merging two queued impulses of (1,0,0) and (0,2,0) gives (1,2,0) and keeps the later of
        // the two expiry times.
        impulses.merge(player.m_20148_(),
                new PendingImpulse(impulse, expiresAt),
                (existing, added) -> new PendingImpulse(
                        existing.impulse.m_82549_(added.impulse),
                        Math.max(existing.expiresAt, added.expiresAt)));
    }

    private record PendingImpulse(Vec3 impulse, long expiresAt) {
    }
}
