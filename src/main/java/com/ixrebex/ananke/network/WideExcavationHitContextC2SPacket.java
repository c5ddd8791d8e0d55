/*
 * Tells the server which block face the player hit at a given position, so the server can record
 * that hit context for Wide Excavation checks. The packet carries a BlockPos and a Direction.
 * Decode reads them back in the same order encode writes them. Handle passes them to
 * WideExcavationEligibilityEvents.recordHitContext in queued work.
 */
package com.ixrebex.ananke.network;

import com.ixrebex.ananke.growth.WideExcavationEligibilityEvents;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record WideExcavationHitContextC2SPacket(BlockPos centerPos, Direction hitFace) {
    public static void encode(WideExcavationHitContextC2SPacket msg, FriendlyByteBuf buffer) {
        buffer.m_130064_(msg.centerPos);
        buffer.m_130068_(msg.hitFace);
    }

    public static WideExcavationHitContextC2SPacket decode(FriendlyByteBuf buffer) {
        // The position is read before the Direction enum, matching the write order in encode;
        // swapping either side would corrupt both values.
        return new WideExcavationHitContextC2SPacket(buffer.m_130135_(), buffer.m_130066_(Direction.class));
    }

    public static void handle(WideExcavationHitContextC2SPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // Without a sender no context is recorded, but the packet is still marked handled.
            if (context.getSender() != null) {
                WideExcavationEligibilityEvents.recordHitContext(context.getSender(), msg.centerPos, msg.hitFace);
            }
        });
        context.setPacketHandled(true);
    }
}
