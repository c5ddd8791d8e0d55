/*
 * Carries a horizontal direction from client to server and, on the server thread, triggers the
 * ability of the player's equipped relic. handle branches on the relic's item. The grey owl sigil
 * applies ORACULAR_WARD, the crimson war seal toggles BURNING_SPIRIT, and the herald's feather
 * passes the direction to MessengerRushEvents.tryStart; any other item does nothing. Ward and
 * Burning Spirit activations notify the client through AnankeNetwork.sendRelicAbilityActivated.
 */
package com.ixrebex.ananke.network;

import com.ixrebex.ananke.compat.curios.RelicCurios;
import com.ixrebex.ananke.effect.AnankeEffects;
import com.ixrebex.ananke.growth.MessengerRushEvents;
import com.ixrebex.ananke.item.AnankeItems;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record ActivateRelicAbilityC2SPacket(double directionX, double directionZ) {
    /**
     * In ticks; set on the seal item when Burning Spirit is switched on, and every press is
     * ignored while it runs.
     */
    public static final int CRIMSON_WAR_SEAL_LOCKOUT_TICKS = 100;
    private static final float CRIMSON_WAR_SEAL_TOGGLE_SOUND_VOLUME = 0.6F;
    private static final float CRIMSON_WAR_SEAL_TOGGLE_SOUND_PITCH = 1.0F;

    /**
     * Writes X then Z; decode reads them in the same order, so the two must change together.
     */
    public static void encode(ActivateRelicAbilityC2SPacket packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.directionX);
        buffer.writeDouble(packet.directionZ);
    }

    public static ActivateRelicAbilityC2SPacket decode(FriendlyByteBuf buffer) {
        return new ActivateRelicAbilityC2SPacket(buffer.readDouble(), buffer.readDouble());
    }

    public static void handle(ActivateRelicAbilityC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued rather than run on the network thread; a null sender ends it with no
        // effect.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            ItemStack relic = RelicCurios.getEquippedRelic(player);
            Item relicItem = relic.m_41720_();
            if (relicItem == AnankeItems.SIGIL_OF_THE_GREY_OWL.get()) {
                activateOracularWard(player);
            } else if (relicItem == AnankeItems.CRIMSON_WAR_SEAL.get()) {
                toggleBurningSpirit(player);
            } else if (relicItem == AnankeItems.HERALDS_FEATHER.get()) {
                MessengerRushEvents.tryStart(player, packet.directionX, packet.directionZ);
            }
        });
        // Marked handled at once, before the queued work has run.
        context.setPacketHandled(true);
    }

    private static void activateOracularWard(ServerPlayer player) {
        // A press while the ward is already present or the sigil is locked out does nothing: the
        // ward is not reapplied and the client is not notified.
        if (player.m_21023_(AnankeEffects.ORACULAR_WARD.get())
                || player.m_36335_().m_41519_(AnankeItems.SIGIL_OF_THE_GREY_OWL.get())) {
            return;
        }
        // Duration -1, amplifier 0; this method sets no lockout on the sigil itself.
        player.m_7292_(new MobEffectInstance(AnankeEffects.ORACULAR_WARD.get(), -1, 0, false, true, true));
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0F, 1.0F);
        AnankeNetwork.sendRelicAbilityActivated(player);
    }

    private static void toggleBurningSpirit(ServerPlayer player) {
        // Four cases: active and free turns it off; inactive and free turns it on and starts the
        // lockout; a lockout makes the press do nothing in either state. For example, switching on
        // at tick T means no press has any effect before T + 100.
        boolean active = player.m_21023_(AnankeEffects.BURNING_SPIRIT.get());
        boolean lockedOut = player.m_36335_().m_41519_(AnankeItems.CRIMSON_WAR_SEAL.get());
        if (active) {
            // クールダウンが残っている間の入力はすべて無視します。
            if (!lockedOut) {
                // オフにするときはクールダウンを開始しません。
                player.m_21195_(AnankeEffects.BURNING_SPIRIT.get());
                player.m_9236_().m_5594_(
                        null,
                        player.m_20183_(),
                        SoundEvents.f_11738_,
                        SoundSource.PLAYERS,
                        CRIMSON_WAR_SEAL_TOGGLE_SOUND_VOLUME,
                        CRIMSON_WAR_SEAL_TOGGLE_SOUND_PITCH
                );
            }
            return;
        }
        if (lockedOut) {
            return;
        }
        player.m_7292_(new MobEffectInstance(AnankeEffects.BURNING_SPIRIT.get(), -1, 0, false, true, true));
        player.m_36335_().m_41524_(AnankeItems.CRIMSON_WAR_SEAL.get(), CRIMSON_WAR_SEAL_LOCKOUT_TICKS);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, CRIMSON_WAR_SEAL_TOGGLE_SOUND_VOLUME, CRIMSON_WAR_SEAL_TOGGLE_SOUND_PITCH);
        AnankeNetwork.sendRelicAbilityActivated(player);
    }
}
