// Stand-in for Forge's ClientTooltipComponentManager: only what Ananke calls; not Forge's code.
package net.minecraftforge.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

/** The factories registered by RegisterClientTooltipComponentFactoriesEvent, by data class. */
public final class ClientTooltipComponentManager {
    private static final Map<Class<?>, Function<TooltipComponent, ClientTooltipComponent>> FACTORIES = new LinkedHashMap<>();

    private ClientTooltipComponentManager() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends TooltipComponent> void register(Class<T> type,
                                                             Function<? super T, ? extends ClientTooltipComponent> factory) {
        if (FACTORIES.containsKey(type)) throw new IllegalStateException("Factory already registered for " + type.getName());
        FACTORIES.put(type, component -> factory.apply((T) component));
    }

    /** Makes the client component for tooltip data; the class or its nearest registered superclass decides. */
    public static ClientTooltipComponent create(TooltipComponent component) {
        for (Class<?> type = component.getClass(); type != null; type = type.getSuperclass()) {
            Function<TooltipComponent, ClientTooltipComponent> factory = FACTORIES.get(type);
            if (factory != null) return factory.apply(component);
        }
        throw new IllegalArgumentException("Unknown TooltipComponent " + component.getClass().getName());
    }

    public static void clear() {
        FACTORIES.clear();
    }
}
