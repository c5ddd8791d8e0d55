// Stand-in for Curios' SlotContext: only what Ananke calls; not the mod's code.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

/** Which slot: its type id, the wearer, the index within the type, cosmetic and visible flags. */
public record SlotContext(String identifier, LivingEntity entity, int index, boolean cosmetic, boolean visible) {
}
