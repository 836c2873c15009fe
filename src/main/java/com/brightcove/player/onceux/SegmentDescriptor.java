/*
 * A fixed description of one stretch of the stitched timeline: whether it is ad or content, its
 * content position and its duration, plus an optional parsed binding. Timeline maps segment start
 * positions to these, and OnceUxUtils prints the type, position and duration for logging.
 */
package com.brightcove.player.onceux;

public class SegmentDescriptor {
    // Members
    // Public
    public Type getType() {
        return type;
    }

    public int getContentPosition() {
        return contentPosition;
    }

    public int getDuration() {
        return duration;
    }

    public Object getBinding() {
        return binding;
    }

    // Private
    private Type type;
    private int contentPosition;
    private int duration;
    private Object binding;

    // Constructors
    public SegmentDescriptor(Type type, int contentPosition, int duration) {
        // Without a binding, getBinding returns null.
        this(type, contentPosition, duration, null);
    }

    public SegmentDescriptor(Type type, int contentPosition, int duration, Object binding) {
        this.type = type;
        this.contentPosition = contentPosition;
        this.duration = duration;
        this.binding = binding;
    }

    /**
     * Ad segment type.
     *
     */
    public enum Type {
        /**
         * Preroll, midroll or postroll.
         */
        AD,
        /**
         * Between midrolls.
         */
        CONTENT
    }
}
