// Stand-in for Forge's EventBus: only what Ananke calls; not the event bus's code.
package net.minecraftforge.eventbus;

import java.lang.invoke.SerializedLambda;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** A plain in-process event bus: listeners kept in a list, run in priority then registration order. */
public class EventBus implements IEventBus {
    private record Listener(Class<?> eventType, Type genericFilter, EventPriority priority, boolean receiveCanceled,
                            Object owner, Consumer<Event> body, long order) {
    }

    private final String name;
    private final List<Listener> listeners = new ArrayList<>();
    private long nextOrder;

    public EventBus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public synchronized void register(Object target) {
        // Registering the same target a second time adds its methods again here, so each one runs
        // twice per post, whereas Forge's bus returns at once for a target it already holds.
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : collectMethods(type)) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + " must take exactly one Event argument");
            }
            method.setAccessible(true);
            Type generic = null;
            if (GenericEvent.class.isAssignableFrom(method.getParameterTypes()[0])
                    && method.getGenericParameterTypes()[0] instanceof ParameterizedType parameterized) {
                generic = parameterized.getActualTypeArguments()[0];
                if (generic instanceof ParameterizedType inner) {
                    generic = inner.getRawType();
                }
            }
            Object receiver = statics ? null : target;
            add(method.getParameterTypes()[0], generic, annotation.priority(), annotation.receiveCanceled(), target,
                    event -> invoke(method, receiver, event));
        }
    }

    @Override
    public synchronized void unregister(Object target) {
        listeners.removeIf(listener -> listener.owner() == target);
    }

    @Override
    public <T extends Event> void addListener(TypedListener<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, TypedListener<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, TypedListener<T> consumer) {
        addTyped(resolveEventType(consumer), null, priority, receiveCanceled, consumer);
    }

    /**
     * Lambdas pick the TypedListener overloads, so this one gets a lambda only through a variable
     * typed as plain Consumer; such a lambda is not Serializable, so resolveEventType finds no
     * type and throws, while Forge's bus resolves the event type of these lambdas.
     */
    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addTyped(resolveEventType(consumer), null, EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer) {
        addTyped(eventType, null, EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        addTyped(eventType, null, priority, receiveCanceled, consumer);
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        snapshot.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
        for (Listener listener : snapshot) {
            if (!listener.eventType().isInstance(event)) {
                continue;
            }
            if (listener.genericFilter() != null
                    && !(event instanceof GenericEvent<?> generic && listener.genericFilter().equals(generic.getGenericType()))) {
                continue;
            }
            if (event.isCanceled() && !listener.receiveCanceled()) {
                continue;
            }
            listener.body().accept(event);
        }
        return event.isCanceled();
    }

    @SuppressWarnings("unchecked")
    private void addTyped(Class<?> eventType, Type generic, EventPriority priority, boolean receiveCanceled, Consumer<?> consumer) {
        Consumer<Event> body = (Consumer<Event>) consumer;
        add(eventType, generic, priority, receiveCanceled, consumer, body);
    }

    private synchronized void add(Class<?> eventType, Type generic, EventPriority priority, boolean receiveCanceled,
                                  Object owner, Consumer<Event> body) {
        if (!Event.class.isAssignableFrom(eventType)) {
            throw new IllegalArgumentException("Listener type " + eventType.getName() + " is not an Event");
        }
        listeners.add(new Listener(eventType, generic, priority, receiveCanceled, owner, body, nextOrder++));
    }

    /** Public methods only (inherited ones included), as the real bus sees them; sorted by name for a stable order. */
    private static List<Method> collectMethods(Class<?> type) {
        List<Method> methods = new ArrayList<>();
        for (Method method : type.getMethods()) {
            if (!method.isSynthetic() && !method.isBridge()) {
                methods.add(method);
            }
        }
        methods.sort(Comparator.comparing(Method::getName).thenComparing(Method::toString));
        return methods;
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The event type of a consumer: from its Consumer<X> interface, else from the serialized lambda's signature. */
    static Class<?> resolveEventType(Object consumer) {
        for (Class<?> c = consumer.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type iface : c.getGenericInterfaces()) {
                if (iface instanceof ParameterizedType p && p.getActualTypeArguments()[0] instanceof Class<?> arg
                        && Event.class.isAssignableFrom(arg)) {
                    return arg;
                }
            }
        }
        try {
            Method writeReplace = consumer.getClass().getDeclaredMethod("writeReplace");
            writeReplace.setAccessible(true);
            if (writeReplace.invoke(consumer) instanceof SerializedLambda lambda) {
                String signature = lambda.getInstantiatedMethodType();
                String descriptor = signature.substring(signature.indexOf('(') + 1, signature.indexOf(')'));
                if (descriptor.startsWith("L")) {
                    String className = descriptor.substring(1, descriptor.indexOf(';')).replace('/', '.');
                    return Class.forName(className, false, consumer.getClass().getClassLoader());
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // fall through to the error below
        }
        throw new IllegalArgumentException("Cannot tell the event type of listener " + consumer
                + "; use addListener(Class, Consumer) or a method reference/lambda typed as IEventBus.TypedListener");
    }
}
