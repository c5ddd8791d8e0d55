/*
 * Mod entry point, constructed once by Forge when the mod loads. The constructor registers the
 * client and server config specs and a client-only config screen factory. It then registers the
 * network and attaches each deferred registry to the mod event bus. It also subscribes a
 * common-setup handler, which queues rarity verification and stat initialization to run after
 * registration has finished.
 */
package com.ixrebex.ananke;

import com.ixrebex.ananke.client.config.AnankeConfigScreen;
import com.ixrebex.ananke.config.AnankeClientConfig;
import com.ixrebex.ananke.config.AnankeServerConfig;
import com.ixrebex.ananke.effect.AnankeEffects;
import com.ixrebex.ananke.entity.AnankeEntities;
import com.ixrebex.ananke.item.AnankeCreativeTabs;
import com.ixrebex.ananke.item.AnankeItems;
import com.ixrebex.ananke.network.AnankeNetwork;
import com.ixrebex.ananke.particle.AnankeParticles;
import com.ixrebex.ananke.stats.AnankeStats;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(Ananke.MOD_ID)
public final class Ananke {
    public static final String MOD_ID = "ananke";

    public Ananke() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, AnankeClientConfig.SPEC, "ananke-client.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, AnankeServerConfig.SPEC, "ananke-server.toml");
        // The supplier-of-a-runnable form keeps the lambda body, and with it AnankeConfigScreen,
        // from being loaded unless the physical side is the client.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ModLoadingContext.get().registerExtensionPoint(
                ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> new AnankeConfigScreen(parent))));
        AnankeNetwork.register();
        AnankeItems.ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
        AnankeCreativeTabs.TABS.register(FMLJavaModLoadingContext.get().getModEventBus());
        // Adding the listener only subscribes it, and FMLCommonSetupEvent fires after this
        // constructor returns. Its place among the registry calls therefore does not change when
        // it runs.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(Ananke::onCommonSetup);
        AnankeEffects.EFFECTS.register(FMLJavaModLoadingContext.get().getModEventBus());
        AnankeEntities.ENTITY_TYPES.register(FMLJavaModLoadingContext.get().getModEventBus());
        AnankeParticles.PARTICLE_TYPES.register(FMLJavaModLoadingContext.get().getModEventBus());
        AnankeStats.CUSTOM_STATS.register(FMLJavaModLoadingContext.get().getModEventBus());
    }

    /**
     * enqueueWork runs each task on the main thread rather than the parallel setup thread. The
     * tasks run in the order queued, so rarity verification comes before stat initialization.
     */
    private static void onCommonSetup(final FMLCommonSetupEvent event) {
        event.enqueueWork(AnankeItems::verifyRegisteredRarities);
        event.enqueueWork(AnankeStats::initializeStats);
    }
}
