/*
 * Owns the mod's single Forge SimpleChannel, named ananke:main, and the helpers that send each
 * packet type on it. register gives every packet class a fixed discriminator and direction. It
 * must run before any helper sends, and both sides must register the same ids for the same
 * classes. Client helpers use sendToServer, while server helpers address one ServerPlayer or every
 * player tracking an entity.
 */
package com.ixrebex.ananke.network;

import com.ixrebex.ananke.player.PlayerRpgSnapshot;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class AnankeNetwork {
    /**
     * Both sides accept only an exact string match, so this value keeps peers with different ids
     * or payload layouts from connecting.
     */
    private static final String PROTOCOL_VERSION = "8";
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(ResourceLocation.fromNamespaceAndPath("ananke", "main"))
            .networkProtocolVersion(() -> PROTOCOL_VERSION)
            .clientAcceptedVersions(PROTOCOL_VERSION::equals)
            .serverAcceptedVersions(PROTOCOL_VERSION::equals)
            .simpleChannel();

    /**
     * No instances; every member is static.
     */
    private AnankeNetwork() {
    }

    /**
     * Ids 0 through 12 are each used once. The Optional direction makes Forge accept each message
     * only one way: five packets toward the server (1, 5, 6, 7, 9) and eight toward the client.
     */
    public static void register() {
        // Id 0 carries the PlayerRpgSnapshot; sync is its sender here.
        CHANNEL.registerMessage(
                0,
                SyncPlayerRpgDataPacket.class,
                SyncPlayerRpgDataPacket::encode,
                SyncPlayerRpgDataPacket::decode,
                SyncPlayerRpgDataPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        // Id 1 is the only packet sent through the generic sendToServer helper below.
        CHANNEL.registerMessage(
                1,
                PurchaseGrowthSkillC2SPacket.class,
                PurchaseGrowthSkillC2SPacket::encode,
                PurchaseGrowthSkillC2SPacket::decode,
                PurchaseGrowthSkillC2SPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
        // Ids 2, 3, 4 and 8 are sent by the helpers below with no-argument constructors, so the
        // message type alone tells the client what happened.
        CHANNEL.registerMessage(
                2,
                LastGraceActivationPacket.class,
                LastGraceActivationPacket::encode,
                LastGraceActivationPacket::decode,
                LastGraceActivationPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                3,
                BulwarkActivationPacket.class,
                BulwarkActivationPacket::encode,
                BulwarkActivationPacket::decode,
                BulwarkActivationPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                4,
                RelicAbilityActivatedPacket.class,
                RelicAbilityActivatedPacket::encode,
                RelicAbilityActivatedPacket::decode,
                RelicAbilityActivatedPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                5,
                AirStepRequestC2SPacket.class,
                AirStepRequestC2SPacket::encode,
                AirStepRequestC2SPacket::decode,
                AirStepRequestC2SPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
        CHANNEL.registerMessage(
                6,
                WideExcavationHitContextC2SPacket.class,
                WideExcavationHitContextC2SPacket::encode,
                WideExcavationHitContextC2SPacket::decode,
                WideExcavationHitContextC2SPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
        CHANNEL.registerMessage(
                7,
                RequestUnequipRelicC2SPacket.class,
                RequestUnequipRelicC2SPacket::encode,
                RequestUnequipRelicC2SPacket::decode,
                RequestUnequipRelicC2SPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
        CHANNEL.registerMessage(
                8,
                RelicUnequipInventoryFullPacket.class,
                RelicUnequipInventoryFullPacket::encode,
                RelicUnequipInventoryFullPacket::decode,
                RelicUnequipInventoryFullPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                9,
                ActivateRelicAbilityC2SPacket.class,
                ActivateRelicAbilityC2SPacket::encode,
                ActivateRelicAbilityC2SPacket::decode,
                ActivateRelicAbilityC2SPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
        CHANNEL.registerMessage(
                10,
                BurningSpiritHealthPaymentPacket.class,
                BurningSpiritHealthPaymentPacket::encode,
                BurningSpiritHealthPaymentPacket::decode,
                BurningSpiritHealthPaymentPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                11,
                SyncFateboundIdentityPacket.class,
                SyncFateboundIdentityPacket::encode,
                SyncFateboundIdentityPacket::decode,
                SyncFateboundIdentityPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        // Id 12 carries the three doubles that sendAttractionImpulse splits out of a Vec3.
        CHANNEL.registerMessage(
                12,
                AttractionImpulsePacket.class,
                AttractionImpulsePacket::encode,
                AttractionImpulsePacket::decode,
                AttractionImpulsePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
    }

    /**
     * Sends only to the given player, not to others tracking them.
     */
    public static void sync(ServerPlayer player, PlayerRpgSnapshot snapshot) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncPlayerRpgDataPacket(snapshot));
    }

    public static void sendToServer(PurchaseGrowthSkillC2SPacket packet) {
        CHANNEL.sendToServer(packet);
    }

    /**
     * Built with no arguments; anything the server needs beyond the message type must come from
     * the connection.
     */
    public static void sendAirStepRequest() {
        CHANNEL.sendToServer(new AirStepRequestC2SPacket());
    }

    /**
     * Passes the center block position and the hit face through unchanged.
     */
    public static void sendWideExcavationHitContext(BlockPos centerPos, Direction hitFace) {
        CHANNEL.sendToServer(new WideExcavationHitContextC2SPacket(centerPos, hitFace));
    }

    public static void requestRelicUnequip() {
        CHANNEL.sendToServer(new RequestUnequipRelicC2SPacket());
    }

    /**
     * The server reads the direction only when the equipped relic is the herald's feather; for
     * other relics the values are ignored.
     */
    public static void requestRelicAbilityActivation(double directionX, double directionZ) {
        CHANNEL.sendToServer(new ActivateRelicAbilityC2SPacket(directionX, directionZ));
    }

    public static void sendRelicUnequipInventoryFull(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new RelicUnequipInventoryFullPacket());
    }

    public static void sendLastGraceActivation(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new LastGraceActivationPacket());
    }

    public static void sendBulwarkActivation(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new BulwarkActivationPacket());
    }

    /**
     * Splits the vector into its three components, since the packet takes three doubles.
     */
    public static void sendAttractionImpulse(ServerPlayer player, Vec3 impulse) {
        CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new AttractionImpulsePacket(impulse.f_82479_, impulse.f_82480_, impulse.f_82481_)
        );
    }

    public static void sendRelicAbilityActivated(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new RelicAbilityActivatedPacket());
    }

    /**
     * health is passed through unchanged as a float.
     */
    public static void sendBurningSpiritHealthPayment(ServerPlayer player, float health) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new BurningSpiritHealthPaymentPacket(health));
    }

    /**
     * Sends the entity's identity to one player. The packet holds both m_19879_ and m_20148_, the
     * same pair the outline mixin uses to query FateboundClientState.get.
     */
    public static void syncFateboundIdentity(
            ServerPlayer player,
            LivingEntity entity,
            int star,
            String prefixKey,
            int color,
            List<ResourceLocation> affixIds
    ) {
        CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SyncFateboundIdentityPacket(entity.m_19879_(), entity.m_20148_(), star, prefixKey, color, affixIds)
        );
    }

    /**
     * Same payload as syncFateboundIdentity, but fanned out by TRACKING_ENTITY to each client
     * tracking the entity rather than to one named player.
     */
    public static void syncFateboundIdentityToTracking(
            LivingEntity entity,
            int star,
            String prefixKey,
            int color,
            List<ResourceLocation> affixIds
    ) {
        CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY.with(() -> entity),
                new SyncFateboundIdentityPacket(entity.m_19879_(), entity.m_20148_(), star, prefixKey, color, affixIds)
        );
    }
}
