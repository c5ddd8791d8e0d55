// Stand-in for Minecraft's Inventory: only what Ananke calls; not the game's code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.world.item.ItemStack;

/** The player's 36 main slots (0-8 the hotbar) and the selected hotbar slot. */
public class Inventory {
    public static final int INVENTORY_SIZE = 36;

    public final Player player;
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.f_41583_));
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < items.size()) items.set(slot, stack == null ? ItemStack.f_41583_ : stack);
    }

    public void m_6836_(int slot, ItemStack stack) {
        setItem(slot, stack);
    }

    public ItemStack getSelected() {
        return getItem(selected);
    }

    /** getFreeSlot: the first empty slot, or -1. */
    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).m_41619_()) return i;
        }
        return -1;
    }

    public int m_36062_() {
        return getFreeSlot();
    }

    /**
     * add: merges into matching stacks, then fills free slots; the stack shrinks by what fit.
     * Returns true when all of it fit.
     */
    public boolean add(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        for (int i = 0; i < items.size() && !stack.m_41619_(); i++) {
            ItemStack slot = items.get(i);
            if (!slot.m_41619_() && slot.getItem() == stack.getItem() && Objects.equals(slot.getTag(), stack.getTag())) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                if (moved > 0) {
                    slot.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        while (!stack.m_41619_()) {
            int free = getFreeSlot();
            if (free < 0) return false;
            int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
            items.set(free, stack.m_255036_(moved));
            stack.shrink(moved);
        }
        return true;
    }

    public boolean m_36054_(ItemStack stack) {
        return add(stack);
    }

    public int countItem(net.minecraft.world.item.Item item) {
        int count = 0;
        for (ItemStack stack : items) {
            if (!stack.m_41619_() && stack.getItem() == item) count += stack.getCount();
        }
        return count;
    }
}
