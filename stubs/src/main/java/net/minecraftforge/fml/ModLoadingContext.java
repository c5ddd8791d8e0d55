// Stand-in for Forge's ModLoadingContext: only what Ananke calls; not the game's code.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/** The context of the mod being loaded: which container is active, and config registration for it. */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    private static ModContainer active;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** The container for a mod id, made on first use. */
    public static synchronized ModContainer container(String modId) {
        return CONTAINERS.computeIfAbsent(modId, ModContainer::new);
    }

    public static synchronized void setActiveContainer(ModContainer container) {
        active = container;
    }

    /** The active mod's container; when none is active, the "ananke" container (the only mod here). */
    public synchronized ModContainer getActiveContainer() {
        return active != null ? active : container("ananke");
    }

    public String getActiveNamespace() {
        return getActiveContainer().getModId();
    }

    /** An extension of the active mod (e.g. its config screen factory), found by ModContainer.getCustomExtension. */
    public <T> void registerExtensionPoint(Class<T> point, java.util.function.Supplier<T> extension) {
        getActiveContainer().registerExtensionPoint(point, extension);
    }

    /**
     * The spec's file under the game directory's config/ is read back at once, as Forge loads a
     * registered config at start; ConfigValue.save writes it.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        ModContainer container = getActiveContainer();
        ModConfig config = new ModConfig(type, spec, container.getModId(), fileName);
        spec.setConfig(config);
        spec.load();
        container.addConfig(config);
    }
}
