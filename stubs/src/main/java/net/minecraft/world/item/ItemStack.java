// Stand-in for Minecraft's ItemStack: only what Ananke calls; not the game's code.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

/** An item, a count and an optional NBT tag. A null item or a count of 0 or less is empty. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    public static final ItemStack f_41583_ = EMPTY;

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public boolean m_41619_() {
        return isEmpty();
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Item m_41720_() {
        return getItem();
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public int m_41613_() {
        return getCount();
    }

    /**
     * Calls on EMPTY are ignored here; Minecraft's setCount stores the count on any stack.
     */
    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void m_41774_(int amount) {
        shrink(amount);
    }

    public int getMaxStackSize() {
        return getItem().getMaxStackSize();
    }

    /**
     * Carries only item, count and tag; Minecraft's copy also keeps the pop animation time and
     * Forge capability data.
     */
    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.copy();
        return copy;
    }

    public ItemStack m_41777_() {
        return copy();
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(newCount);
        return copy;
    }

    public ItemStack m_255036_(int newCount) {
        return copyWithCount(newCount);
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean m_150930_(Item other) {
        return is(other);
    }

    public boolean is(TagKey<Item> itemTag) {
        return !isEmpty() && itemTag.contains(BuiltInRegistries.ITEM.getKey(item));
    }

    public boolean m_204117_(TagKey<Item> itemTag) {
        return is(itemTag);
    }

    public float getDestroySpeed(BlockState state) {
        return getItem().getDestroySpeed(this, state);
    }

    public float m_41691_(BlockState state) {
        return getDestroySpeed(state);
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return getItem().isCorrectToolForDrops(state);
    }

    public boolean m_41735_(BlockState state) {
        return isCorrectToolForDrops(state);
    }

    public CompoundTag getTag() {
        return tag;
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    /** The compound under key in this stack's tag, made (and stored) when missing. */
    public CompoundTag getOrCreateTagElement(String key) {
        CompoundTag root = getOrCreateTag();
        if (root.m_128425_(key, 10)) {
            return root.m_128469_(key);
        }
        CompoundTag child = new CompoundTag();
        root.m_128365_(key, child);
        return child;
    }

    public CompoundTag m_41698_(String key) {
        return getOrCreateTagElement(key);
    }

    /** Writes id, Count and tag into out. */
    public CompoundTag save(CompoundTag out) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(getItem());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128405_("Count", getCount());
        if (tag != null) {
            out.m_128365_("tag", tag.copy());
        }
        return out;
    }

    /** Reads a stack written by {@link #save}; unknown items give EMPTY. */
    public static ItemStack of(CompoundTag in) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.m_135820_(in.m_128461_("id")));
        if (item == null) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        if (in.m_128425_("tag", 10)) {
            stack.tag = in.m_128469_("tag").copy();
        }
        return stack;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
