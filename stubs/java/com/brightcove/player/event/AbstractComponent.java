// Stand-in for the player core (not the real player): base of the plug-ins, which remembers the
// listeners it registers so that they can be removed together.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractComponent {

    protected EventEmitter eventEmitter;

    private final Map<String, List<Integer>> tokens = new LinkedHashMap<>();

    protected AbstractComponent(EventEmitter eventEmitter) {
        this.eventEmitter = eventEmitter;
    }

    /**
     * The class names the component whose @Emits and @ListensFor the core would read; the
     * stand-in does not check them.
     */
    protected AbstractComponent(EventEmitter eventEmitter, Class<?> componentClass) {
        this(eventEmitter);
    }

    protected int addListener(String type, EventListener listener) {
        int token = eventEmitter.on(type, listener);
        List<Integer> list = tokens.get(type);
        if (list == null) {
            list = new ArrayList<>();
            tokens.put(type, list);
        }
        list.add(token);
        return token;
    }

    protected void removeListener(String type) {
        List<Integer> list = tokens.remove(type);
        if (list != null) {
            for (int token : list) {
                eventEmitter.off(type, token);
            }
        }
    }

    public void removeListeners() {
        for (String type : new ArrayList<>(tokens.keySet())) {
            removeListener(type);
        }
    }
}
