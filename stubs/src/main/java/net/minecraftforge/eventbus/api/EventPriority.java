// Stand-in for Forge's EventPriority: only what Ananke calls; not the event bus's code.
package net.minecraftforge.eventbus.api;

/** Listener order on post: HIGHEST first, LOWEST last. */
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
