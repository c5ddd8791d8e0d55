/*
 * Returns a full-block collision shape for a player on a LiquidBlock state whose f_54688_ value is
 * 0 and whose fluid carries the FluidTags.f_13131_ tag. This applies only while TIDEWALKER_ANKLET
 * is equipped in the "feet" curio slot. Like the lava mixin, it hooks getCollisionShape at RETURN
 * and keeps the vanilla shape whenever a check fails.
 */
package com.ixrebex.ananke.mixin;

import com.ixrebex.ananke.item.AnankeItems;
import com.ixrebex.ananke.item.PassiveCurioItem;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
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
public abstract class TidewalkerWaterSurfaceCollisionMixin {
    private static final VoxelShape ANANKE$SOURCE_WATER_SURFACE = Shapes.m_83144_();

    @Inject(method = "getCollisionShape", at = @At("RETURN"), cancellable = true)
    private void ananke$useTidewalkerWaterSurface(
            BlockState state,
            BlockGetter level,
            BlockPos pos,
            CollisionContext context,
            CallbackInfoReturnable<VoxelShape> cir
    ) {
        // The surface is refused whenever m_6144_, m_20159_ or m_21255_ returns true, or the
        // f_35935_ flag from m_150110_ is set; any of these leaves the liquid's own shape. The
        // curio lookup and the m_6513_ position test come last, after the cheaper state checks.
        if (!(context instanceof EntityCollisionContext entityContext)
                || !(entityContext.m_193113_() instanceof Player player)
                || state.m_61143_(LiquidBlock.f_54688_) != 0
                || !state.m_60819_().m_205070_(FluidTags.f_13131_)
                || player.m_6144_()
                || player.m_20159_()
                || player.m_21255_()
                || player.m_150110_().f_35935_
                || !PassiveCurioItem.isEquipped(
                player,
                "feet",
                AnankeItems.TIDEWALKER_ANKLET.get()
        )
                || !context.m_6513_(ANANKE$SOURCE_WATER_SURFACE, pos, true)) {
            return;
        }

        // The anklet lets its wearer stand on source water as on a full block, like Lava Boots on lava.
        cir.setReturnValue(ANANKE$SOURCE_WATER_SURFACE);
    }
}
