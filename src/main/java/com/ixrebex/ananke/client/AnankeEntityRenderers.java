/*
 * Registers FateboundAffixProjectileRenderer for the FATEBOUND_AFFIX_PROJECTILE entity type during
 * the client renderer registration event. This lets the client draw that entity through the
 * renderer's constructor.
 */
package com.ixrebex.ananke.client;

import com.ixrebex.ananke.entity.AnankeEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class AnankeEntityRenderers {
    private AnankeEntityRenderers() {
    }

    @SubscribeEvent
    public static void registerRenderers(final EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(AnankeEntities.FATEBOUND_AFFIX_PROJECTILE.get(), FateboundAffixProjectileRenderer::new);
    }
}
