// Stand-in for Curios' own machinery (slot registry, inventories, ticking): not the mod's code.
package top.theillusivec4.curios;

import com.google.common.collect.Multimap;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.SlotTypeMessage;
import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Predicate;

/**
 * Slot types registered over IMC ("register_type"/"modify_type" with a SlotTypeMessage), one
 * curios inventory per player, slot validity from the item tags curios:&lt;slot&gt; (and
 * curios:curio for every slot), and a LivingTickEvent handler that ticks worn curios
 * (register with bus.register(CuriosHost.class) on the Forge bus).
 */
public final class CuriosHost {
    private static final Map<String, SlotType> SLOT_TYPES = new LinkedHashMap<>();
    private static final Map<LivingEntity, Inventory> INVENTORIES = new WeakHashMap<>();
    private static final Map<String, TagKey<Item>> TAGS = new LinkedHashMap<>();

    private CuriosHost() {
    }

    public record SlotType(String getIdentifier, int getSize, boolean isVisible, ResourceLocation getIcon) implements ISlotType {
    }

    /** Handles one IMC message sent to "curios"; returns whether it was understood. */
    public static boolean handleImc(String method, Object message) {
        if (("register_type".equals(method) || "modify_type".equals(method)) && message instanceof SlotTypeMessage slot) {
            registerSlotType(slot);
            return true;
        }
        return false;
    }

    /** A type registered again keeps the larger size; it is hidden if any registration hides it. */
    public static void registerSlotType(SlotTypeMessage message) {
        SlotType old = SLOT_TYPES.get(message.getIdentifier());
        SlotType type = old == null
                ? new SlotType(message.getIdentifier(), message.getSize(), message.isVisible(), message.getIcon())
                : new SlotType(old.getIdentifier(), Math.max(old.getSize(), message.getSize()),
                old.isVisible() && message.isVisible(), message.getIcon() != null ? message.getIcon() : old.getIcon());
        SLOT_TYPES.put(type.getIdentifier(), type);
    }

    /** Forgets slot types and inventories (for tests that load the mod again). */
    public static void reset() {
        SLOT_TYPES.clear();
        INVENTORIES.clear();
    }

    /**
     * Players have a curios inventory; other entities have none. The client's player sees the
     * curios of the server player it plays as (what Curios' sync gives it).
     */
    public static Optional<ICuriosItemHandler> getInventory(LivingEntity entity) {
        if (!(entity instanceof Player)) {
            return Optional.empty();
        }
        if (entity instanceof net.minecraft.client.player.AbstractClientPlayer && host.HostSettings.clientPlayer() != null) {
            entity = host.HostSettings.clientPlayer();
        }
        // Curios keeps the inventory as an entity capability that it syncs to clients, but this
        // stub keeps one map entry per entity that both sides share.
        return Optional.of(INVENTORIES.computeIfAbsent(entity, Inventory::new));
    }

    public static TagKey<Item> slotTag(String identifier) {
        return TAGS.computeIfAbsent(identifier,
                id -> TagKey.m_203882_(Registries.f_256913_, ResourceLocation.fromNamespaceAndPath("curios", id)));
    }

    /** Whether the item is tagged for the slot (curios:&lt;slot&gt; or curios:curio). */
    public static boolean isTaggedFor(String identifier, ItemStack stack) {
        return !stack.m_41619_() && (stack.m_204117_(slotTag(identifier)) || stack.m_204117_(slotTag("curio")));
    }

    public static boolean isStackValid(SlotContext context, ItemStack stack) {
        SlotType type = SLOT_TYPES.get(context.identifier());
        if (type == null || context.index() < 0 || context.index() >= type.getSize() || !isTaggedFor(context.identifier(), stack)) {
            return false;
        }
        return !(stack.m_41720_() instanceof ICurioItem curio) || curio.canEquip(context, stack);
    }

    public static Map<String, ISlotType> getItemStackSlots(ItemStack stack) {
        Map<String, ISlotType> out = new LinkedHashMap<>();
        for (SlotType type : SLOT_TYPES.values()) {
            if (isTaggedFor(type.getIdentifier(), stack)) {
                out.put(type.getIdentifier(), type);
            }
        }
        return out;
    }

    /** The UUID the attribute modifiers of that slot are keyed on. */
    public static UUID slotUuid(SlotContext context) {
        return UUID.nameUUIDFromBytes(("curios:" + context.identifier() + ":" + context.index()).getBytes(StandardCharsets.UTF_8));
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        Inventory inventory = INVENTORIES.get(event.getEntity());
        if (inventory != null) {
            inventory.tick();
        }
    }

