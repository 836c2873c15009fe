package com.brightcove.player.onceux;

/**
 * Type of formats supported by the Brightcove OnceUx Plugin.
 *
 */
public enum FormatType {
    /**
     * The format is undefined or unsupported.
     */
    UNSUPPORTED,
    /**
     * The format is XML.
     */
    XML
}
