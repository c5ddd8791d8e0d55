// Stand-in for Forge's ModConfig: only what Ananke calls; not the game's code.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

import host.HostSettings;
import net.minecraftforge.common.ForgeConfigSpec;

/** A registered config: its type, spec, owning mod and file name (under <game dir>/config). */
public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public String getModId() {
        return modId;
    }

    public Path getFullPath() {
        return HostSettings.gameDirectory().resolve("config").resolve(fileName);
    }
}
