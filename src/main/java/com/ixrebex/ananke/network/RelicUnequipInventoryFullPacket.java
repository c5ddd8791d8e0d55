package com.ixrebex.ananke.network;

import com.ixrebex.ananke.client.screen.AnankeAccessoryScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Signal-only reply telling the client an unequip failed because the inventory was full.
 */
public record RelicUnequipInventoryFullPacket() {
    public static void encode(RelicUnequipInventoryFullPacket msg, FriendlyByteBuf buffer) {
    }

    public static RelicUnequipInventoryFullPacket decode(FriendlyByteBuf buffer) {
        return new RelicUnequipInventoryFullPacket();
    }

    public static void handle(RelicUnequipInventoryFullPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The feedback is shown only if the accessory screen is still open; otherwise the reply is
        // dropped.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            if (Minecraft.m_91087_().f_91080_ instanceof AnankeAccessoryScreen screen) {
                screen.showInventoryFullFeedback();
            }
        }));
        context.setPacketHandled(true);
    }
}
