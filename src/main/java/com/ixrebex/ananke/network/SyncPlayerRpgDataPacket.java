/*
 * Copies one PlayerRpgSnapshot from the server to the client as a flat run of numbers. encode
 * writes every snapshot component with no tags, names or count, decode reads them back by position
 * into a new snapshot, and handle passes that snapshot to ClientRpgData.update on the client main
 * thread. Because the layout exists only as the order and width of these calls, adding, removing
 * or retyping a snapshot component means changing encode and decode together. A mismatch does not
 * fail at once; it shifts every later value into the wrong field.
 */
package com.ixrebex.ananke.network;

import com.ixrebex.ananke.player.PlayerRpgSnapshot;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client copy of the whole PlayerRpgSnapshot, stored in ClientRpgData on arrival.
 */
public record SyncPlayerRpgDataPacket(PlayerRpgSnapshot snapshot) {
    /**
     * The message is a fixed 224 bytes: 52 ints of 4 bytes and 2 longs of 8 bytes. There is no
     * version marker, so both sides must run the same layout.
     */
    public static void encode(SyncPlayerRpgDataPacket msg, FriendlyByteBuf buffer) {
        // Written in the record's component order; decode must read them back in the same order.
        PlayerRpgSnapshot snapshot = msg.snapshot;
        // The first four values are the progression block; after it every remaining value is
        // written as an int.
        buffer.writeInt(snapshot.adventureLevel());
        // The two XP totals are the only 8-byte fields. Decode must read them with readLong at
        // positions two and three; reading them as ints would misalign the 51 ints after them.
        buffer.writeLong(snapshot.adventureXp());
        buffer.writeLong(snapshot.totalAdventureXpEarned());
        buffer.writeInt(snapshot.unspentTalentPoints());
        buffer.writeInt(snapshot.vigor());
        buffer.writeInt(snapshot.ironSkin());
        buffer.writeInt(snapshot.minersZeal());
        buffer.writeInt(snapshot.fleetfoot());
        buffer.writeInt(snapshot.featherfall());
        buffer.writeInt(snapshot.martialProwess());
        buffer.writeInt(snapshot.deadeye());
        buffer.writeInt(snapshot.battleRhythm());
        buffer.writeInt(snapshot.steadfast());
        buffer.writeInt(snapshot.criticalMastery());
        buffer.writeInt(snapshot.deepBreath());
        buffer.writeInt(snapshot.blastproof());
        buffer.writeInt(snapshot.fireWard());
        buffer.writeInt(snapshot.luck());
        buffer.writeInt(snapshot.angling());
        buffer.writeInt(snapshot.secondWind());
        // Cooldowns sit in the same int stream as the values around them, so they keep their place
        // only by position.
        buffer.writeInt(snapshot.secondWindCooldown());
        buffer.writeInt(snapshot.aegis());
        buffer.writeInt(snapshot.unyielding());
        buffer.writeInt(snapshot.defiance());
        buffer.writeInt(snapshot.bulwark());
        buffer.writeInt(snapshot.lastGrace());
        buffer.writeInt(snapshot.lastGraceCooldown());
        buffer.writeInt(snapshot.rebuff());
        buffer.writeInt(snapshot.retribution());
        buffer.writeInt(snapshot.reversal());
        buffer.writeInt(snapshot.cinderGuard());
        buffer.writeInt(snapshot.backdraft());
        buffer.writeInt(snapshot.pyreborn());
        buffer.writeInt(snapshot.aftershockGuard());
        buffer.writeInt(snapshot.resonantRetort());
        buffer.writeInt(snapshot.blastTransmutation());
        buffer.writeInt(snapshot.overpower());
        buffer.writeInt(snapshot.bloodletting());
        buffer.writeInt(snapshot.livingWeapon());
        buffer.writeInt(snapshot.chainStrike());
        buffer.writeInt(snapshot.risingPressure());
        buffer.writeInt(snapshot.breakingPoint());
        buffer.writeInt(snapshot.fracture());
        buffer.writeInt(snapshot.rupture());
        buffer.writeInt(snapshot.finishingBlow());
        buffer.writeInt(snapshot.tailwind());
        buffer.writeInt(snapshot.endlessRoad());
        buffer.writeInt(snapshot.unboundStride());
        buffer.writeInt(snapshot.softLanding());
        buffer.writeInt(snapshot.rebound());
        buffer.writeInt(snapshot.airStep());
        buffer.writeInt(snapshot.longReach());
        buffer.writeInt(snapshot.conservation());
        // Last value written. If decode reads fewer values, the extra bytes go unread; if it reads
        // more, readInt runs past the end of the buffer and throws.
        buffer.writeInt(snapshot.wideExcavation());
    }

    /**
     * Reads an int, two longs, then 51 ints, the same order and widths that encode writes.
     */
    public static SyncPlayerRpgDataPacket decode(FriendlyByteBuf buffer) {
        // All 54 arguments are passed, so this binds to the canonical constructor rather than the
        // varargs one. Arguments are evaluated left to right, matching encode.
        return new SyncPlayerRpgDataPacket(new PlayerRpgSnapshot(
                buffer.readInt(), buffer.readLong(), buffer.readLong(), buffer.readInt(),
                buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(),
                buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(),
                buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(),
                buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(),
                buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(),
                buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(),
                buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(),
                buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(),
                buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(),
                buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt()));
    }

    /**
     * Called on the network thread. enqueueWork moves the update onto the main thread, and
     * DistExecutor runs ClientRpgData.update only on the client dist.
     */
    public static void handle(SyncPlayerRpgDataPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Client-only state update, run on the main thread.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientRpgData.update(msg.snapshot)));
        // Marked handled at once, before the queued update has run.
        context.setPacketHandled(true);
    }
}
