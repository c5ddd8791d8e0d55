/*
 * Gives a player a full collision shape, the one Shapes.m_83144_ returns, on LiquidBlock states
 * whose f_54688_ value is 0. It does so only when LavaBootsEvents.canStandOnLavaSurface allows it
 * for the block's fluid state. The injection runs at RETURN, so the vanilla shape is computed
 * first and stays whenever any check fails.
 */
package com.ixrebex.ananke.mixin;

import com.ixrebex.ananke.item.LavaBootsEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LiquidBlock.class)
public abstract class LavaBootsLavaSurfaceCollisionMixin {
    /**
     * Built once and returned for every match; it is also the shape handed to m_6513_, so the
     * position test checks the same shape that is returned.
     */
    private static final VoxelShape ANANKE$SOURCE_LAVA_SURFACE = Shapes.m_83144_();

    @Inject(method = "getCollisionShape", at = @At("RETURN"), cancellable = true)
    private void ananke$useFullSourceLavaSurface(
            BlockState state,
            BlockGetter level,
            BlockPos pos,
            CollisionContext context,
            CallbackInfoReturnable<VoxelShape> cir
    ) {
        // The order matters: player is only bound once both instanceof tests pass. Non-entity
        // contexts, non-players and any nonzero f_54688_ drop out before the boots check and the
        // m_6513_ position test run.
        if (!(context instanceof EntityCollisionContext entityContext)
                || !(entityContext.m_193113_() instanceof Player player)
                || state.m_61143_(LiquidBlock.f_54688_) != 0
                || !LavaBootsEvents.canStandOnLavaSurface(player, state.m_60819_())
                || !context.m_6513_(ANANKE$SOURCE_LAVA_SURFACE, pos, true)) {
            return;
        }

        // Lava Boots let the player stand on source lava as on a full block.
        cir.setReturnValue(ANANKE$SOURCE_LAVA_SURFACE);
    }
}
