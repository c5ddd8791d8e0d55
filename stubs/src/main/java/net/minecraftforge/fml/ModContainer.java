// Stand-in for Forge's ModContainer: only what Ananke calls; not the game's code.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

/** One loaded mod: its id, its own mod event bus, its registered configs and its instance. */
public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();
    private Object mod;

    public ModContainer(String modId) {
        this.modId = modId;
        this.eventBus = new EventBus("mod:" + modId);
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public Object getMod() {
        return mod;
    }

    public void setMod(Object mod) {
        this.mod = mod;
    }

    public void addConfig(ModConfig config) {
        configs.add(config);
    }

    private final java.util.Map<Class<?>, java.util.function.Supplier<?>> extensionPoints = new java.util.HashMap<>();

    public <T> void registerExtensionPoint(Class<T> point, java.util.function.Supplier<T> extension) {
        extensionPoints.put(point, extension);
    }

    public <T> java.util.Optional<T> getCustomExtension(Class<T> point) {
        return java.util.Optional.ofNullable(extensionPoints.get(point)).map(extension -> point.cast(extension.get()));
    }
}
