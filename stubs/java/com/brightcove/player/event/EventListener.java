// Stand-in for the player core (not the real player): receives the events of an EventEmitter.
package com.brightcove.player.event;

public interface EventListener {

    void processEvent(Event event);
}
