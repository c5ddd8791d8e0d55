/*
 * For a ServerPlayer wearing the chalice in the charm slot, the part of a heal beyond m_21233_
 * minus m_21223_ is added to m_6103_, capped at a quarter of m_21233_ and gated by a countdown
 * stored in PlayerRpgData. The heal handler runs at LOWEST priority. The tick handler lowers that
 * countdown by one each END phase and re-applies the item gate through m_41524_ whenever m_41519_
 * reports none. Both call reconcileOwnedAbsorption first, so the tracked amount never exceeds the
 * player's current m_6103_.
 */
package com.ixrebex.ananke.item;

import com.ixrebex.ananke.player.PlayerRpgData;
import com.ixrebex.ananke.player.PlayerRpgService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke")
public final class ChaliceOfOverflowEvents {
    private static final int COOLDOWN_TICKS = 160;
    private static final float ABSORPTION_CAP_RATIO = 0.25F;

    private ChaliceOfOverflowEvents() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHeal(LivingHealEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0.0F) {
            return;
        }

        if (!PassiveCurioItem.isEquipped(player, "charm", AnankeItems.CHALICE_OF_OVERFLOW.get())) {
            return;
        }

        PlayerRpgService.getData(player).ifPresent(data -> {
            reconcileOwnedAbsorption(player, data);
            if (data.chaliceOfOverflowCooldown() > 0) {
                return;
            }

            float missingHealth = Math.max(0.0F, player.m_21233_() - player.m_21223_());
            float overheal = Math.max(0.0F, event.getAmount() - missingHealth);
            // Example: m_21233_ 20, m_21223_ 18 and a heal of 5 give missing 2 and overheal 3; the
            // cap of 5 minus 4 already tracked leaves 1, so only 1 is converted.
            float remainingCapacity = Math.max(0.0F, player.m_21233_() * ABSORPTION_CAP_RATIO - data.chaliceOfOverflowAbsorption());
            float converted = Math.min(overheal, remainingCapacity);
            if (converted <= 0.0F) {
                return;
            }

            player.m_7911_(player.m_6103_() + converted);
            data.setChaliceOfOverflowAbsorption(data.chaliceOfOverflowAbsorption() + converted);
            data.setChaliceOfOverflowCooldown(COOLDOWN_TICKS);
            player.m_36335_().m_41524_(AnankeItems.CHALICE_OF_OVERFLOW.get(), COOLDOWN_TICKS);
        });
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        PlayerRpgService.getData(player).ifPresent(data -> {
            reconcileOwnedAbsorption(player, data);
            if (data.chaliceOfOverflowCooldown() > 0) {
                if (!player.m_36335_().m_41519_(AnankeItems.CHALICE_OF_OVERFLOW.get())) {
                    player.m_36335_().m_41524_(AnankeItems.CHALICE_OF_OVERFLOW.get(), data.chaliceOfOverflowCooldown());
                }
                data.setChaliceOfOverflowCooldown(data.chaliceOfOverflowCooldown() - 1);
            }
        });
    }

    private static void reconcileOwnedAbsorption(ServerPlayer player, PlayerRpgData data) {
        // Lowers the tracked amount to what the player currently has, so value lost elsewhere
        // frees room under the cap.
        data.setChaliceOfOverflowAbsorption(Math.min(data.chaliceOfOverflowAbsorption(), player.m_6103_()));
    }
}
