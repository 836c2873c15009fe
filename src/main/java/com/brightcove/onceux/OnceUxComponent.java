package com.brightcove.onceux;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.brightcove.iab.common.Extensions;
import com.brightcove.iab.unicorn.TimedText;
import com.brightcove.iab.unicorn.TimedTextURL;
import com.brightcove.iab.unicorn.UnicornOnce;
import com.brightcove.iab.vmap.VMAP;
import com.brightcove.onceux.event.SendImpressionEventHandler;
import com.brightcove.onceux.event.SendTrackingBeaconEventHandler;
import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;
import com.brightcove.player.onceux.FormatType;
import com.brightcove.player.onceux.ProtocolType;
import com.brightcove.player.onceux.SegmentDescriptor;
import com.brightcove.player.onceux.Timeline;
import com.brightcove.player.view.BaseVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This component registers the OnceUx plugin with the video view's emitter, processes the ad data
 * for a video and manages the ad information overlay, the progress, the seek prevention, the
 * companion ads and the ad metadata state while the video plays.
 * <p>
 * To allow companion ads to be displayed, a companion container must be added before calling
 * {@link #processVideo(String)}.
 */
public class OnceUxComponent extends AbstractComponent {

    /**
     * Android logging tag unique to the class.
     */
    private static final String TAG = OnceUxComponent.class.getSimpleName();

    /**
     * The video view.
     */
    private BaseVideoView videoView;

    /**
     * The platform context.
     */
    private Context context;

    /**
     * Manages the overlay showing ad information.
     */
    private AdInfoOverlayManager adInfoOverlayManager;

    /**
     * Manages the current video's progress status.
     */
    private ProgressManager progressManager;

    /**
     * Manages seeking for the actively playing video.
     */
    private SeekManager seekManager;

    /**
     * Manages the companion ads.
     */
    private CompanionAdManager companionManager;

    /**
     * Manages the ad metadata state.
     */
    private AdMetadataStateManager stateManager;

    /**
     * The companion ad container.
     */
    private ViewGroup companionContainer;

    /**
     * The ad data URL intended for the next video to play.
     */
    private String adDataUrl;

    /**
     * The current video processed by the plugin.
     */
    private Video currentVideo;

    /**
     * Protocol type, declared once when creating the component.
     */
    private ProtocolType protocol;

    /**
     * Format type of the ad data, declared once when creating the component.
     */
    private FormatType format;

    /**
     * Duration of the main content video, excluding the duration of all inline ads.
     */
    private int contentLength;

    /**
     * The list of ad-segment markers displayed by the control bar.
     */
    private List<Integer> markerList;

    /**
     * Creates the component using the VMAP protocol and the XML format.
     *
     * @param context   The platform context.
     * @param videoView The application should supply the native {@link BaseVideoView}.
     */
    public OnceUxComponent(Context context, final BaseVideoView videoView) {
        this(context, videoView, ProtocolType.VMAP, FormatType.XML);
    }

    /**
     * Creates the component with the emitter of the video view, registers the plugin and listens
     * for the following events.
     * <ul>
     * <li>{@code willChangeVideo}</li>
     * <li>{@code activityCreated}</li>
     * <li>{@code fragmentActivityCreated}</li>
     * <li>{@code activitySaveInstanceState}</li>
     * <li>{@code fragmentSaveInstanceState}</li>
     * <li>{@code controlBarCreated}</li>
     * </ul>
     *
     * @param context   The platform context.
     * @param videoView The application should supply the native {@link BaseVideoView}.
     * @param protocol  The protocol of the ad data.
     * @param format    The format of the ad data.
     */
    public OnceUxComponent(Context context, final BaseVideoView videoView, final ProtocolType protocol, final FormatType format) {
        // The emitter must be handed to the superclass first, because addListener and eventEmitter
        // below depend on it.
        super(videoView.getEventEmitter());
        this.context = context;
        this.videoView = videoView;
        this.protocol = protocol;
        this.format = format;
        Map<String, Object> properties = new HashMap<>();
        properties.put("pluginName", "onceux");
        // Registration is emitted from the constructor, so the plugin is announced before any
        // video is processed.
        eventEmitter.emit("registerPlugin", properties);

        // This listener is added here rather than in registerEventHandlers, so it exists before
        // the first processVideo call and keeps working across video changes.
        addListener("willChangeVideo", new WillChangeVideoEventHandler());

        EventListener lifecycleCreatedEventHandler = new EventListener() {
            @Override
            public void processEvent(Event event) {
                Log.v(TAG, "lifecycleCreatedEventHandler");
                // A non-null ad data URL means processVideo already ran in this instance, so there
                // is nothing to restore; only a fresh instance restores saved state.
                if (adDataUrl == null) {
                    final Bundle bundle = (Bundle) event.properties.get("instanceState");

                    // Restore the managers' state once the ad data is ready.
                    if (bundle != null) {
                        // The managers are created by processVideo and need the parsed ad data, so
                        // the restore waits for the first adDataReady and then detaches itself.
                        eventEmitter.once("adDataReady", new EventListener() {
                            @Override
                            public void processEvent(Event event) {
                                // If adDataReady fires before processVideo has created the
                                // managers, these calls find null fields.
                                seekManager.restoreSavedInstanceState(bundle);
                                stateManager.restoreSavedInstanceState(bundle);
                            }
                        });
                    }
                }
            }
        };
        // Activity and fragment hosts send different event names, so the same handler listens to
        // both.
        addListener("activityCreated", lifecycleCreatedEventHandler);
        addListener("fragmentActivityCreated", lifecycleCreatedEventHandler);

        EventListener lifecycleSaveInstanceStateEventHandler = new EventListener() {
            @Override
            public void processEvent(Event event) {
                Bundle bundle = (Bundle) event.properties.get("instanceState");
                if (bundle != null) {
                    // The managers exist only after processVideo has been called.
                    if (seekManager != null) {
                        seekManager.saveInstanceState(bundle);
                    }
                    if (stateManager != null) {
                        stateManager.saveInstanceState(bundle);
                    }
                }
            }
        };
        addListener("activitySaveInstanceState", lifecycleSaveInstanceStateEventHandler);
        addListener("fragmentSaveInstanceState", lifecycleSaveInstanceStateEventHandler);

        addListener("controlBarCreated", new EventListener() {
            /**
             * Processes the control bar created event by sending the ad-segment markers to the
             * control bar.
             *
             * @param event Event of the context that initiated the process.
             */
            @Override
            public void processEvent(final Event event) {
                Map<String, Object> properties = new HashMap<>();
                // Before ad data arrives markerList is still null, and it is sent as such.
                properties.put("markerList", markerList);
                eventEmitter.emit("setMarkers", properties);
            }
        });
    }

    /**
     * Registers the event handlers, creates the managers and processes the ad data URL so that
     * this component is ready for a call to play.
     *
     * @param adDataUrl The ad data URI.
     */
    public void processVideo(final String adDataUrl) {
        Log.v(TAG, "processVideo: adDataUrl = " + adDataUrl);
        // A repeated call first detaches the handlers and managers of the previous one, so that
        // none of them fires twice; the listeners added by the constructor stay.
        if (stateManager != null) {
            for (String type : new String[] {"sendImpression", "sendTrackingBeacon", "videoDurationChanged",
                    "play", "adDataReady", "startAdSegment", "endAdSegment"}) {
                removeListener(type);
            }
            removeManagerListeners();
        }
        registerEventHandlers();
        adInfoOverlayManager = new AdInfoOverlayManager(context, videoView);
        progressManager = new ProgressManager(eventEmitter);
        progressManager.setVideoPlaybackController(videoView.getPlaybackController());
        seekManager = new SeekManager(context, videoView);
        // The HLS preference is read from the view now, so a later change in the view applies only
        // to the next processVideo call.
        stateManager = new AdMetadataStateManager(context, videoView, protocol, format, videoView.isHlsRecommended());
        // The companion manager is created only when a container was set beforehand; adding a
        // container afterwards has no effect until the next processVideo.
        if (companionContainer != null) {
            companionManager = new CompanionAdManager(context, videoView);
            companionManager.addCompanionContainer(companionContainer);
        }
        // The URL is stored before processing starts, so a play event fired during processing
        // already finds it.
        this.adDataUrl = adDataUrl;
        stateManager.processVideo(this.adDataUrl);
    }

    /**
     * Sets the companion container used for loading companions.  It is used by the next call to
     * {@link #processVideo(String)}.
     *
     * @param companionContainer The companion ad container.
     */
    public void addCompanionContainer(ViewGroup companionContainer) {
        this.companionContainer = companionContainer;
    }

    /**
     * Removes the existing companion containers from the companion manager, if there is one.
     */
    public void clearCompanionContainers() {
        if (companionManager != null) {
            companionManager.clearCompanionContainers();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeListeners() {
        super.removeListeners();
        removeManagerListeners();
    }

    /**
     * Removes the listeners of the managers. The managers exist only after processVideo, so they
     * are checked: this may run before processVideo, or again after a video change has cleared
     * them.
     */
    private void removeManagerListeners() {
        if (adInfoOverlayManager != null) {
            adInfoOverlayManager.removeListeners();
        }
        if (progressManager != null) {
            progressManager.removeListeners();
        }
        if (seekManager != null) {
            seekManager.removeListeners();
        }
        if (companionManager != null) {
            companionManager.removeListeners();
        }
        if (stateManager != null) {
            stateManager.removeListeners();
        }
    }

    /**
     * Registers the handlers for the following events.
     * <ul>
     * <li>{@code sendImpression}</li>
     * <li>{@code sendTrackingBeacon}</li>
     * <li>{@code videoDurationChanged}</li>
     * <li>{@code play}</li>
     * <li>{@code adDataReady}</li>
     * <li>{@code startAdSegment}</li>
     * <li>{@code endAdSegment}</li>
     * </ul>
     */
    @SuppressWarnings("deprecation")
    protected void registerEventHandlers() {
        addListener("sendImpression", new SendImpressionEventHandler(eventEmitter));
        addListener("sendTrackingBeacon", new SendTrackingBeaconEventHandler(eventEmitter));
        addListener("videoDurationChanged", new VideoDurationChangedEventHandler());
        addListener("play", new PlayEventHandler());
        addListener("adDataReady", new AdDataReadyEventHandler());
        addListener("startAdSegment", new AdSegmentStartEventHandler());
        addListener("endAdSegment", new AdSegmentEndEventHandler());
    }

    /**
     * Gets the <code><Extensions></code> of the {@link VMAP} binding and sets the video path to
     * the <code><unicorn:once></code> content URI, together with the captions found, if any.
     *
     * @param binding The parsed binding for a VMAP object.
     */
    private void setupCaptions(final Object binding) {
        Extensions extensions = null;
        List<TimedText> timedTextList = null;
        List<TimedTextURL> timedTextURLList = null;

        // With a binding that is neither a VMAP nor null, the video path is left unset and
        // currentVideo keeps its previous value. A null binding fails on getClass in the log call.
        if (!(binding instanceof VMAP)) {
            Log.e(TAG, String.format("The VMAP payload is a %s object.  A VMAP object was expected.",
                    binding.getClass().getSimpleName()));
            return;
        }
        final VMAP vmap = (VMAP) binding;
        extensions = vmap.getExtensions();

        UnicornOnce unicornOnce = extensions != null ? extensions.getUnicornOnce() : null;
        String unicornURI = unicornOnce != null ? unicornOnce.getContenturi() : null;

        final Map<String, String> captionsMap = new HashMap<>();

        // URL-style timed text entries take precedence; the plain timed text list is read only
        // when there is no URL list at all, even if that URL list is empty.
        timedTextURLList = extensions != null ? extensions.getTimedTextURLList() : null;
        if (timedTextURLList != null) {
            for (TimedTextURL timedTextURL : timedTextURLList) {
                // Language codes from the URL list are kept as given, while the plain list below
                // lowercases them; a repeated code keeps its last URL.
                captionsMap.put(timedTextURL.getLanguageCode(), timedTextURL.getUrl());
            }
        } else {
            timedTextList = extensions != null ? extensions.getTimedTextList() : null;
            if (timedTextList != null) {
                for (TimedText timedText : timedTextList) {
                    // Locale.US keeps lowercasing independent of the device locale, for example
                    // avoiding the Turkish dotless i.
                    String lang = timedText.getLanguageCode().toLowerCase(Locale.US);
                    captionsMap.put(lang, timedText.getUrl());
                }
            }
        }

        if (!captionsMap.isEmpty()) {
            // A null content URI is passed through unchanged when the extensions hold no
            // unicorn:once element.
            currentVideo = videoView.setVideoPath(unicornURI, captionsMap);
        } else {
            currentVideo = videoView.setVideoPath(unicornURI);
        }
    }

    /**
     * Builds the list of ad-segment markers, leaving out the pre-roll and post-roll positions.
     *
     * @param timeline The once timeline object that contains the ad segments.
     */
    private void setupMarkers(Timeline timeline) {
        // A fresh list replaces the old one, so markers from a previous video never carry over.
        markerList = new ArrayList<>();

        SparseArray<SegmentDescriptor> segmentMap = timeline.getSegmentMap();
        // The last stitched position is the pre-roll, mid-roll and content lengths added together,
        // for example 15000 + 30000 + 600000 = 645000; an ad there is a post-roll.
        final int endPosition = timeline.getPreRollLength() + timeline.getMidRollLength() + contentLength;

        for (int i = 0; i < segmentMap.size(); i++) {
            final int position = segmentMap.keyAt(i);
            SegmentDescriptor descriptor = segmentMap.get(position);
            // Positions 0 and endPosition are the pre-roll and post-roll, which are not shown as
            // markers.
            if (descriptor.getType() == SegmentDescriptor.Type.AD && position != 0 && position != endPosition) {
                markerList.add(position);
            }
        }
    }

    /**
     * Restores the player UI.
     */
    private class AdSegmentEndEventHandler implements EventListener {

        /**
         * Emits the ad break completed event and shows the media controls in TV mode, the seek
         * controls otherwise.
         *
         * @param event The event whose properties are passed on to show the seek controls.
         */
        @Override
        @SuppressWarnings("deprecation")
        @Default
        public void processEvent(Event event) {
            eventEmitter.emit("adBreakCompleted");
            BrightcoveMediaController playbackControls = videoView.getBrightcoveMediaController();
            // TV mode hides or shows the whole media controller; otherwise only the seek controls
            // are changed, using the visibility map carried in the event properties.
            if (playbackControls != null && playbackControls.isTvMode) {
                eventEmitter.emit("showMediaControls");
            } else {
                eventEmitter.emit("showSeekControls", event.properties);
            }
        }
    }

    /**
     * Hides the player UI.
     */
    private class AdSegmentStartEventHandler implements EventListener {

        /**
         * Emits the ad break started event and hides the media controls in TV mode, the seek
         * controls otherwise.
         *
         * @param event The event whose properties are passed on to hide the seek controls.
         */
        @Override
        @SuppressWarnings("deprecation")
        @Default
        public void processEvent(Event event) {
            eventEmitter.emit("adBreakStarted");
            BrightcoveMediaController playbackControls = videoView.getBrightcoveMediaController();
            if (playbackControls != null && playbackControls.isTvMode) {
                eventEmitter.emit("hideMediaControls");
            } else {
                eventEmitter.emit("hideSeekControls", event.properties);
            }
        }
    }

    /**
     * Calls {@link #removeListeners()} and releases the managers when the video changes to a
     * video other than the current one.
     */
    private class WillChangeVideoEventHandler implements EventListener {

        /**
         * Removes the current event listeners unless the next video is the current video.
         *
         * @param event The event holding the next video that will be set.
         */
        @Override
        public void processEvent(Event event) {
            Video nextVideo = (Video) event.properties.get("nextVideo");
            // A replay of the same video keeps the managers and listeners; a null next video
            // counts as a change.
            if (nextVideo == null || !nextVideo.equals(currentVideo)) {
                // removeListeners also detaches the handlers from registerEventHandlers, so
                // processVideo must be called again for the next video.
                removeListeners();

                // These must be null to release their resources.
                adInfoOverlayManager = null;
                progressManager = null;
                seekManager = null;
                companionManager = null;
                stateManager = null;
            }
        }
    }

    /**
     * Sets the video duration to the OnceUx content length value.
     */
    private class VideoDurationChangedEventHandler implements EventListener {

        /**
         * Replaces the duration with the content length.
         *
         * @param event The event context that needs its properties updated for the video duration.
         */
        @Override
        public void processEvent(final Event event) {
            Log.v(TAG, "Changing the VIDEO_DURATION to the OnceUx content duration: " + contentLength);
            // Overwriting the duration hides the stitched ad time from listeners that read it
            // later, so the progress bar covers content only.
            event.properties.put("duration", contentLength);
        }
    }

    /**
     * Adds the latest ad data URL to the play event.
     */
    private class PlayEventHandler implements EventListener {

        /**
         * Stops the play event and emits a no ad data URL event when no ad data URL has been
         * given, otherwise adds the ad data URL to the event properties.
         *
         * @param event The event to be processed.
         */
        @Override
        public void processEvent(final Event event) {
            // Without a URL, play is cancelled completely and noAdDataUrl is emitted instead.
            if (adDataUrl == null) {
                Log.e(TAG, "Play launched before specifying the ad metadata URI!");
                event.preventDefault();
                event.stopPropagation();
                eventEmitter.emit("noAdDataUrl");

            } else {
                Log.v(TAG, "Play launched.");
                event.properties.put("adDataUrl", adDataUrl);
            }
        }
    }

    /**
     * Sets up the markers and captions from the ad data.
     */
    private class AdDataReadyEventHandler implements EventListener {

        /**
         * Reads the content length from the timeline and, when it is positive, sets up the
         * markers and the captions.
         *
         * @param event The event that encloses the VMAP timeline and binding in the properties.
         */
        @Override
        @SuppressWarnings("deprecation")
        @Default
        public void processEvent(final Event event) {
            Log.v(TAG, "Processing an ad data ready event...");

            final Object timelineObject = event.properties.get("vmapTimeline");
            // A missing or non-Timeline value gives 0, which skips markers and captions; an error
            // response carries no timeline, so it ends here too.
            contentLength = timelineObject instanceof Timeline ? ((Timeline) timelineObject).getContentLength() : 0;
            if (contentLength > 0) {
                setupMarkers((Timeline) timelineObject);
                // The control bar may have been created before the ad data arrived, so the
                // markers are sent now as well.
                Map<String, Object> properties = new HashMap<>();
                properties.put("markerList", markerList);
                eventEmitter.emit("setMarkers", properties);

                Object binding = event.properties.get("vmapResponse");
                setupCaptions(binding);
            }
        }
    }
}
