package com.ixrebex.ananke.network;

import com.ixrebex.ananke.fatebound.AttractionMovementState;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client velocity impulse for the local player, queued in AttractionMovementState.
 */
public record AttractionImpulsePacket(double x, double y, double z) {
    /**
     * Field order must match decode: x, y, then z, as three doubles.
     */
    public static void encode(AttractionImpulsePacket msg, FriendlyByteBuf buffer) {
        buffer.writeDouble(msg.x);
        buffer.writeDouble(msg.y);
        buffer.writeDouble(msg.z);
    }

    public static AttractionImpulsePacket decode(FriendlyByteBuf buffer) {
        return new AttractionImpulsePacket(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
    }

    public static void handle(AttractionImpulsePacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Minecraft minecraft = Minecraft.m_91087_();
            // Dropped when there is no local player to move.
            if (minecraft.f_91074_ == null) {
                return;
            }
            AttractionMovementState.queueClient(minecraft.f_91074_, new Vec3(msg.x, msg.y, msg.z));
        }));
        context.setPacketHandled(true);
    }
}
