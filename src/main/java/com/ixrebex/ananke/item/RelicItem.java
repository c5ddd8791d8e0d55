/*
 * An item that, when used from the main hand on the server, asks RelicCurios.equipFromHand to move
 * it into a curio slot and plays a sound on success. The two-argument constructor passes null
 * tooltip data to the three-argument one.
 */
package com.ixrebex.ananke.item;

import com.ixrebex.ananke.compat.curios.RelicCurios;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class RelicItem extends AnankeItem {
    public RelicItem(Properties properties, AnankeRarity rarity) {
        this(properties, rarity, null);
    }

    public RelicItem(Properties properties, AnankeRarity rarity, AnankeTooltipData tooltipData) {
        super(properties, rarity, tooltipData);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Off-hand use never equips, even when equipping would succeed, and any failure returns
        // the second result form with the stack unchanged.
        if (!level.f_46443_
                && hand == InteractionHand.MAIN_HAND
                && RelicCurios.equipFromHand(player, stack)) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11871_,
                    SoundSource.PLAYERS, 0.5F, 1.0F);
            return InteractionResultHolder.m_19092_(stack, false);
        }
        return InteractionResultHolder.m_19098_(stack);
    }
}
