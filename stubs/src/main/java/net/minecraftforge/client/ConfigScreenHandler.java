// Stand-in for Forge's ConfigScreenHandler: only what Ananke calls; not Forge's code.
package net.minecraftforge.client;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Where the mods list finds a mod's config screen. */
public final class ConfigScreenHandler {
    private ConfigScreenHandler() {
    }

    /** The extension a mod registers: makes its config screen over the parent screen. */
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {
    }
}
