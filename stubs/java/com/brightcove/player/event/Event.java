// Stand-in for the player core (not the real player): one event, its type and its properties.
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {

    public static final String PLAYHEAD_POSITION = "playheadPosition";
    public static final String SEEK_POSITION = "seekPosition";

    public Map<String, Object> properties = new HashMap<>();

    private final String type;
    private boolean defaultPrevented;
    private boolean propagationStopped;

    public Event(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public int getIntegerProperty(String key) {
        return (Integer) properties.get(key);
    }

    public void preventDefault() {
        defaultPrevented = true;
    }

    public void stopPropagation() {
        propagationStopped = true;
    }

    public boolean isDefaultPrevented() {
        return defaultPrevented;
    }

    public boolean isPropagationStopped() {
        return propagationStopped;
    }

    @Override
    public String toString() {
        return type + properties;
    }
}
