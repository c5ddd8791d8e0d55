// Stand-in for Forge's SimpleChannel: only what Ananke calls; not the game's code.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import host.HostSettings;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Messages by id and class. Sending encodes the message into a FriendlyByteBuf, decodes a fresh
 * message from it and calls the handler with a NetworkEvent.Context, all in this process:
 * sendToServer reaches the server side with HostSettings.clientPlayer() as sender; send(target)
 * reaches the in-process client when one exists and the target includes its player. A message
 * registered for one direction is dropped (with a log line) when sent the other way.
 */
public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);

    private record Registration<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                   Function<FriendlyByteBuf, M> decoder,
                                   BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                   Optional<NetworkDirection> direction) {
    }

    /** A sent message, for tests (the last 1000): direction, the decoded copy, the player it concerns, whether a handler ran. */
    public record SentMessage(NetworkDirection direction, Object message, ServerPlayer player, boolean delivered) {
    }

    private static final int MAX_LOG = 1000;

    private final ResourceLocation name;
    private final String protocolVersion;
    private final Map<Integer, Registration<?>> byId = new LinkedHashMap<>();
    private final Map<Class<?>, Registration<?>> byType = new LinkedHashMap<>();
    private final List<SentMessage> log = new ArrayList<>();

    public SimpleChannel(ResourceLocation name, String protocolVersion) {
        this.name = name;
        this.protocolVersion = protocolVersion;
    }

    public synchronized <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                                 Function<FriendlyByteBuf, M> decoder,
                                                 BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
                                                 Optional<NetworkDirection> networkDirection) {
        if (byId.containsKey(index)) {
            throw new IllegalArgumentException("Message id " + index + " already used on channel " + name);
        }
        if (byType.containsKey(messageType)) {
            throw new IllegalArgumentException("Message type " + messageType.getName() + " already registered on channel " + name);
        }
        Registration<M> registration = new Registration<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        byId.put(index, registration);
        byType.put(messageType, registration);
    }

    /** Client to server: the sender is HostSettings.clientPlayer(). */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = HostSettings.clientPlayer();
        deliver(NetworkDirection.PLAY_TO_SERVER, message, sender, sender);
    }

    /** Server to client: reaches the in-process client when the target includes its player. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer clientPlayer = HostSettings.clientPlayer();
        ServerPlayer targetPlayer = target.argument() instanceof ServerPlayer player ? player : clientPlayer;
        if (HostSettings.clientPresent() && reachesClient(target, clientPlayer)) {
            deliver(NetworkDirection.PLAY_TO_CLIENT, message, null, targetPlayer);
        } else {
            registration(message);
            record(new SentMessage(NetworkDirection.PLAY_TO_CLIENT, message, targetPlayer, false));
        }
    }

    /**
     * The sent-message log has no Forge counterpart, and record keeps only the newest MAX_LOG
     * entries, dropping the oldest first.
     */
    public synchronized List<SentMessage> getSentMessages() {
        return Collections.unmodifiableList(new ArrayList<>(log));
    }

    public synchronized void clearSentMessages() {
        log.clear();
    }

    private static boolean reachesClient(PacketDistributor.PacketTarget target, ServerPlayer clientPlayer) {
        PacketDistributor<?> distributor = target.distributor();
        if (distributor == PacketDistributor.ALL || clientPlayer == null) {
            return true;
        }
        if (distributor == PacketDistributor.PLAYER) {
            return target.argument() == clientPlayer;
        }
        if (target.argument() instanceof Entity entity) {
            if (entity == clientPlayer) {
                return distributor == PacketDistributor.TRACKING_ENTITY_AND_SELF;
            }
            // Forge's tracking distributors reach the players within tracking range of the entity,
            // but this stub counts the client as tracking any entity whose m_9236_() equals its
            // player's.
            return entity.m_9236_() == clientPlayer.m_9236_();
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private <M> Registration<M> registration(M message) {
        Registration<?> registration;
        synchronized (this) {
            registration = byType.get(message.getClass());
        }
        if (registration == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " for channel " + name);
        }
        return (Registration<M>) registration;
    }

    private synchronized void record(SentMessage message) {
        if (log.size() >= MAX_LOG) {
            log.remove(0);
        }
        log.add(message);
    }

    /**
     * Forge writes the buffer to the connection and runs the handler on a network thread, but this
     * stub encodes, decodes and calls the handler at once on the sending thread.
     */
    private <M> void deliver(NetworkDirection direction, M message, ServerPlayer sender, ServerPlayer player) {
        Registration<M> registration = registration(message);
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        registration.encoder().accept(message, buffer);
        M copy = registration.decoder().apply(buffer);
        if (registration.direction().isPresent() && registration.direction().get() != direction) {
            LOGGER.warn("Dropped message {} on channel {}: registered for {}, sent {}", registration.type().getSimpleName(), name,
                    registration.direction().get(), direction);
            record(new SentMessage(direction, copy, player, false));
            return;
        }
        record(new SentMessage(direction, copy, player, true));
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        registration.handler().accept(copy, () -> context);
    }
}
