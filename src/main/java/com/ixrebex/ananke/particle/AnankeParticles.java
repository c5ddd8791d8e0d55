/*
 * Declares a deferred register for particle types in the "ananke" namespace and one simple
 * particle on it, BLEEDING, whose RegistryObject resolves only after Forge processes that
 * register.
 */
package com.ixrebex.ananke.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class AnankeParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(
            ForgeRegistries.PARTICLE_TYPES, "ananke");

    /**
     * The false argument leaves this particle under the client's normal particle limits.
     */
    public static final RegistryObject<SimpleParticleType> BLEEDING = PARTICLE_TYPES.register(
            "bleeding_particle", () -> new SimpleParticleType(false));

    private AnankeParticles() {
    }
}
