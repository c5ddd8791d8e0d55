/*
 * Declares this mod's Curios slot types by sending register_type messages to the curios mod during
 * the inter-mod enqueue event on the mod bus. Every slot holds one item; the relic slot is also
 * hidden, and the feet slot carries its own icon. The slot ID constants are public so other code,
 * such as RelicCurios, looks up the same slot names that were registered here.
 */
package com.ixrebex.ananke.compat.curios;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;

import top.theillusivec4.curios.api.SlotTypeMessage;

@Mod.EventBusSubscriber(modid = "ananke", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class AnankeCuriosSlots {
    /**
     * RelicCurios passes this ID to its Curios lookups, so it must stay equal to the name
     * registered below.
     */
    public static final String RELIC_SLOT_ID = "relic";
    public static final String RING_SLOT_ID = "ring";
    public static final String NECKLACE_SLOT_ID = "necklace";
    public static final String BELT_SLOT_ID = "belt";
    public static final String BRACELET_SLOT_ID = "bracelet";
    public static final String FEET_SLOT_ID = "feet";
    public static final String BODY_SLOT_ID = "body";
    public static final String CHARM_SLOT_ID = "charm";

    private static final ResourceLocation FEET_SLOT_ICON = ResourceLocation.fromNamespaceAndPath("ananke", "slot/feet_16x16");

    private AnankeCuriosSlots() {
    }

    @SubscribeEvent
    public static void enqueueCuriosSlotTypes(InterModEnqueueEvent event) {
        // The relic slot is registered on its own because it alone is hidden; each builder is
        // handed to InterModComms inside a supplier rather than built here.
        InterModComms.sendTo("curios", "register_type",
                () -> new SlotTypeMessage.Builder(RELIC_SLOT_ID)
                        .size(1)
                        .hide()
                        .build());

        registerStandardSlot(RING_SLOT_ID);
        registerStandardSlot(NECKLACE_SLOT_ID);
        registerStandardSlot(BELT_SLOT_ID);
        registerStandardSlot(BRACELET_SLOT_ID);
        registerStandardSlot(FEET_SLOT_ID, FEET_SLOT_ICON);
        registerStandardSlot(BODY_SLOT_ID);
        registerStandardSlot(CHARM_SLOT_ID);
    }

    private static void registerStandardSlot(String slotId) {
        InterModComms.sendTo("curios", "register_type",
                () -> new SlotTypeMessage.Builder(slotId)
                        .size(1)
                        .build());
    }

    /**
     * Same as the one-argument overload plus an icon; only the feet slot uses it.
     */
    private static void registerStandardSlot(String slotId, ResourceLocation icon) {
        InterModComms.sendTo("curios", "register_type",
                () -> new SlotTypeMessage.Builder(slotId)
                        .size(1)
                        .icon(icon)
                        .build());
    }
}
