// Stand-in for Minecraft's ClientGamePacketListener: only what Ananke calls; not the game's code.
package net.minecraft.network.protocol.game;

/** The client side's receiver of game packets. */
public interface ClientGamePacketListener {
}
