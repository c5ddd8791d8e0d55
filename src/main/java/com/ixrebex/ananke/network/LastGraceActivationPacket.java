/*
 * Plays the client-side Last Grace activation effects when the server sends this empty packet.
 * Decode always returns a fresh empty record. The handler queues its work and then marks the
 * packet handled. Inside the queued work it spawns particles, plays a sound and shows the effigy
 * item, but only on the client dist.
 */
package com.ixrebex.ananke.network;

import com.ixrebex.ananke.item.AnankeItems;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record LastGraceActivationPacket() {
    public static void encode(LastGraceActivationPacket msg, FriendlyByteBuf buffer) {
    }

    public static LastGraceActivationPacket decode(FriendlyByteBuf buffer) {
        return new LastGraceActivationPacket();
    }

    public static void handle(LastGraceActivationPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Minecraft minecraft = Minecraft.m_91087_();
            // Both f_91074_ and f_91073_ are used below, so the effects are skipped when either is
            // null.
            if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
                return;
            }
            // Thirty particles of the chosen type are emitted from the f_91074_ entity.
            minecraft.f_91061_.m_107332_(minecraft.f_91074_, ParticleTypes.f_123767_, 30);
            // The sound plays at the entity's current coordinates at volume 1.0 and pitch 1.0,
            // using the sound source the entity reports through m_5720_.
            minecraft.f_91073_.m_7785_(minecraft.f_91074_.m_20185_(), minecraft.f_91074_.m_20186_(), minecraft.f_91074_.m_20189_(),
                    SoundEvents.f_12513_, minecraft.f_91074_.m_5720_(), 1.0F, 1.0F, false);
            // A new LAST_GRACE_EFFIGY stack is built on each activation and passed to f_91063_, so
            // no real inventory item is touched.
            minecraft.f_91063_.m_109113_(new ItemStack(AnankeItems.LAST_GRACE_EFFIGY.get()));
        }));
        context.setPacketHandled(true);
    }
}
