/*
 * canStandOnLavaSurface lets callers test whether a player wearing the boots in the feet slot may
 * stand on a given lava fluid state. The tick handler gives a rising server player just under a
 * lava surface an extra upward push. Both apply the same exclusions: m_6047_, m_20159_, m_21255_
 * or the m_150110_().f_35935_ flag each disable the effect.
 */
package com.ixrebex.ananke.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LavaBootsEvents {
    private static final double SURFACE_EXIT_MARGIN = 0.18D;
    private static final double SURFACE_EXIT_IMPULSE = 0.06D;

    private LavaBootsEvents() {
    }

    /**
     * Returns false at once for any fluid outside FluidTags.f_13132_, so the equipment lookup only
     * runs for lava.
     */
    public static boolean canStandOnLavaSurface(Player player, FluidState fluidState) {
        if (!fluidState.m_205070_(FluidTags.f_13132_)) {
            return false;
        }
        return PassiveCurioItem.isEquipped(player, "feet", AnankeItems.LAVA_BOOTS.get())
                && !player.m_6047_()
                && !player.m_20159_()
                && !player.m_21255_()
                && !player.m_150110_().f_35935_;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (player.m_6047_()
                || player.m_20159_()
                || player.m_21255_()
                || player.m_150110_().f_35935_
                || !PassiveCurioItem.isEquipped(player, "feet", AnankeItems.LAVA_BOOTS.get())) {
            return;
        }

        FluidState fluid = player.m_9236_().m_6425_(player.m_20183_());
        // Only lava whose m_76186_ equals 8 qualifies; any other value ends the tick with motion
        // untouched.
        if (!fluid.m_205070_(FluidTags.f_13132_) || fluid.m_76186_() != 8) {
            return;
        }

        // Push a rising player just below the lava surface up and out, unless a solid block sits above.
        double surfaceY = player.m_20183_().m_123342_() + 1.0D;
        double distanceToSurface = surfaceY - player.m_20186_();
        // surfaceY is the top of the block at m_20183_; e.g. block y 64 gives 65, and a player at
        // 64.9 is 0.1 below it, within the 0.18 margin, so rising motion gains 0.06.
        if (distanceToSurface < 0.0D
                || distanceToSurface > SURFACE_EXIT_MARGIN
                || player.m_20184_().f_82480_ <= 0.0D
                || player.m_9236_().m_8055_(player.m_20183_().m_7494_()).m_60804_(player.m_9236_(), player.m_20183_().m_7494_())) {
            return;
        }

        Vec3 motion = player.m_20184_();
        player.m_20334_(motion.f_82479_, motion.f_82480_ + SURFACE_EXIT_IMPULSE, motion.f_82481_);
        player.f_19864_ = true;
    }
}
