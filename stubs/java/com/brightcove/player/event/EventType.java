// Stand-in for the player core (not the real player): the event names the tree reads as constants.
package com.brightcove.player.event;

public final class EventType {

    public static final String PLAY = "play";
    public static final String DID_PAUSE = "didPause";
    public static final String PROGRESS = "progress";

    private EventType() {
    }
}
