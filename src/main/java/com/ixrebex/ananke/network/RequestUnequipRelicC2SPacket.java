/*
 * Handles a client request to take off the equipped relic and put it back into the player's
 * inventory. The packet has no payload. The queued work checks that a relic is present, then
 * blocks removing the Crimson War Seal while its effect and item check are both active. If the
 * unequip works it clears the matching effects and plays a sound; otherwise it tells the client
 * that the inventory is full.
 */
package com.ixrebex.ananke.network;

import com.ixrebex.ananke.compat.curios.RelicCurios;
import com.ixrebex.ananke.effect.AnankeEffects;
import com.ixrebex.ananke.item.AnankeItems;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

public record RequestUnequipRelicC2SPacket() {
    public static void encode(RequestUnequipRelicC2SPacket msg, FriendlyByteBuf buffer) {
    }

    public static RequestUnequipRelicC2SPacket decode(FriendlyByteBuf buffer) {
        return new RequestUnequipRelicC2SPacket();
    }

    public static void handle(RequestUnequipRelicC2SPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // A missing sender or a player with no relic ends the request with no message sent
            // back.
            if (context.getSender() == null || !RelicCurios.hasRelic(context.getSender())) {
                return;
            }
            // Both flags are taken before unequipToInventory runs, because the effects to clear
            // depend on what was equipped when the request arrived.
            boolean removingSigil = RelicCurios.isEquipped(context.getSender(),
                    AnankeItems.SIGIL_OF_THE_GREY_OWL.get());
            boolean removingCrimsonWarSeal = RelicCurios.isEquipped(context.getSender(),
                    AnankeItems.CRIMSON_WAR_SEAL.get());
            // The seal cannot be removed while the sender has BURNING_SPIRIT and the seal passes
            // the m_36335_().m_41519_ check; this request is dropped without any feedback.
            if (removingCrimsonWarSeal
                    && context.getSender().m_21023_(AnankeEffects.BURNING_SPIRIT.get())
                    && context.getSender().m_36335_().m_41519_(AnankeItems.CRIMSON_WAR_SEAL.get())) {
                return;
            }
            // unequipToInventory returning false sends the full-inventory notice, and the effects
            // are left in place.
            if (RelicCurios.unequipToInventory(context.getSender())) {
                if (removingSigil) {
                    context.getSender().m_21195_(AnankeEffects.ORACULAR_WARD.get());
                }
                if (removingCrimsonWarSeal) {
                    context.getSender().m_21195_(AnankeEffects.BURNING_SPIRIT.get());
                }
                // The sound is passed a null player and played at the sender's block position on
                // the PLAYERS source, at volume 0.5 and pitch 1.0.
                context.getSender().m_9236_().m_5594_(null, context.getSender().m_20183_(),
                        SoundEvents.f_11871_, SoundSource.PLAYERS, 0.5F, 1.0F);
            } else {
                AnankeNetwork.sendRelicUnequipInventoryFull(context.getSender());
            }
        });
        context.setPacketHandled(true);
    }
}
