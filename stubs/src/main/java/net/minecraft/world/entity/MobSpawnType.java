// Stand-in for Minecraft's MobSpawnType: only what Ananke calls; not the game's code.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL,
    CHUNK_GENERATION,
    SPAWNER,
    STRUCTURE,
    EVENT,
    SPAWN_EGG,
    COMMAND,
    PATROL
}
