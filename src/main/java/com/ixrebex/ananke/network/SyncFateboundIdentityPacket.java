/*
 * Sends one entity's Fatebound identity from the server to the client HUD state. That identity is
 * its id, UUID, star count, prefix key, color and a list of affix ids. Encode and decode handle
 * the fields in the same fixed order, with the affix list written as a count followed by each id.
 * Handle passes the decoded values to FateboundClientState.update, and that call runs only on the
 * client dist.
 */
package com.ixrebex.ananke.network;

import com.ixrebex.ananke.client.hud.FateboundClientState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SyncFateboundIdentityPacket(int entityId, UUID entityUuid, int star, String prefixKey, int color, List<ResourceLocation> affixIds) {
    /**
     * The order entityId, UUID, star, prefixKey, color, affix count, affixes must match decode
     * exactly. Color goes through writeInt and readInt, while entityId, star and the count use the
     * m_130130_ and m_130242_ pair.
     */
    public static void encode(SyncFateboundIdentityPacket msg, FriendlyByteBuf buffer) {
        buffer.m_130130_(msg.entityId);
        buffer.m_130077_(msg.entityUuid);
        buffer.m_130130_(msg.star);
        buffer.m_130070_(msg.prefixKey);
        buffer.writeInt(msg.color);
        // The size is written first so decode knows how many ids follow; an empty list writes just
        // a count of 0.
        buffer.m_130130_(msg.affixIds.size());
        for (ResourceLocation affixId : msg.affixIds) {
            buffer.m_130085_(affixId);
        }
    }

    public static SyncFateboundIdentityPacket decode(FriendlyByteBuf buffer) {
        int entityId = buffer.m_130242_();
        UUID uuid = buffer.m_130259_();
        int star = buffer.m_130242_();
        String prefixKey = buffer.m_130277_();
        int color = buffer.readInt();
        int affixCount = buffer.m_130242_();
        // The list is sized from the decoded count. A count of 0 gives an empty list, and a
        // negative count makes the ArrayList constructor throw IllegalArgumentException.
        List<ResourceLocation> affixIds = new ArrayList<>(affixCount);
        for (int i = 0; i < affixCount; i++) {
            affixIds.add(buffer.m_130281_());
        }
        return new SyncFateboundIdentityPacket(entityId, uuid, star, prefixKey, color, affixIds);
    }

    public static void handle(SyncFateboundIdentityPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The handoff to FateboundClientState happens in queued work, and only on the client dist.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> FateboundClientState.update(msg.entityId, msg.entityUuid, msg.star, msg.prefixKey, msg.color, msg.affixIds)));
        context.setPacketHandled(true);
    }
}
