// Stand-in for Forge's RegisterClientTooltipComponentFactoriesEvent: only what Ananke calls; not Forge's code.
package net.minecraftforge.client.event;

import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraftforge.client.gui.ClientTooltipComponentManager;
import net.minecraftforge.eventbus.api.Event;

/** Mod bus: pairs each tooltip data class with the factory for its client component. */
public class RegisterClientTooltipComponentFactoriesEvent extends Event {
    public RegisterClientTooltipComponentFactoriesEvent() {
    }

    public <T extends TooltipComponent> void register(Class<T> type,
                                                      Function<? super T, ? extends ClientTooltipComponent> factory) {
        ClientTooltipComponentManager.register(type, factory);
    }
}
