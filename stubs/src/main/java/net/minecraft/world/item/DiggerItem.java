// Stand-in for Minecraft's DiggerItem: only what Ananke calls; not the game's code.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A mining tool: fast and correct on the blocks of its tag. */
public class DiggerItem extends Item {
    private final float speed;
    private final TagKey<Block> mineable;

    public DiggerItem(float speed, TagKey<Block> mineable, Properties properties) {
        super(properties);
        this.speed = speed;
        this.mineable = mineable;
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return state.is(mineable) ? speed : 1.0F;
    }

    @Override
    public boolean isCorrectToolForDrops(BlockState state) {
        return state.is(mineable);
    }
}
