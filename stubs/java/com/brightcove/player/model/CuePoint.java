// Stand-in for the player core (not the real player): a point of the timeline at which the view
// emits "cuePoint": a position in ms, or before or after the content.
package com.brightcove.player.model;

import java.util.Map;

public class CuePoint {

    /**
     * No POINT_IN_TIME here: positioned cue points get null, unlike the player core.
     */
    public enum PositionType {
        BEFORE,
        AFTER
    }

    private final int position;
    private final PositionType positionType;
    private final String type;
    private final Map<String, Object> properties;

    public CuePoint(int position, String type, Map<String, Object> properties) {
        this(position, null, type, properties);
    }

    public CuePoint(PositionType positionType, String type, Map<String, Object> properties) {
        this(-1, positionType, type, properties);
    }

    private CuePoint(int position, PositionType positionType, String type, Map<String, Object> properties) {
        this.position = position;
        this.positionType = positionType;
        this.type = type;
        this.properties = properties;
    }

    public int getPosition() {
        return position;
    }

    /**
     * BEFORE, AFTER, or null for a cue point at a position.
     */
    public PositionType getPositionType() {
        return positionType;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return type + "@" + (positionType != null ? positionType : position);
    }
}
