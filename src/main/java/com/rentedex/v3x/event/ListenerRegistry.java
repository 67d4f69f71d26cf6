/*
 * Keeps, per event class, the listeners registered for it behind a single shared instance.
 * register appends to a copy-on-write list per class. getListener hands out a snapshot, so callers
 * can iterate while other threads register.
 */
package com.rentedex.v3x.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners registered for each event class.
 */
class ListenerRegistry {

    private static final ListenerRegistry instance = new ListenerRegistry();

    private final Map<Class<? extends Event>, List<EventListener>> listeners = new ConcurrentHashMap<Class<? extends Event>, List<EventListener>>();

    static ListenerRegistry getInstance() {
        return instance;
    }

    /**
     * Synchronized because get-then-put is not atomic. Without the lock, two first registrations
     * for one class could each create a list, and one listener would be lost.
     */
    synchronized void register(Class<? extends Event> clazz, EventListener listener) {
        List<EventListener> list = listeners.get(clazz);
        if (list == null) {
            list = new CopyOnWriteArrayList<EventListener>();
            listeners.put(clazz, list);
        }
        list.add(listener);
    }

    /**
     * Never null: an event class without listeners gets an empty list.
     */
    List<EventListener> getListener(Class<? extends Event> clazz) {
        List<EventListener> list = listeners.get(clazz);
        // Returns a new ArrayList copy when listeners exist, which callers may change freely. The
        // empty case is the immutable empty list, so adding to it throws
        // UnsupportedOperationException.
        return list == null ? Collections.<EventListener>emptyList() : new ArrayList<EventListener>(list);
    }
}
