/*
 * Plays a client-side cue when the server says Bulwark has activated. The packet has no payload.
 * Encode writes nothing and decode builds an empty record, so handle does all the work. Handle
 * skips the cue when the f_91074_ field is null or the client config turns the sound off.
 */
package com.ixrebex.ananke.network;

import com.ixrebex.ananke.config.AnankeClientConfig;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record BulwarkActivationPacket() {
    public static void encode(BulwarkActivationPacket msg, FriendlyByteBuf buffer) {
    }

    public static BulwarkActivationPacket decode(FriendlyByteBuf buffer) {
        return new BulwarkActivationPacket();
    }

    public static void handle(BulwarkActivationPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // DistExecutor runs the lambda only on the client dist, so the client-only Minecraft code
        // inside never runs on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft.f_91074_ == null || !AnankeClientConfig.BULWARK_TRIGGER_SOUND.get()) {
                return;
            }
            // The configured volume is clamped to the range 0.0 to 1.0 before use, so 1.7 becomes
            // 1.0, -0.2 becomes 0.0 and 0.4 stays as it is; the pitch is fixed at 0.85.
            float volume = (float) Math.max(0.0D, Math.min(1.0D, AnankeClientConfig.BULWARK_SOUND_VOLUME.get()));
            minecraft.f_91074_.m_5496_(SoundEvents.f_12009_, volume, 0.85F);
        }));
        context.setPacketHandled(true);
    }
}
