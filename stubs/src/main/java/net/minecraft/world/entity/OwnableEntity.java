// Stand-in for Minecraft's OwnableEntity: only what Ananke calls; not the game's code.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    /** getOwnerUUID: null when the entity has no owner. */
    UUID m_21805_();
}
