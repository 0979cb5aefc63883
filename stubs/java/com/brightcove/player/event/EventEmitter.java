// Stand-in for Brightcove Player SDK (com.brightcove.player.event.EventEmitter): delivers each event to the listeners of its type.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitter {

    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public int on(String eventType, EventListener listener) {
        List<EventListener> list = listeners.computeIfAbsent(eventType, k -> new ArrayList<>());
        list.add(listener);
        // The returned token cannot remove the listener, since this stub, unlike the library, has
        // no off.
        return System.identityHashCode(listener);
    }

    public void emit(String eventType) {
        emit(eventType, new HashMap<>());
    }

    public void emit(String eventType, Map<String, Object> properties) {
        Event event = new Event(eventType);
        event.properties.putAll(properties);
        List<EventListener> list = listeners.get(eventType);
        if (list == null) return;
        for (EventListener listener : new ArrayList<>(list)) listener.processEvent(event);
    }
}
