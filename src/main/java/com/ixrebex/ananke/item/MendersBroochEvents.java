/*
 * At HIGH priority, raises every heal a player receives by 20 percent when slot index 0 of the
 * body slot holds the Mender's Brooch.
 */
package com.ixrebex.ananke.item;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke")
public final class MendersBroochEvents {
    private MendersBroochEvents() {
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingHeal(LivingHealEvent event) {
        if (!(event.getEntity() instanceof Player player) || !PassiveCurioItem.isEquipped(player, "body", AnankeItems.MENDERS_BROOCH.get())) {
            return;
        }

        // Multiplies rather than adds, so a heal of 5 becomes 6 and a heal of 0 stays 0.
        event.setAmount(event.getAmount() * 1.20F);
    }
}
