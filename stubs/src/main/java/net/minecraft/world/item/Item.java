// Stand-in for Minecraft's Item: only what Ananke calls; not the game's code.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** An item kind: max stack size and rarity; named by its registry id. */
public class Item implements ItemLike {
    private final int maxStackSize;
    private final Rarity rarity;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public ResourceLocation id() {
        return BuiltInRegistries.ITEM.getKey(this);
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public int m_41459_() {
        return getMaxStackSize();
    }

    /** "item.<namespace>.<path>", or "item.unregistered" before registration. */
    public String getDescriptionId() {
        ResourceLocation id = id();
        return id == null ? "item.unregistered" : "item." + id.toString().replace(':', '.');
    }

    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(getDescriptionId());
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /**
     * Always passes with the held stack; Minecraft's Item instead starts eating when the item has
     * food properties.
     */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.m_21120_(hand));
    }

    /** Mining speed against state; 1 for items that are not tools. */
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return 1.0F;
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return false;
    }

    /**
     * Gives the full namespaced id, where Minecraft's Item gives only the id's path.
     */
    @Override
    public String toString() {
        ResourceLocation id = id();
        return id == null ? super.toString() : id.toString();
    }

    public static class Properties {
        private int maxStackSize = 64;
        private Rarity rarity = Rarity.COMMON;

        public Properties stacksTo(int size) {
            this.maxStackSize = size;
            return this;
        }

        public Properties m_41487_(int size) {
            return stacksTo(size);
        }

        public Properties rarity(Rarity value) {
            this.rarity = value;
            return this;
        }

        public Properties m_41497_(Rarity value) {
            return rarity(value);
        }
    }
}
