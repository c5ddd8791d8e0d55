/*
 * Connects the BLEEDING particle type from AnankeParticles to BleedingParticle.Provider through a
 * sprite set, during the client particle provider event on the mod bus. Without this, the client
 * has no provider to build that particle.
 */
package com.ixrebex.ananke.client;

import com.ixrebex.ananke.client.particle.BleedingParticle;
import com.ixrebex.ananke.particle.AnankeParticles;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class AnankeClientParticleEvents {
    private AnankeClientParticleEvents() {
    }

    @SubscribeEvent
    public static void registerParticleProviders(final RegisterParticleProvidersEvent event) {
        // The particle type comes from a registry holder, so get() is only called here, once the
        // event fires.
        event.registerSpriteSet(AnankeParticles.BLEEDING.get(), BleedingParticle.Provider::new);
    }
}
