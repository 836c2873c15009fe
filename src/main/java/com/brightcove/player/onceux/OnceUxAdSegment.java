package com.brightcove.player.onceux;

/**
 * Representation of an ad segment (e.g. {@code adBreak}) part of a OnceUx ad break returned by the ad server.
 *
 */
public interface OnceUxAdSegment {
    // Public
    /**
     * Gets the position in the content (xpp document).
     *
     * @return The position in the content (xpp document).
     */
    int getContentPosition();

    /**
     * Gets the duration of the ad segment.
     *
     * @return The duration of the ad segment.
     */
    int getDuration();

    /**
     * Gets the underlying ad wrappers (e.g. vmap:adSource, vmap:trackingEvents and vmap:extensions).
     *
     * @return The ad wrappers.
     */
    Object getAdWrappers();
}
