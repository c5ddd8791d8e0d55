/*
 * Defines a curio item that fits one named Curios slot, grants one configurable attribute modifier
 * while worn there, and can be equipped straight from the hand. Use on the server runs
 * tryQuickEquip, which checks the stack's allowed slots, Curios validity and that index 0 of the
 * slot is empty before placing the stack. getAttributeModifiers keys its modifier by the UUID
 * Curios supplies for the slot, and onUnequip corrects health when the attribute is the one
 * compared there. The static isEquipped is what the event classes call to test index 0 of a slot
 * for a given item.
 */
package com.ixrebex.ananke.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class PassiveCurioItem extends AnankeItem implements ICurioItem {
    /**
     * Curios slot identifier that canEquip, tryQuickEquip and getAttributeModifiers all compare
     * against.
     */
    private final String allowedSlot;
    /**
     * May be null, in which case the item grants no modifier.
     */
    private final Attribute attribute;
    private final double amount;
    private final AttributeModifier.Operation operation;
    private final String modifierName;

    public PassiveCurioItem(Properties properties, AnankeRarity rarity, AnankeTooltipData tooltipData, String allowedSlot,
                            Attribute attribute, double amount, AttributeModifier.Operation operation, String modifierName) {
        super(properties, rarity, tooltipData);
        this.allowedSlot = allowedSlot;
        this.attribute = attribute;
        this.amount = amount;
        this.operation = operation;
        this.modifierName = modifierName;
    }

    @Override
    public boolean canEquip(SlotContext context, ItemStack stack) {
        return allowedSlot.equals(context.identifier());
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && tryQuickEquip(player, stack)) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11675_, SoundSource.PLAYERS, 1.0F, 1.0F);
            return InteractionResultHolder.m_19092_(stack, false);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext context, ItemStack stack) {
        return new ICurio.SoundInfo(SoundEvents.f_11675_, 1.0F, 1.0F);
    }

    private boolean tryQuickEquip(Player player, ItemStack handStack) {
        // An empty stack, or one whose Curios slot map has no allowedSlot key, cannot be
        // quick-equipped.
        if (handStack.m_41619_() || !CuriosApi.getItemStackSlots(handStack, player).containsKey(allowedSlot)) {
            return false;
        }

        boolean stackCanGoInAllowedSlot = CuriosApi.getCuriosHelper()
                .isStackValid(new SlotContext(allowedSlot, player, 0, false, true), handStack);
        if (!stackCanGoInAllowedSlot) {
            return false;
        }

        boolean allowedSlotIsEmpty = CuriosApi.getCuriosHelper().findCurio(player, allowedSlot, 0)
                .map(slot -> slot.stack().m_41619_())
                .orElse(true);
        if (!allowedSlotIsEmpty) {
            return false;
        }

        // Without a curios inventory nothing moves and the equip reports false.
        return CuriosApi.getCuriosInventory(player).map(handler -> {
            // Both calls take a count of 1: the slot is filled from the hand stack before the hand
            // stack is changed.
            handler.setEquippedCurio(allowedSlot, 0, handStack.m_255036_(1));
            handStack.m_41774_(1);
            return true;
        }).orElse(false);
    }

    @Override
    public boolean showAttributesTooltip(String identifier, ItemStack stack) {
        return false;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext context, UUID slotUuid, ItemStack stack) {
        // Any other slot, or a null attribute, yields an empty multimap.
        if (allowedSlot.equals(context.identifier()) && attribute != null) {
            return ImmutableMultimap.of(attribute, new AttributeModifier(slotUuid, modifierName, amount, operation));
        }
        return ImmutableMultimap.of();
    }

    @Override
    public void onUnequip(SlotContext context, ItemStack newStack, ItemStack stack) {
        // Only when the worn attribute is the one compared here and the entity is a server player.
        if (attribute == Attributes.f_22276_ && context.entity() instanceof ServerPlayer player) {
            clampHealthToCurrentMax(player);
        }
    }

    private static void clampHealthToCurrentMax(ServerPlayer player) {
        // If the first value exceeds the second, it is lowered to match, e.g. 24 against 20
        // becomes 20.
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    /**
     * Looks only at index 0 of slotId; a missing curio or a different item gives false.
     */
    public static boolean isEquipped(Player player, String slotId, Item item) {
        return CuriosApi.getCuriosHelper().findCurio(player, slotId, 0)
                .map(slot -> slot.stack().m_150930_(item))
                .orElse(false);
    }
}
