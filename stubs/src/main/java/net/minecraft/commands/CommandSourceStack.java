// Stand-in for Minecraft's CommandSourceStack: only what Ananke calls; not the game's code.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Who runs a command: an entity (or none, for the console), its level and server, a permission
 * level (0..4; operators have 2 and more). Feedback goes to the output sink (default: printed to
 * System.out) and is also kept in lists a caller can read.
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    public static final Consumer<Component> PRINT = c -> System.out.println(c.getString());

    private final Entity entity;
    private final ServerLevel level;
    private final MinecraftServer server;
    private final int permissionLevel;
    private final String textName;
    private Consumer<Component> output;
    private final List<Component> messages = new ArrayList<>();
    private final List<Component> successMessages = new ArrayList<>();
    private final List<Component> failureMessages = new ArrayList<>();

    public CommandSourceStack(Entity entity, ServerLevel level, MinecraftServer server, int permissionLevel,
                              String textName, Consumer<Component> output) {
        this.entity = entity;
        this.level = level;
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.output = output == null ? PRINT : output;
    }

    /** A source standing as the player, e.g. forPlayer(player, 4) for an operator. */
    public static CommandSourceStack forPlayer(ServerPlayer player, int permissionLevel) {
        ServerLevel level = player.m_284548_();
        return new CommandSourceStack(player, level, level == null ? null : level.m_7654_(), permissionLevel,
                player.m_5446_().getString(), PRINT);
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public boolean m_6761_(int level) {
        return hasPermission(level);
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        return getPlayerOrException();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public MinecraftServer m_81377_() {
        return getServer();
    }

    /** The supplier is asked once; allowLogging (tell other operators) has no effect here. */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        Component component = message.get();
        successMessages.add(component);
        messages.add(component);
        output.accept(component);
    }

    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        sendSuccess(message, allowLogging);
    }

    public void sendFailure(Component message) {
        failureMessages.add(message);
        messages.add(message);
        output.accept(message);
    }

    public void m_81352_(Component message) {
        sendFailure(message);
    }

    /** All feedback so far as plain text, one entry per message. */
    public List<String> getFeedbackText() {
        List<String> out = new ArrayList<>();
        for (Component message : messages) {
            out.add(message.getString());
        }
        return out;
    }
}
