// Stand-in for Forge's RegisterCapabilitiesEvent: only what Ananke calls; not the game's code.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;

/** Posted on each mod bus by the loader; register(type) makes CapabilityManager.get(token of type) registered. */
public class RegisterCapabilitiesEvent extends Event {
    public <T> void register(Class<T> type) {
        CapabilityManager.register(type);
    }
}
