/*
 * On use, opens the Patchouli book BOOK_ID, but only server-side, for a ServerPlayer and when the
 * patchouli mod is loaded. In every other case the use just returns the held stack.
 */
package com.ixrebex.ananke.item;

import com.ixrebex.ananke.compat.patchouli.PatchouliCompat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

public final class CodexOfTheFatesItem extends AnankeItem {
    public static final ResourceLocation BOOK_ID = ResourceLocation.fromNamespaceAndPath("ananke", "codex_of_the_fates");

    public CodexOfTheFatesItem(Item.Properties properties, AnankeRarity rarity, AnankeTooltipData tooltipData) {
        super(properties, rarity, tooltipData);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer && ModList.get().isLoaded("patchouli")) {
            PatchouliCompat.openBook(serverPlayer, BOOK_ID);
        }
        // The second argument is level.f_46443_, so the client and server sides of the same use
        // build different results around the same stack.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
