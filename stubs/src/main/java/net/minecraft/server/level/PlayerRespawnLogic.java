// Stand-in for Minecraft's PlayerRespawnLogic: only what Ananke calls; not the game's code.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

public final class PlayerRespawnLogic {
    private PlayerRespawnLogic() {
    }

    /**
     * A spot in the chunk on top of its highest solid block with two free blocks above, or null
     * when the chunk holds no such block.
     */
    public static BlockPos getSpawnPosInChunk(ServerLevel level, ChunkPos chunk) {
        BlockPos best = null;
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                int x = chunk.getMinBlockX() + dx;
                int z = chunk.getMinBlockZ() + dz;
                for (int y = 319; y >= -64; y--) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (level.getBlockState(pos).getBlock().isSolid()) {
                        BlockPos above = pos.above();
                        if (!level.getBlockState(above).getBlock().isSolid()
                                && !level.getBlockState(above.above()).getBlock().isSolid()
                                && (best == null || above.getY() > best.getY())) {
                            best = above;
                        }
                        break;
                    }
                }
            }
        }
        return best;
    }

    public static BlockPos m_183932_(ServerLevel level, ChunkPos chunk) {
        return getSpawnPosInChunk(level, chunk);
    }
}
