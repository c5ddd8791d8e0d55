/*
 * On every END-phase tick for any Player the event carries, whether client or server, upward
 * motion is scaled by 1.25 while the hook is in the belt slot. The boost applies only when a
 * BlockTags.f_13082_ block or Blocks.f_50616_ is at, above or below m_20183_. The result never
 * goes beyond VANILLA_CLIMB_SPEED_CEILING.
 */
package com.ixrebex.ananke.item;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke")
public final class ClimbersHookEvents {
    private static final double CLIMB_SPEED_MULTIPLIER = 1.25D;
    private static final double VANILLA_CLIMB_SPEED_CEILING = 0.2D;

    private ClimbersHookEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Player player = event.player;
        if (!PassiveCurioItem.isEquipped(player, "belt", AnankeItems.CLIMBERS_HOOK.get())
                || !isOnSupportedClimbable(player)) {
            return;
        }

        Vec3 motion = player.m_20184_();
        // Only rising motion below the ceiling is changed; e.g. 0.12 becomes 0.15, while 0.18
        // would give 0.225 and is clamped to 0.2.
        if (motion.f_82480_ <= 0.0D || motion.f_82480_ >= VANILLA_CLIMB_SPEED_CEILING) {
            return;
        }

        player.m_20334_(motion.f_82479_, Math.min(VANILLA_CLIMB_SPEED_CEILING, motion.f_82480_ * CLIMB_SPEED_MULTIPLIER), motion.f_82481_);
    }

    private static boolean isOnSupportedClimbable(Player player) {
        BlockPos feet = player.m_20183_();
        // Any one of the three positions qualifying is enough.
        return isSupportedClimbable(player, feet) || isSupportedClimbable(player, feet.m_7494_()) || isSupportedClimbable(player, feet.m_7495_());
    }

    private static boolean isSupportedClimbable(Player player, BlockPos pos) {
        BlockState state = player.m_9236_().m_8055_(pos);
        return state.m_204336_(BlockTags.f_13082_) || state.m_60713_(Blocks.f_50616_);
    }
}
