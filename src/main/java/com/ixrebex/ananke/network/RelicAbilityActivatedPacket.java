package com.ixrebex.ananke.network;

import com.ixrebex.ananke.client.hud.status.RelicActiveHudState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Signal-only packet with no payload, sent when a relic ability switches on. encode and decode
 * must stay empty together.
 */
public record RelicAbilityActivatedPacket() {
    public static void encode(RelicAbilityActivatedPacket msg, FriendlyByteBuf buffer) {
    }

    public static RelicAbilityActivatedPacket decode(FriendlyByteBuf buffer) {
        return new RelicAbilityActivatedPacket();
    }

    public static void handle(RelicAbilityActivatedPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Restarts the relic HUD flash on the client main thread.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> RelicActiveHudState.beginActivationFlash()));
        context.setPacketHandled(true);
    }
}
