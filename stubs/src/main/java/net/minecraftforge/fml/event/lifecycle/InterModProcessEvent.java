// Stand-in for Forge's InterModProcessEvent: only what Ananke calls; not the game's code.
package net.minecraftforge.fml.event.lifecycle;

import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.ModLoadingContext;

/** Posted on each mod bus after enqueueing so mods read the messages sent to them. */
public class InterModProcessEvent extends ParallelDispatchEvent {
    public Stream<InterModComms.IMCMessage> getIMCStream() {
        return InterModComms.getMessages(ModLoadingContext.get().getActiveNamespace());
    }

    public Stream<InterModComms.IMCMessage> getIMCStream(Predicate<String> methodFilter) {
        return InterModComms.getMessages(ModLoadingContext.get().getActiveNamespace(), methodFilter);
    }
}
