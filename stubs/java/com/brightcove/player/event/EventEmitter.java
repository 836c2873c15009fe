// Stand-in for the player core (not the real player): delivers an event to the listeners that its
// type has when the delivery starts, in the order they were added; listeners whose processEvent is
// @Default run last, unless the event's default was prevented, and stopPropagation() ends the
// delivery. An event emitted from another thread is delivered on the main looper.
package com.brightcove.player.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventEmitter {

    private final Map<String, Map<Integer, Registration>> listeners = new HashMap<>();
    private final Map<Event, EventListener> requests = new IdentityHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int nextToken;

    public synchronized int on(String type, EventListener listener) {
        return register(type, listener, false);
    }

    public synchronized int once(String type, EventListener listener) {
        return register(type, listener, true);
    }

    public synchronized void off(String type, int token) {
        Map<Integer, Registration> map = listeners.get(type);
        if (map != null) {
            map.remove(token);
        }
    }

    public void emit(String type) {
        emit(type, new HashMap<String, Object>());
    }

    /**
     * The event carries the given map itself, so that listeners share it with the emitter.
     */
    public void emit(String type, Map<String, Object> properties) {
        Event event = new Event(type);
        if (properties != null) {
            event.properties = properties;
        }
        emit(event);
    }

    /**
     * Emits the event itself, so that the emitter can see whether its default was prevented.
     */
    public void emit(Event event) {
        dispatch(event);
    }

    /**
     * Emits an event that a listener may answer with {@link #respond(Event)}; the answer goes to
     * responseListener.
     */
    public void request(String type, Map<String, Object> properties, EventListener responseListener) {
        Event event = new Event(type);
        event.properties = properties;
        synchronized (this) {
            requests.put(event, responseListener);
        }
        dispatch(event);
    }

    public void respond(Event event) {
        EventListener responseListener;
        synchronized (this) {
            responseListener = requests.remove(event);
        }
        if (responseListener != null) {
            responseListener.processEvent(event);
        }
    }

    private int register(String type, EventListener listener, boolean once) {
        Map<Integer, Registration> map = listeners.get(type);
        if (map == null) {
            map = new LinkedHashMap<>();
            listeners.put(type, map);
        }
        int token = nextToken++;
        map.put(token, new Registration(listener, once));
        return token;
    }

    private void dispatch(final Event event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
            return;
        }
        List<Map.Entry<Integer, Registration>> ordered = new ArrayList<>();
        synchronized (this) {
            Map<Integer, Registration> map = listeners.get(event.getType());
            if (map != null) {
                for (Map.Entry<Integer, Registration> entry : map.entrySet()) {
                    if (!entry.getValue().isDefault) {
                        ordered.add(entry);
                    }
                }
                for (Map.Entry<Integer, Registration> entry : map.entrySet()) {
                    if (entry.getValue().isDefault) {
                        ordered.add(entry);
                    }
                }
            }
        }
        for (Map.Entry<Integer, Registration> entry : ordered) {
            Registration registration = entry.getValue();
            if (event.isPropagationStopped()
                    || (registration.isDefault && event.isDefaultPrevented())) {
                break;
            }
            if (registration.once) {
                off(event.getType(), entry.getKey());
            }
            registration.listener.processEvent(event);
        }
    }

    private static class Registration {

        final EventListener listener;
        final boolean once;
        final boolean isDefault;

        Registration(EventListener listener, boolean once) {
            this.listener = listener;
            this.once = once;
            boolean annotated = false;
            try {
                annotated = listener.getClass().getMethod("processEvent", Event.class)
                        .isAnnotationPresent(Default.class);
            } catch (NoSuchMethodException e) {
                // Every EventListener has processEvent.
            }
            this.isDefault = annotated;
        }
    }
}
