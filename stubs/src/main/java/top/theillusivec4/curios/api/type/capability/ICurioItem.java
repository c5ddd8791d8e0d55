// Stand-in for Curios' ICurioItem: only what Ananke calls; not the mod's code.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

import java.util.UUID;

/** Curio behaviour implemented on an Item; the stand-in calls these on equip, unequip and each wearer tick. */
public interface ICurioItem {
    default void curioTick(SlotContext context, ItemStack stack) {
    }

    default void onEquip(SlotContext context, ItemStack prevStack, ItemStack stack) {
    }

    default void onUnequip(SlotContext context, ItemStack newStack, ItemStack stack) {
    }

    default boolean canEquip(SlotContext context, ItemStack stack) {
        return true;
    }

    default boolean canUnequip(SlotContext context, ItemStack stack) {
        return true;
    }

    /** Modifiers applied to the wearer while the stack is in that slot (removed when it leaves). */
    default Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext context, UUID uuid, ItemStack stack) {
        return ImmutableMultimap.of();
    }

    default ICurio.SoundInfo getEquipSound(SlotContext context, ItemStack stack) {
        return null;
    }

    default boolean showAttributesTooltip(String identifier, ItemStack stack) {
        return true;
    }
}
