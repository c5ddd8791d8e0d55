// Stand-in for Forge's LazyOptional: only what Ananke calls; not the game's code.
package net.minecraftforge.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Supplier;

/**
 * A lazily resolved, invalidatable value. Once invalidated it reports empty for good and its
 * listeners run once.
 */
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final NonNullSupplier<T> supplier;
    private T resolved;
    private boolean valid = true;
    /**
     * No method here adds to this list, so invalidate() runs no listener in this stub, unlike
     * Forge, where addListener registers them.
     */
    private final List<NonNullConsumer<LazyOptional<T>>> listeners = new ArrayList<>();

    private LazyOptional(NonNullSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T value() {
        if (!valid || supplier == null) {
            return null;
        }
        // This resolves without the lock Forge takes, so two threads reading first at the same
        // time may each run the supplier.
        if (resolved == null) {
            resolved = supplier.get();
            if (resolved == null) {
                throw new IllegalStateException("LazyOptional supplier returned null");
            }
        }
        return resolved;
    }

    public boolean isPresent() {
        return supplier != null && valid;
    }

    public void ifPresent(NonNullConsumer<? super T> consumer) {
        T value = value();
        if (value != null) {
            consumer.accept(value);
        }
    }

    public <U> LazyOptional<U> map(NonNullFunction<? super T, ? extends U> mapper) {
        return isPresent() ? LazyOptional.of(() -> mapper.apply(value())) : empty();
    }

    public T orElse(T other) {
        T value = value();
        return value != null ? value : other;
    }

    public T orElseGet(Supplier<? extends T> other) {
        T value = value();
        return value != null ? value : other.get();
    }

    public <X extends Throwable> T orElseThrow(Supplier<? extends X> exceptionSupplier) throws X {
        T value = value();
        if (value == null) {
            throw exceptionSupplier.get();
        }
        return value;
    }

    public T orElseThrow() {
        return orElseThrow(() -> new NoSuchElementException("LazyOptional is empty"));
    }

    public void invalidate() {
        if (valid && supplier != null) {
            valid = false;
            listeners.forEach(listener -> listener.accept(this));
        }
    }
}
