/*
 * Declares the statistic id ananke:fatebound_kills through a DeferredRegister for the ananke
 * namespace. initializeStats then adds that id to the custom stat type in Stats together with a
 * formatter.
 */
package com.ixrebex.ananke.stats;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.StatFormatter;
import net.minecraft.stats.Stats;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class AnankeStats {
    public static final DeferredRegister<ResourceLocation> CUSTOM_STATS =
            DeferredRegister.create(Registries.f_256887_, "ananke");

    public static final RegistryObject<ResourceLocation> FATEBOUND_KILLS = CUSTOM_STATS.register(
            "fatebound_kills",
            () -> new ResourceLocation("ananke", "fatebound_kills")
    );

    private AnankeStats() {
    }

    public static void initializeStats() {
        // Reading FATEBOUND_KILLS with get() requires that the deferred registration has already
        // filled it, so this must only be called after the register has run.
        Stats.f_12988_.m_12899_(FATEBOUND_KILLS.get(), StatFormatter.f_12873_);
    }
}
