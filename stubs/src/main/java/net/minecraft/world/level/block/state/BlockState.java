// Stand-in for Minecraft's BlockState: only what Ananke calls; not the game's code.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

/** A block with its property values. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() {
        return block;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        // A property missing from the state yields the property's default here, where the game
        // throws IllegalArgumentException.
        return value == null ? property.defaultValue() : (T) value;
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        return getValue(property);
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean m_60713_(Block other) {
        return is(other);
    }

    public boolean is(TagKey<Block> tag) {
        return tag.contains(block.id());
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return is(tag);
    }

    public boolean isAir() {
        // Only Blocks.AIR counts as air here, while the game also treats cave air and void air as
        // air.
        return block == Blocks.AIR;
    }

    public boolean m_60795_() {
        return isAir();
    }

    /** Hardness; -1 means unbreakable. */
    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return block.getDestroyTime();
    }

    public float m_60800_(BlockGetter level, BlockPos pos) {
        return getDestroySpeed(level, pos);
    }

    public boolean requiresCorrectToolForDrops() {
        return block.requiresCorrectToolForDrops();
    }

    public boolean m_60834_() {
        return requiresCorrectToolForDrops();
    }

    /** Fraction of the block broken per tick with the player's main-hand item (its speed through BreakSpeed). */
    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
        float hardness = getDestroySpeed(level, pos);
        if (hardness < 0.0F) {
            return 0.0F;
        }
        if (hardness == 0.0F) {
            return 1.0F;
        }
        ItemStack tool = player.m_21205_();
        boolean canHarvest = !requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(this);
        return player.getDigSpeed(this, pos) / hardness / (canHarvest ? 30.0F : 100.0F);
    }

    public float m_60625_(Player player, BlockGetter level, BlockPos pos) {
        return getDestroyProgress(player, level, pos);
    }

    /** Whether this is a solid full block (a block that would stop a player rising into it). */
    public boolean isSolidFullBlock(BlockGetter level, BlockPos pos) {
        return block.isSolid();
    }

    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return isSolidFullBlock(level, pos);
    }

    public FluidState getFluidState() {
        return block.getFluidState(this);
    }

    public FluidState m_60819_() {
        return getFluidState();
    }

    @Override
    public String toString() {
        return "BlockState{" + block.id() + (values.isEmpty() ? "" : " " + values) + "}";
    }
}
