/*
 * Carries a skill id from the client and tries to buy that skill for the sending player on the
 * server. Encode and decode move only the id string. Handle queues the purchase, sends the id to a
 * matching PlayerRpgService method and plays a level-up sound only when that method reports
 * success. It then marks the packet handled, whether or not the queued purchase later succeeds.
 */
package com.ixrebex.ananke.network;

import com.ixrebex.ananke.growth.GrowthSkill;
import com.ixrebex.ananke.player.PlayerRpgService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * The skillId is whatever text the client sent, so handle compares it against known ids and does
 * not trust it directly.
 */
public record PurchaseGrowthSkillC2SPacket(String skillId) {
    public static void encode(PurchaseGrowthSkillC2SPacket msg, FriendlyByteBuf buffer) {
        buffer.m_130070_(msg.skillId());
    }

    public static PurchaseGrowthSkillC2SPacket decode(FriendlyByteBuf buffer) {
        // Decode reads back the single string that encode writes, passing 64 to m_130136_, so the
        // two methods must keep the same layout.
        return new PurchaseGrowthSkillC2SPacket(buffer.m_130136_(64));
    }

    public static void handle(PurchaseGrowthSkillC2SPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The purchase runs as queued work instead of inside handle itself, and all the
        // PlayerRpgService calls happen inside that queued work.
        context.enqueueWork(() -> {
            // If there is no sender, nothing is bought and no sound plays, though the packet is
            // still marked handled below.
            if (context.getSender() != null) {
                // success stays false unless a purchase method returns true, and that value alone
                // decides whether the sound plays.
                boolean success = false;
                // The explicit ids are tested in order with equals, and any id that matches one of
                // them goes to its dedicated tryPurchase method and never reaches the generic
                // GrowthSkill lookup. For example, "aegis" calls tryPurchaseAegis.
                if ("second_wind".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseSecondWind(context.getSender());
                } else if ("aegis".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseAegis(context.getSender());
                } else if ("unyielding".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseUnyielding(context.getSender());
                } else if ("last_grace".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseLastGrace(context.getSender());
                } else if ("defiance".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseDefiance(context.getSender());
                } else if ("bulwark".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseBulwark(context.getSender());
                } else if ("rebuff".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseRebuff(context.getSender());
                } else if ("retribution".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseRetribution(context.getSender());
                } else if ("reversal".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseReversal(context.getSender());
                } else if ("cinder_guard".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseCinderGuard(context.getSender());
                } else if ("backdraft".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseBackdraft(context.getSender());
                } else if ("pyreborn".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchasePyreborn(context.getSender());
                } else if ("aftershock_guard".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseAftershockGuard(context.getSender());
                } else if ("resonant_retort".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseResonantRetort(context.getSender());
                } else if ("blast_transmutation".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseBlastTransmutation(context.getSender());
                } else if ("overpower".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseOverpower(context.getSender());
                } else if ("bloodletting".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseBloodletting(context.getSender());
                } else if ("living_weapon".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseLivingWeapon(context.getSender());
                } else if ("chain_strike".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseChainStrike(context.getSender());
                } else if ("rising_pressure".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseRisingPressure(context.getSender());
                } else if ("breaking_point".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseBreakingPoint(context.getSender());
                } else if ("fracture".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseFracture(context.getSender());
                } else if ("rupture".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseRupture(context.getSender());
                } else if ("finishing_blow".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseFinishingBlow(context.getSender());
                } else if ("tailwind".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseTailwind(context.getSender());
                } else if ("endless_road".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseEndlessRoad(context.getSender());
                } else if ("unbound_stride".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseUnboundStride(context.getSender());
                } else if ("soft_landing".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseSoftLanding(context.getSender());
                } else if ("rebound".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseRebound(context.getSender());
                } else if ("air_step".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseAirStep(context.getSender());
                } else if ("long_reach".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseLongReach(context.getSender());
                } else if ("conservation".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseConservation(context.getSender());
                } else if ("wide_excavation".equals(msg.skillId())) {
                    success = PlayerRpgService.tryPurchaseWideExcavation(context.getSender());
                } else {
                    // Any id not matched above is looked up with GrowthSkill.fromId. An empty
                    // Optional turns into false through orElse, so an unknown id such as "foo"
                    // buys nothing and plays no sound.
                    success = GrowthSkill.fromId(msg.skillId())
                            .map(skill -> PlayerRpgService.tryPurchaseGrowthSkill(context.getSender(), skill))
                            .orElse(false);
                }
                // The level-up sound is tied to a successful purchase, so a failed attempt, such
                // as one where the player cannot buy the skill, stays silent.
                if (success) {
                    PlayerRpgService.playPurchaseLevelUpSound(context.getSender());
                }
            }
        });
        context.setPacketHandled(true);
    }
}
