/*
 * A reflective event dispatcher shared through one static instance. Each post goes through the
 * subscribers in registration order. For each one it scans all public methods, inherited ones
 * included, and calls every annotated match.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.eventbus.OnEventOfOS;
import com.renvivex.sdk.util.LogUtils;

import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each posted event, on the posting thread, to every @OnEventOfOS method of the registered
 * objects whose one parameter accepts it.
 */
public class EventBusManager {

    private static final String TAG = "EventBusManager";
    private static final EventBusManager INSTANCE = new EventBusManager();

    private final CopyOnWriteArrayList<Object> subscribers = new CopyOnWriteArrayList<>();

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        // Registering the same object twice keeps one entry; objects are compared with equals.
        subscribers.addIfAbsent(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        // The copy-on-write list lets subscribers register or unregister during a post. The loop
        // walks the list as it stood when the post began.
        for (Object subscriber : subscribers) {
            for (Method method : subscriber.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                // A null event matches no method, because isInstance(null) is false.
                if (method.isAnnotationPresent(OnEventOfOS.class) && types.length == 1 && types[0].isInstance(event)) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (ReflectiveOperationException e) {
                        LogUtils.logThrowable(TAG, e);
                    }
                }
            }
        }
    }
}
