package com.brightcove.onceux.event;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;

/**
 * Base class of all event listeners for the Brightcove player in the context of a OnceUx.
 *
 */
public abstract class OnceUxEventListener implements EventListener {
    // Members
    // Protected
    protected EventEmitter eventEmitter;

    // Constructors
    protected OnceUxEventListener(EventEmitter eventEmitter) {
        // Subclasses keep this emitter in order to emit their own events. It may be null; nothing
        // here checks it.
        this.eventEmitter = eventEmitter;
    }
}
