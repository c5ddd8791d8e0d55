package com.ixrebex.ananke.network;

import com.ixrebex.ananke.growth.FeatherfallDamageEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Empty client-to-server request for an extra mid-air jump. The server decides whether it is
 * allowed.
 */
public record AirStepRequestC2SPacket() {
    public static void encode(AirStepRequestC2SPacket msg, FriendlyByteBuf buffer) {
    }

    public static AirStepRequestC2SPacket decode(FriendlyByteBuf buffer) {
        return new AirStepRequestC2SPacket();
    }

    public static void handle(AirStepRequestC2SPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // Ignored when there is no sending player.
            if (context.getSender() != null) {
                FeatherfallDamageEvents.tryAirStep(context.getSender());
            }
        });
        context.setPacketHandled(true);
    }
}
