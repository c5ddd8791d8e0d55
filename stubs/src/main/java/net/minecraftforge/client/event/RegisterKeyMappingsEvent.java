// Stand-in for Forge's RegisterKeyMappingsEvent: only what Ananke calls; not Forge's code.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraftforge.eventbus.api.Event;

/** Mod bus: adds key mappings to the client's options. */
public class RegisterKeyMappingsEvent extends Event {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    /** For the client singleton's options. */
    public RegisterKeyMappingsEvent() {
        this(Minecraft.m_91087_().f_91066_);
    }

    public void register(KeyMapping mapping) {
        options.addKeyMapping(mapping);
    }
}
