// Stand-in for Curios' ICuriosItemHandler: only what Ananke calls; not the mod's code.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

/** One wearer's curio slots: a list of stacks per slot type. */
public interface ICuriosItemHandler {
    /** Slot type id to its stacks (read-only views). */
    Map<String, List<ItemStack>> getCurios();

    ItemStack getStackInSlot(String identifier, int index);

    /** Puts the stack in the slot, unequipping what was there (callbacks and attribute modifiers). */
    void setEquippedCurio(String identifier, int index, ItemStack stack);

    Optional<SlotResult> findCurio(String identifier, int index);

    Optional<SlotResult> findFirstCurio(Item item);

    Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter);

    List<SlotResult> findCurios(Predicate<ItemStack> filter);

    /** Runs curioTick for every worn ICurioItem stack. */
    void tick();
}
