// Stand-in for Minecraft's Block: only what Ananke calls; not the game's code.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** A block kind: hardness, whether it needs the right tool, whether it is solid. */
public class Block {
    private final float destroyTime;
    private final boolean requiresCorrectTool;
    private final boolean solid;
    private final BlockState defaultState;

    public Block(float destroyTime, boolean requiresCorrectTool, boolean solid) {
        this.destroyTime = destroyTime;
        this.requiresCorrectTool = requiresCorrectTool;
        this.solid = solid;
        this.defaultState = new BlockState(this, Map.of());
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public float getDestroyTime() {
        return destroyTime;
    }

    public boolean requiresCorrectToolForDrops() {
        return requiresCorrectTool;
    }

    public boolean isSolid() {
        return solid;
    }

    /** Non-liquid blocks hold no fluid. */
    public FluidState getFluidState(BlockState state) {
        return FluidState.EMPTY;
    }

    public ResourceLocation id() {
        return BuiltInRegistries.BLOCK.getKey(this);
    }

    @Override
    public String toString() {
        return "Block{" + id() + "}";
    }
}
