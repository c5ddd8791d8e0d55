// Stand-in for Forge's Event: only what Ananke calls; not the event bus's code.
package net.minecraftforge.eventbus.api;

/** Base event: cancel state (only for @Cancelable classes) and a Result (for @HasResult classes). */
public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public Event() {
    }

    public boolean isCancelable() {
        return getClass().isAnnotationPresent(Cancelable.class);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: "
                    + getClass().getName());
        }
        canceled = cancel;
    }

    public Result getResult() {
        return result;
    }
}
