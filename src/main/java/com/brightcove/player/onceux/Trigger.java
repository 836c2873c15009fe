package com.brightcove.player.onceux;

import com.brightcove.iab.impl.XppBase;

/**
 * Positions are in milliseconds on the stitched media timeline, which includes ads, rather than on
 * the content timeline.
 */
public interface Trigger {
    // Public
    /* Trigger tag attributes */

    /**
     * Gets the trigger type.
     *
     * @return The type of the trigger.
     */
    TriggerType getType();

    /**
     * Gets the stitched position value determined by the OnceUx VMAP stitcher.
     *
     * @return The stitched position in milliseconds.
     */
    int getStitchedPosition();

    /**
     * Gets the underlying binding object (e.g. the UnicornTrigger) from the IAB code used
     * for parsing a OnceUx VMAP document.
     *
     * @return The binding object found in OnceUx VMAP document.
     */
    XppBase getBinding();
}
