package com.brightcove.player.onceux;

/**
 * Type of protocols supported by the Brightcove OnceUx Plugin.
 *
 */
public enum ProtocolType {
    /**
     * The protocol is undefined or unsupported.
     */
    UNSUPPORTED,
    /**
     * The protocol is VMAP.
     */
    VMAP
}
