// Stand-in for Curios' ICuriosHelper: only what Ananke calls; not the mod's code.
package top.theillusivec4.curios.api.type.util;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;

import java.util.Optional;
import java.util.function.Predicate;

public interface ICuriosHelper {
    /** The stack at that slot (possibly empty); empty Optional when the wearer has no such slot. */
    Optional<SlotResult> findCurio(LivingEntity entity, String identifier, int index);

    Optional<SlotResult> findFirstCurio(LivingEntity entity, Item item);

    Optional<SlotResult> findFirstCurio(LivingEntity entity, Predicate<ItemStack> filter);

    /** The slot exists and the stack may go there: in tag curios:<slot> and accepted by the item's canEquip. */
    boolean isStackValid(SlotContext context, ItemStack stack);
}
