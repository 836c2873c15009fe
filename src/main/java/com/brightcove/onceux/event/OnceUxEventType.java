package com.brightcove.onceux.event;

/**
 * Each value is the event type name passed to the EventEmitter. Several of them must match
 * TriggerType camel-case names such as startAd, endAdBreak and sendImpression, so that a trigger
 * can be emitted by its name.
 */
final public class OnceUxEventType {
    // Constants
    // Public
    /**
     * Event emitted when an OnceUx metadata URL is received from the customer application layer.
     */
    public static final String AD_DATA_URL = "adDataUrl";
    /**
     * Event emitted when no OnceUx metadata URL is provided by the customer application layer.
     */
    public static final String NO_AD_DATA_URL = "noAdDataUrl";
    /**
     * Event emitted when OnceUx metadata is ready for processing by the Brightcove player.
     */
    public static final String AD_DATA_READY = "adDataReady";
    /**
     * Event emitted when an OnceUx VMAP document is available.
     */
    public static final String VMAP_RESPONSE = "vmapResponse";
    /**
     * Event emitted when a linear OnceUx ad break is detected.
     */
    public static final String START_AD_BREAK = "startAdBreak";
    /**
     * Event emitted when an OnceUx ad break ends.
     */
    public static final String END_AD_BREAK = "endAdBreak";
    /**
     * Event emitted when a OnceUx ad pod is detected.
     */
    public static final String START_AD_SEGMENT = "startAdSegment";
    /**
     * Event emitted when an OnceUx ad pod ends.
     */
    public static final String END_AD_SEGMENT = "endAdSegment";
    /**
     * Event emitted when a linear OnceUx VAST ad is detected.
     */
    public static final String START_LINEAR = "startLinear";
    /**
     * Event emitted when a linear OnceUx VAST ad ends.
     */
    public static final String END_LINEAR = "endLinear";
    /**
     * Event emitted when the user clicks on an ad.
     */
    public static final String CLICK_THROUGH_LINEAR = "clickThroughLinear";
    /**
     * Event emitted when the playhead crosses a time-based OnceUx trigger.
     */
    public static final String STITCHED_POSITION = "stitchedPosition";
    /**
     * Event emitted when the playhead gets to a pre-computed stitched position in an OnceUx VMAP document.
     */
    public static final String EXECUTED = "executed";
    /**
     * Event emitted when the playhead gets to an impression position in the OnceUx VMAP document.
     */
    public static final String SEND_IMPRESSION = "sendImpression";
    /**
     * Event emitted when the playhead gets to the tracking positions in an OnceUx VMAP document.
     */
    public static final String SEND_TRACKING_BEACON = "sendTrackingBeacon";
    /**
     * Event emitted when a VMAP document is processed and some errors were encountered.
     */
    public static final String VMAP_ERRORS = "vmapErrors";

    /**
     * Event emitted when an OnceUx VMAP document is processed.
     */
    public static final String VMAP_EVENT_MAP = "vmapEventMap";
    /**
     * Event emitted when an OnceUx VMAP document is processed.
     */
    public static final String VMAP_TIMELINE = "vmapTimeline";
    /**
     * Event emitted when an OnceUx VMAP document contains one or more VAST documents.
     */
    public static final String VAST_AD = "vastAd";
    /**
     * Event emitted when an OnceUx VMAP document contains one or more VAST creative details.
     */
    public static final String VAST_CREATIVES = "vmapCreatives";
    /**
     * Event emitted when an OnceUx VMAP document contains one or more VAST linear details.
     */
    public static final String VAST_LINEAR = "vastLinear";
    /**
     * Event emitted when an OnceUx VMAP document contains one or more VAST companion ad details.
     */
    public static final String VAST_COMPANION = "vastCompanion";
    /**
     * Event emitted when an OnceUx VMAP document contains one or more VAST video click details.
     */
    public static final String VAST_VIDEO_CLICKS = "vastVideoClicks";
    /**
     * Event emitted when an OnceUx VMAP document contains one or more VAST tracking details.
     */
    public static final String VAST_TRACKING = "vastTracking";
    /**
     * Event emitted when the current playhead has matched an OnceUx VMAP ad segment index.
     */
    public static final String VMAP_SEGMENT_INDEX = "vmapSegmentIndex";
    /**
     * Event emitted when the current playhead has matched an OnceUx VMAP ad break.
     */
    public static final String VMAP_AD_BREAK = "vmapAdBreak";
    /**
     * Event emitted when the current playhead has matched an OnceUx VMAP ad segment.
     */
    public static final String VMAP_AD_SEGMENT = "vmapAdSegment";
    /**
     * Event emitted when a OnceUx ad starts.
     */
    public static final String START_AD = "startAd";
    /**
     * Event emitted when an OnceUx ad ends.
     */
    public static final String END_AD = "endAd";
    /**
     * Event emitted when a OnceUx companion ad starts.
     */
    public static final String START_COMPANION = "startCompanion";
    /**
     * Event emitted when a OnceUx companion ad ends.
     */
    public static final String END_COMPANION = "endCompanion";
    /**
     * Event emitted when a linear OnceUx VAST ad impression is sent.
     */
    public static final String IMPRESSION = "impression";
    /**
     * Event emitted when a dynamically stitched video experience ends.
     */
    public static final String END_DYNAMIC_VIDEO = "endDynamicVideo";
}
