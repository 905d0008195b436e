// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

public class EventBus {
    private static final AtomicInteger maxID = new AtomicInteger();
    private final int busID = maxID.getAndIncrement();

    // Subscribes the object's public @SubscribeEvent methods.
    public void register(Object target) {
        for (Method method : target.getClass().getMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null) continue;
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            ListenerList.forClass(params[0]).register(busID, subscribe.priority(), event -> {
                if (event.isCanceled()) return;
                try {
                    method.invoke(target, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            });
        }
    }

    // Returns whether the event ended cancelled.
    public boolean post(Event event) {
        for (IEventListener listener : event.getListenerList().getListeners(busID)) listener.invoke(event);
        return event.isCancelable() && event.isCanceled();
    }
}