    /** A wearer's slots; equipping and unequipping run the ICurioItem callbacks and move attribute modifiers. */
    public static final class Inventory implements ICuriosItemHandler {
        private final LivingEntity wearer;
        private final Map<String, List<ItemStack>> stacks = new LinkedHashMap<>();

        Inventory(LivingEntity wearer) {
            this.wearer = wearer;
        }

        /** Grows the stack lists to the registered slot sizes. */
        private List<ItemStack> slots(String identifier) {
            SlotType type = SLOT_TYPES.get(identifier);
            if (type == null) {
                return null;
            }
            List<ItemStack> list = stacks.computeIfAbsent(identifier, id -> new ArrayList<>());
            while (list.size() < type.getSize()) {
                list.add(ItemStack.f_41583_);
            }
            return list;
        }

        private SlotContext context(String identifier, int index) {
            SlotType type = SLOT_TYPES.get(identifier);
            return new SlotContext(identifier, wearer, index, false, type == null || type.isVisible());
        }

        @Override
        public Map<String, List<ItemStack>> getCurios() {
            Map<String, List<ItemStack>> out = new LinkedHashMap<>();
            for (String id : SLOT_TYPES.keySet()) {
                out.put(id, Collections.unmodifiableList(slots(id)));
            }
            return out;
        }

        @Override
        public ItemStack getStackInSlot(String identifier, int index) {
            List<ItemStack> list = slots(identifier);
            return list == null || index < 0 || index >= list.size() ? ItemStack.f_41583_ : list.get(index);
        }

        @Override
        public void setEquippedCurio(String identifier, int index, ItemStack stack) {
            List<ItemStack> list = slots(identifier);
            if (list == null || index < 0 || index >= list.size()) {
                return;
            }
            ItemStack old = list.get(index);
            ItemStack next = stack == null ? ItemStack.f_41583_ : stack;
            SlotContext context = context(identifier, index);
            list.set(index, next);
            // Curios finds changed slots during its own entity tick, posts a change event, then
            // moves attribute modifiers and calls onUnequip and onEquip there. This stub does the
            // modifier moves and the calls at once when a slot is set, and it posts no event.
            if (!old.m_41619_() && old.m_41720_() instanceof ICurioItem curio) {
                applyModifiers(curio.getAttributeModifiers(context, slotUuid(context), old), false);
                curio.onUnequip(context, next, old);
            }
            if (!next.m_41619_() && next.m_41720_() instanceof ICurioItem curio) {
                applyModifiers(curio.getAttributeModifiers(context, slotUuid(context), next), true);
                curio.onEquip(context, old, next);
            }
        }

        private void applyModifiers(Multimap<Attribute, AttributeModifier> modifiers, boolean add) {
            for (Map.Entry<Attribute, AttributeModifier> entry : modifiers.entries()) {
                AttributeInstance instance = wearer.m_21051_(entry.getKey());
                if (instance == null) {
                    continue;
                }
                UUID id = entry.getValue().getId();
                if (instance.m_22111_(id) != null) {
                    instance.m_22120_(id);
                }
                if (add) {
                    instance.m_22118_(entry.getValue());
                }
            }
        }

        @Override
        public Optional<SlotResult> findCurio(String identifier, int index) {
            List<ItemStack> list = slots(identifier);
            if (list == null || index < 0 || index >= list.size()) {
                return Optional.empty();
            }
            return Optional.of(new SlotResult(context(identifier, index), list.get(index)));
        }

        @Override
        public Optional<SlotResult> findFirstCurio(Item item) {
            return findFirstCurio(stack -> stack.m_150930_(item));
        }

        @Override
        public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
            List<SlotResult> found = findCurios(filter);
            return found.isEmpty() ? Optional.empty() : Optional.of(found.get(0));
        }

        @Override
        public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
            List<SlotResult> out = new ArrayList<>();
            for (String id : SLOT_TYPES.keySet()) {
                List<ItemStack> list = slots(id);
                for (int i = 0; i < list.size(); i++) {
                    if (!list.get(i).m_41619_() && filter.test(list.get(i))) {
                        out.add(new SlotResult(context(id, i), list.get(i)));
                    }
                }
            }
            return out;
        }

        @Override
        public void tick() {
            for (SlotResult result : findCurios(stack -> stack.m_41720_() instanceof ICurioItem)) {
                ((ICurioItem) result.stack().m_41720_()).curioTick(result.slotContext(), result.stack());
            }
        }
    }
}
