// Stand-in for Forge's IEventBus: only what Ananke calls; not the event bus's code.
package net.minecraftforge.eventbus.api;

import java.io.Serializable;
import java.util.function.Consumer;

/**
 * register scans @SubscribeEvent methods (static ones for a Class, instance ones for an object);
 * addListener takes a consumer whose event type is read from the lambda or given explicitly;
 * post runs the listeners in priority order and returns the cancel state.
 */
public interface IEventBus {
    /** A consumer the bus can read the event type from (lambdas and method references are serializable here). */
    @FunctionalInterface
    interface TypedListener<T> extends Consumer<T>, Serializable {
    }

    void register(Object target);

    void unregister(Object target);

    <T extends Event> void addListener(TypedListener<T> consumer);

    <T extends Event> void addListener(EventPriority priority, TypedListener<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, TypedListener<T> consumer);

    /** For a plain Consumer the type is read from its class (anonymous or named classes); lambdas should use Class overloads. */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    /** Runs the listeners; returns true when the event ended canceled. */
    boolean post(Event event);
}
