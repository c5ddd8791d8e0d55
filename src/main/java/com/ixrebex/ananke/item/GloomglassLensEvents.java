/*
 * For a server player wearing the lens in the body slot, grants a MobEffects.f_19611_ instance
 * lasting NIGHT_VISION_TICKS in a dim spot where m_45527_ does not hold. It then gates the next
 * grant through m_41524_ for COOLDOWN_TICKS. Players who already carry the effect, or whose lens
 * m_41519_ still reports gated, are skipped, so grants come at most once per 600 ticks.
 */
package com.ixrebex.ananke.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.LightLayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GloomglassLensEvents {
    private static final int NIGHT_VISION_TICKS = 300;
    private static final int COOLDOWN_TICKS = 600;
    private static final int MAX_LIGHT_LEVEL = 7;

    private GloomglassLensEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        if (!PassiveCurioItem.isEquipped(player, "body", AnankeItems.GLOOMGLASS_LENS.get())
                || player.m_21023_(MobEffects.f_19611_)
                || player.m_36335_().m_41519_(AnankeItems.GLOOMGLASS_LENS.get())) {
            return;
        }

        BlockPos pos = player.m_20183_();
        // Returns early at positions where m_45527_ holds, so only covered spots can trigger.
        if (player.m_9236_().m_45527_(pos)) {
            return;
        }

        int brightestLight = Math.max(
                player.m_9236_().m_45517_(LightLayer.SKY, pos),
                player.m_9236_().m_45517_(LightLayer.BLOCK, pos)
        );
        // The brighter of the two light layers decides; e.g. sky 3 and block 8 give 8, which
        // exceeds MAX_LIGHT_LEVEL of 7 and is rejected.
        if (brightestLight > MAX_LIGHT_LEVEL) {
            return;
        }

        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, NIGHT_VISION_TICKS, 0, false, false, true));
        player.m_36335_().m_41524_(AnankeItems.GLOOMGLASS_LENS.get(), COOLDOWN_TICKS);
    }
}
