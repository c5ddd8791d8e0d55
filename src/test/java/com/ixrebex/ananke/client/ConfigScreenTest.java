package com.ixrebex.ananke.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrebex.ananke.client.config.AnankeConfigScreen;
import com.ixrebex.ananke.config.AnankeClientConfig;

import host.GameHost;
import host.ModLoader;
import java.io.IOException;
import java.nio.file.Files;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.Test;

/** The config screens opened from the mod's registered factory, edited with clicks and saved with Done. */
class ConfigScreenTest {
    @Test
    void factoryScreenTogglesAnOptionAndDoneSavesIt() throws IOException {
        GameHost.start("ConfigTester");
        Minecraft minecraft = Minecraft.getInstance();
        ConfigScreenHandler.ConfigScreenFactory factory =
                ModLoader.container().getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow();
        minecraft.setScreen(factory.screenFunction().apply(minecraft, null));
        assertInstanceOf(AnankeConfigScreen.class, minecraft.screen);
        try {
            // HUD, then the Adventure XP toggle, then Back: the change waits in the screen until Done.
            clickRow(minecraft, -24);
            clickRow(minecraft, -4);
            clickRow(minecraft, 76);
            assertInstanceOf(AnankeConfigScreen.class, minecraft.screen);
            assertTrue(AnankeClientConfig.SHOW_ADVENTURE_XP_HUD.get());
            clickRow(minecraft, 40);
            assertNull(minecraft.screen);
            assertFalse(AnankeClientConfig.SHOW_ADVENTURE_XP_HUD.get());
            String saved = Files.readString(AnankeClientConfig.SPEC.getConfig().getFullPath());
            assertTrue(saved.contains("showAdventureXpHud = false"), saved);

            // Loading the mod again reads the file back; a bad entry keeps its default.
            Files.writeString(AnankeClientConfig.SPEC.getConfig().getFullPath(),
                    saved.replace("bulwarkSoundVolume = 0.3", "bulwarkSoundVolume = 7.5"));
            AnankeClientConfig.SHOW_ADVENTURE_XP_HUD.set(true);
            AnankeClientConfig.BULWARK_SOUND_VOLUME.set(0.5D);
            ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, AnankeClientConfig.SPEC, "ananke-client.toml");
            assertFalse(AnankeClientConfig.SHOW_ADVENTURE_XP_HUD.get());
            assertEquals(0.3D, AnankeClientConfig.BULWARK_SOUND_VOLUME.get());

            // Sound: switching the trigger sound off disables the volume slider, so its click changes nothing.
            minecraft.setScreen(factory.screenFunction().apply(minecraft, null));
            clickRow(minecraft, 4);
            clickRow(minecraft, -40);
            clickRow(minecraft, 4);
            clickRow(minecraft, 40);
            clickRow(minecraft, 40);
            assertFalse(AnankeClientConfig.BULWARK_TRIGGER_SOUND.get());
            assertEquals(0.3D, AnankeClientConfig.BULWARK_SOUND_VOLUME.get());
        } finally {
            minecraft.setScreen(null);
            AnankeClientConfig.SHOW_ADVENTURE_XP_HUD.set(true);
            AnankeClientConfig.BULWARK_TRIGGER_SOUND.set(true);
            AnankeClientConfig.SHOW_ADVENTURE_XP_HUD.save();
        }
    }

    /** Clicks the middle of the 200-wide button row at rowOffset from the screen's vertical centre. */
    private static void clickRow(Minecraft minecraft, int rowOffset) {
        Screen screen = minecraft.screen;
        screen.click(screen.f_96543_ / 2.0D, screen.f_96544_ / 2.0D + rowOffset + 10.0D);
    }
}
