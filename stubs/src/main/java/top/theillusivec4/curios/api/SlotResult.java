// Stand-in for Curios' SlotResult: only what Ananke calls; not the mod's code.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

/** A stack found in a curio slot, with that slot's context. */
public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
