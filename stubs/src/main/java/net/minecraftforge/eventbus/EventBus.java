// Stand-in for Forge's event bus implementation: keeps listeners in priority order and dispatches posted events.
package net.minecraftforge.eventbus;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Object owner, Class<?> type, Type generic, EventPriority priority,
                            boolean receiveCanceled, Consumer<Event> handler) {
        boolean accepts(Event event) {
            return type.isInstance(event) && (generic == null
                    || event instanceof GenericEvent<?> g && generic.equals(g.getGenericType()));
        }
    }

    // Sorted by priority, then registration order; iteration is a snapshot, so listeners may register during a post.
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());

    @Override
    public void register(Object target) {
        if (!registered.add(target)) return;
        boolean isClass = target instanceof Class<?>;
        Class<?> start = isClass ? (Class<?>) target : target.getClass();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = start; c != null && c != Object.class; c = isClass ? null : c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass
                        || !seen.add(m.getName() + Arrays.toString(m.getParameterTypes()))) continue;
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method must take exactly one Event parameter: " + m);
                }
                add(new Listener(target, params[0], genericFilter(m.getGenericParameterTypes()[0]),
                        sub.priority(), sub.receiveCanceled(), invoker(m, isClass ? null : target)));
            }
        }
    }

    private static Type genericFilter(Type param) {
        if (!(param instanceof ParameterizedType pt) || !GenericEvent.class.isAssignableFrom((Class<?>) pt.getRawType())) {
            return null;
        }
        Type arg = pt.getActualTypeArguments()[0];
        return arg instanceof ParameterizedType p ? p.getRawType() : arg instanceof Class<?> ? arg : null;
    }

    private static Consumer<Event> invoker(Method m, Object instance) {
        MethodHandle handle;
        try {
            m.setAccessible(true);
            handle = MethodHandles.lookup().unreflect(m);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalArgumentException("Cannot access listener method " + m, e);
        }
        MethodHandle bound = instance == null ? handle : handle.bindTo(instance);
        return event -> {
            try {
                bound.invoke(event);
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Throwable t) {
                throw new RuntimeException(t);
            }
        };
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArguments(Consumer.class, consumer.getClass())[0];
        if (type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type)) {
            throw new IllegalStateException("Cannot resolve the event type of listener " + consumer);
        }
        add(new Listener(consumer, type, null, priority, false, (Consumer<Event>) consumer));
    }

    private void add(Listener listener) {
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority().compareTo(listener.priority()) <= 0) i++;
        listeners.add(i, listener);
    }

    @Override
    public void unregister(Object target) {
        registered.remove(target);
        listeners.removeIf(l -> l.owner() == target);
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (l.accepts(event) && (l.receiveCanceled() || !event.isCanceled())) l.handler().accept(event);
        }
        return event.isCanceled();
    }
}
