/*
 * Carries one float health value from the server to the local player after a Burning Spirit
 * payment. encode and decode each handle a single float, and handle queues the update onto the
 * client main thread, running it only on the client dist.
 */
package com.ixrebex.ananke.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client health value after a Burning Spirit payment, so the local player shows it at
 * once.
 */
public record BurningSpiritHealthPaymentPacket(float health) {
    public static void encode(BurningSpiritHealthPaymentPacket msg, FriendlyByteBuf buffer) {
        buffer.writeFloat(msg.health);
    }

    public static BurningSpiritHealthPaymentPacket decode(FriendlyByteBuf buffer) {
        return new BurningSpiritHealthPaymentPacket(buffer.readFloat());
    }

    public static void handle(BurningSpiritHealthPaymentPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Minecraft minecraft = Minecraft.m_91087_();
            // With f_91074_ null there is nothing to apply the value to, so the packet is dropped
            // rather than kept for later.
            if (minecraft.f_91074_ == null) {
                return;
            }
            minecraft.f_91074_.m_21153_(msg.health);
        }));
        context.setPacketHandled(true);
    }
}
