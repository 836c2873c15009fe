package com.brightcove.onceux.event;

import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;

/**
 * Class that handles the progress events emitted by the Brightcove player, keeping track of the current VMAP
 * segment index.
 *
 */
public class ProgressEventHandler implements EventListener {
    // Members
    // Private
    private static final String TAG = ProgressEventHandler.class.getSimpleName();
    /**
     * -1 means no segment has been matched yet. Note that resetSegmentIndex sets it to 0, not -1.
     */
    private int segmentIndex = -1;
    /**
     * The token starts at -1 until a caller stores one, presumably the id returned when this
     * listener was registered.
     */
    private int token = -1;

    // Public
    public int getToken() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public void resetSegmentIndex() {
        this.segmentIndex = 0;
    }

    // Overridden methods
    @Override
    @Default
    public void processEvent(Event event) {
        // Overwrites the index with whatever the event carries under vmapSegmentIndex. No check is
        // made against the previous value or against the timeline range.
        segmentIndex = event.getIntegerProperty(OnceUxEventType.VMAP_SEGMENT_INDEX);
    }
}
