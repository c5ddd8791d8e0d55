// Stand-in for Curios' CuriosApi: only what Ananke calls; not the mod's code.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.CuriosHost;
import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.util.ICuriosHelper;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

public final class CuriosApi {
    private static final ICuriosHelper HELPER = new ICuriosHelper() {
        @Override
        public Optional<SlotResult> findCurio(LivingEntity entity, String identifier, int index) {
            return getCuriosInventory(entity).flatMap(handler -> handler.findCurio(identifier, index));
        }

        @Override
        public Optional<SlotResult> findFirstCurio(LivingEntity entity, Item item) {
            return getCuriosInventory(entity).flatMap(handler -> handler.findFirstCurio(item));
        }

        @Override
        public Optional<SlotResult> findFirstCurio(LivingEntity entity, Predicate<ItemStack> filter) {
            return getCuriosInventory(entity).flatMap(handler -> handler.findFirstCurio(filter));
        }

        @Override
        public boolean isStackValid(SlotContext context, ItemStack stack) {
            return CuriosHost.isStackValid(context, stack);
        }
    };

    private CuriosApi() {
    }

    public static ICuriosHelper getCuriosHelper() {
        return HELPER;
    }

    /** The wearer's curios inventory; empty for entities without one (only players have one). */
    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return CuriosHost.getInventory(entity);
    }

    /** Slot types whose curios tag holds the stack's item. */
    public static Map<String, ISlotType> getItemStackSlots(ItemStack stack, LivingEntity entity) {
        // The entity argument is ignored in this stub, so the result depends on the stack alone;
        // in Curios the wearer's own slots also shape the result.
        return CuriosHost.getItemStackSlots(stack);
    }

    /** The curio behaviour of a stack whose item implements ICurioItem. */
    public static Optional<ICurio> getCurio(ItemStack stack) {
        // Only a stack whose item implements ICurioItem gets a curio here; in Curios the behaviour
        // comes from the stack's capability, so an item with an attached curio capability also has
        // one.
        if (stack.m_41619_() || !(stack.m_41720_() instanceof ICurioItem item)) {
            return Optional.empty();
        }
        return Optional.of(new ICurio() {
            @Override
            public void curioTick(SlotContext context) {
                item.curioTick(context, stack);
            }

            @Override
            public boolean canEquip(SlotContext context) {
                return item.canEquip(context, stack);
            }

            @Override
            public boolean canUnequip(SlotContext context) {
                return item.canUnequip(context, stack);
            }

            @Override
            public SoundInfo getEquipSound(SlotContext context) {
                return item.getEquipSound(context, stack);
            }
        });
    }
}
