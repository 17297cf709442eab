// Stand-in for AndroidEventBus EventBus (not served): keeps the registered subscribers (nothing in the app posts).
package org.simple.eventbus;

import java.util.ArrayList;
import java.util.List;

public class EventBus {

    private static final EventBus sDefault = new EventBus();

    private final List<Object> subscribers = new ArrayList<Object>();

    public static EventBus getDefault() {
        return sDefault;
    }

    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }
}
