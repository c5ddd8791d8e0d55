// Stand-in for Forge's GenericEvent: only what Ananke calls; not the event bus's code.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Type;

/** An event with a generic type; listeners declared as SomeEvent<X> only see events whose type is X. */
public class GenericEvent<T> extends Event {
    private final Class<T> type;

    public GenericEvent(Class<T> type) {
        this.type = type;
    }

    public Type getGenericType() {
        return type;
    }
}
