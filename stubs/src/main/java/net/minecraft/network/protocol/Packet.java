// Stand-in for Minecraft's Packet: only what Ananke calls; not the game's code.
package net.minecraft.network.protocol;

/** A message for a listener of type T; in the stand-in packets stay in-process. */
public interface Packet<T> {
    /** Applies this packet to the receiving side's listener. */
    default void handle(T listener) {
    }
}
