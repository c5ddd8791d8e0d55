/*
 * Manages one relic in index 0 of the Curios relic slot for a player: reading it, moving it in
 * from a held stack, and moving it back to the main inventory. equipFromHand and
 * unequipToInventory fetch the player's Curios inventory handler and return false when it is
 * absent. equip and unequip then re-read the slot through getEquippedRelic and refuse when it is
 * already filled or already empty. Every failing check returns before any stack or slot is
 * changed.
 */
package com.ixrebex.ananke.compat.curios;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class RelicCurios {
    private RelicCurios() {
    }

    /**
     * Returns the stack in relic slot 0, or ItemStack.f_41583_ when Curios finds nothing there.
     */
    public static ItemStack getEquippedRelic(Player player) {
        return CuriosApi.getCuriosHelper()
                .findCurio(player, AnankeCuriosSlots.RELIC_SLOT_ID, 0)
                .map(SlotResult::stack)
                .orElse(ItemStack.f_41583_);
    }

    public static boolean equipFromHand(Player player, ItemStack stack) {
        // Rejects the stack unless Curios lists the relic slot among the slots it may go in for
        // this player.
        if (stack.m_41619_() || !CuriosApi.getItemStackSlots(stack, player).containsKey(AnankeCuriosSlots.RELIC_SLOT_ID)) {
            return false;
        }

        return CuriosApi.getCuriosInventory(player)
                .map(handler -> equip(handler, player, stack))
                .orElse(false);
    }

    public static boolean unequipToInventory(Player player) {
        return CuriosApi.getCuriosInventory(player)
                .map(handler -> unequip(handler, player))
                .orElse(false);
    }

    public static boolean hasRelic(Player player) {
        return !getEquippedRelic(player).m_41619_();
    }

    public static boolean isEquipped(Player player, Item relic) {
        return getEquippedRelic(player).m_150930_(relic);
    }

    private static boolean equip(ICuriosItemHandler handler, Player player, ItemStack handStack) {
        ItemStack equipped = getEquippedRelic(player);
        if (!equipped.m_41619_()) {
            return false;
        }

        // Curios validates the hand stack against relic slot 0 for this player before anything
        // moves.
        SlotContext context = new SlotContext(AnankeCuriosSlots.RELIC_SLOT_ID, player, 0, false, true);
        if (!CuriosApi.getCuriosHelper().isStackValid(context, handStack)) {
            return false;
        }

        // The slot receives the result of m_255036_(1), and only after that is m_41774_(1) applied
        // to the hand stack.
        ItemStack relic = handStack.m_255036_(1);
        handler.setEquippedCurio(AnankeCuriosSlots.RELIC_SLOT_ID, 0, relic);
        handStack.m_41774_(1);
        return true;
    }

    private static boolean unequip(ICuriosItemHandler handler, Player player) {
        ItemStack equipped = getEquippedRelic(player);
        if (equipped.m_41619_()) {
            return false;
        }

        // Items with no curio capability count as removable because of orElse(true).
        if (!CuriosApi.getCurio(equipped)
                .map(curio -> curio.canUnequip(AnankeCuriosSlots.RELIC_SLOT_ID, player))
                .orElse(true)) {
            return false;
        }

        // A negative index from m_36062_ means no slot is offered, and the relic stays equipped.
        int freeSlot = player.m_150109_().m_36062_();
        if (freeSlot < 0) {
            return false;
        }

        // The copy goes into the inventory before the relic slot is set to ItemStack.f_41583_, and
        // both happen only after every check has passed.
        player.m_150109_().m_6836_(freeSlot, equipped.m_41777_());
        handler.setEquippedCurio(AnankeCuriosSlots.RELIC_SLOT_ID, 0, ItemStack.f_41583_);
        return true;
    }
}
