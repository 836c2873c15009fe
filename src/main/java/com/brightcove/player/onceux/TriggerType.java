package com.brightcove.player.onceux;

/**
 * Type of triggers supported by the Brightcove OnceUx Plugin.  Note that all trigger types are
 * declared using the upper-case underscored format, heavily used as the property type format in the
 * Brightcove OnceUx Plugin.  When configuring the trigger types to be sent to the EventEmitter,
 * these SHOULD remain lower-case but mixed case (e.g. lowercaseUpperCase) in order to match the
 * trigger type names used on the VMAP server side.
 * 
 */
public enum TriggerType {
    /**
     * {@code clickThroughLinear} - The clickThroughLinear trigger type.
     */
    CLICK_THROUGH_LINEAR("clickThroughLinear"),

    /**
     * {@code endAd} - The endAd trigger type.
     */
    END_AD("endAd"),

    /**
     * {@code endAdBreak} - The endAdBreak trigger type.
     */
    END_AD_BREAK("endAdBreak"),

    /**
     * {@code endAdSegment} - The endAdSegment trigger type.
     */
    END_AD_SEGMENT("endAdSegment"),

    /**
     * {@code endAdList} - The endAdList trigger type.
     */
    END_AD_LIST("endAdList"),

    /**
     * {@code endCompanion} - The endCompanion trigger type.
     */
    END_COMPANION("endCompanion"),

    /**
     * {@code endDynamicVideo} - The endDynamicVideo trigger type.
     */
    END_DYNAMIC_VIDEO("endDynamicVideo"),

    /**
     * {@code endLinear} - The endLinear trigger type.
     */
    END_LINEAR("endLinear"),

    /**
     * {@code endLinearList} - The endLinearList trigger type.
     */
    END_LINEAR_LIST("endLinearList"),

    /**
     * {@code sendImpression} - The sendImpression trigger type.
     */
    SEND_IMPRESSION("sendImpression"),

    /**
     * {@code sendTrackingBeacon} - The sendTrackingBeacon trigger type.
     */
    SEND_TRACKING_BEACON("sendTrackingBeacon"),

    /**
     * {@code startAd} - The startAd trigger type.
     */
    START_AD("startAd"),

    /**
     * {@code startAdBreak} - The startAdBreak trigger type.
     */
    START_AD_BREAK("startAdBreak"),

    /**
     * {@code startAdSegment} - The startAdSegment trigger type.
     */
    START_AD_SEGMENT("startAdSegment"),

    /**
     * {@code startAdList} - The startAdList trigger type.
     */
    START_AD_LIST("startAdList"),

    /**
     * {@code startLinear} - The startLinear trigger type.
     */
    START_LINEAR("startLinear"),

    /**
     * {@code startLinearList} - The startLinearList trigger type.
     */
    START_LINEAR_LIST("startLinearList"),

    /**
     * {@code startCompanion} - The startCompanion trigger type.
     */
    START_COMPANION("startCompanion"),

    /**
     * {@code unsupported} - The trigger type is unsupported.
     */
    UNSUPPORTED("unsupported");

    // Members
    private String camelCaseName;

    // Public
    public String getCamelCaseName() {
        // Returns the camel-case name, which matches the event type names in OnceUxEventType. Use
        // this name, not name(), when emitting an event for a trigger.
        return camelCaseName;
    }

    // Constructors
    private TriggerType(String camelCaseName) {
        // Each constant's camel-case name must stay in line with the names used by the VMAP
        // server. UNSUPPORTED maps to "unsupported".
        this.camelCaseName = camelCaseName;
    }
}
