// Stand-in for Forge's InterModComms: only what Ananke calls; not the game's code.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

/** Messages between mods: sendTo queues them, getMessages drains those for a mod id. */
public final class InterModComms {
    public record IMCMessage(String senderModId, String modId, String method, Supplier<?> messageSupplier) {
    }

    private static final List<IMCMessage> QUEUE = new ArrayList<>();

    private InterModComms() {
    }

    /** Queues a message for modId; false when that mod is not loaded (the message is dropped). */
    public static synchronized boolean sendTo(String modId, String method, Supplier<?> thing) {
        return sendTo(ModLoadingContext.get().getActiveNamespace(), modId, method, thing);
    }

    public static synchronized boolean sendTo(String senderModId, String modId, String method, Supplier<?> thing) {
        if (!ModList.get().isLoaded(modId)) {
            return false;
        }
        QUEUE.add(new IMCMessage(senderModId, modId, method, thing));
        return true;
    }

    /** Removes and returns the messages queued for modId. */
    public static Stream<IMCMessage> getMessages(String modId) {
        return getMessages(modId, method -> true);
    }

    public static synchronized Stream<IMCMessage> getMessages(String modId, Predicate<String> methodMatcher) {
        List<IMCMessage> taken = new ArrayList<>();
        for (Iterator<IMCMessage> it = QUEUE.iterator(); it.hasNext(); ) {
            IMCMessage message = it.next();
            if (message.modId().equals(modId) && methodMatcher.test(message.method())) {
                taken.add(message);
                it.remove();
            }
        }
        return taken.stream();
    }
}
