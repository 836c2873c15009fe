package com.brightcove.onceux;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.brightcove.onceux.event.OnceUxEventListener;
import com.brightcove.onceux.event.ProgressEventHandler;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.onceux.FormatType;
import com.brightcove.player.onceux.ProtocolType;
import com.brightcove.player.onceux.Timeline;
import com.brightcove.player.view.BaseVideoView;

/**
 * Tracks whether ad metadata is ready and gates PLAY events on it: PLAY events arriving while the
 * ad data is processed are held back and the last one is re-emitted once "adDataReady" fires.
 */
public class AdMetadataStateManager extends AbstractOnceUxManager {

    /**
     * Ad meta data states.
     */
    private enum AdMetadataState {
        AVAILABLE,
        PAUSED,
        PLAYING,
        PROCESSING,
        UNAVAILABLE,
        UNKNOWN
    };

    private static final String TAG = AdMetadataStateManager.class.getSimpleName();

    private static final String AD_METADATA_STATE_KEY = "adMetaDataStateKey";

    private AdMetadataState state;

    private Event lastSavedPlayEvent;

    private boolean isHlsRecommended;

    private int pausedPosition;

    private ProgressEventHandler progressEventHandler;

    private Timeline timeline;

    public AdMetadataStateManager(final Context context,
                                  final BaseVideoView videoView,
                                  final ProtocolType protocolType,
                                  final FormatType formatType,
                                  final boolean isHlsRecommended) {
        super(context, videoView, protocolType, formatType);
        this.isHlsRecommended = isHlsRecommended;
        // Stays UNAVAILABLE until processVideo starts a download; a PLAY then starts processing
        // instead of playback.
        this.state = AdMetadataState.UNAVAILABLE;
    }

    /**
     * Starts the ad data download and moves to PROCESSING; a null URL starts no task and leaves
     * the state as it is.
     */
    public void processVideo(final String adDataUrl) {
        if (adDataUrl != null) {
            state = AdMetadataState.PROCESSING;
            ProcessAdDataTask processAdData = new ProcessAdDataTask(context,
                    eventEmitter,
                    protocol,
                    format,
                    isHlsRecommended);
            processAdData.execute(adDataUrl);
        }
    }

    @Override
    protected void registerEventHandlers() {
        addListener("adDataReady", new AdDataReadyEventHandler(eventEmitter));
        addListener(EventType.DID_PAUSE, new DidPauseEventHandler());
        addListener(EventType.PLAY, new PlayEventHandler());
    }

    @Override
    void restoreSavedInstanceState(final Bundle bundle) {
        Log.v(TAG, "Restoring saved instance state: bundle = " + bundle);
        final String name = bundle.getString(AD_METADATA_STATE_KEY);
        try {
            // valueOf throws NullPointerException when the bundle has no entry for the key, and
            // IllegalArgumentException for an unknown name; both fall back to UNAVAILABLE so the
            // next PLAY restarts processing.
            state = AdMetadataState.valueOf(AdMetadataState.class, name);
        } catch (IllegalArgumentException iae) {
            Log.e(TAG, String.format("Invalid name encountered for ad meta data state: %s.", name));
            state = AdMetadataState.UNAVAILABLE;
        } catch (NullPointerException npe) {
            Log.e(TAG,
                    String.format("No name key exists in the bundle for ad meta data state: %s.",
                    name));
            state = AdMetadataState.UNAVAILABLE;
        }
        // Reads the "position" that saveInstanceState writes; a missing key yields 0.
        pausedPosition = bundle.getInt("position");
    }

    @Override
    void saveInstanceState(final Bundle bundle) {
        // The state is stored by name; restoreSavedInstanceState maps it back with valueOf.
        bundle.putString(AD_METADATA_STATE_KEY, state.name());
        bundle.putInt("position", pausedPosition);
        Log.v(TAG, "Saved instance state: bundle = " + bundle);
    }

    /**
     * Event handler that processes the PLAY event.  Depending on the
     * state of the ad data processing, we either allow/prevent the event to propagate
     * along to the SDK.
     *
     */
    private class PlayEventHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            final String adDataUrl = (String)event.properties.get("adDataUrl");
            Log.v(TAG, "PlayEventHandler: state = " + state);
            switch (state) {
            case UNAVAILABLE:
                // Playback is held back until the ad data is ready, when this PLAY, or a later one
                // received during PROCESSING, is re-emitted.
                lastSavedPlayEvent = event;
                event.preventDefault();
                processVideo(adDataUrl);
                state = AdMetadataState.PROCESSING;
                break;
            case PROCESSING:
                // Only the latest PLAY received while processing is kept; earlier ones are
                // dropped.
                lastSavedPlayEvent = event;
                event.preventDefault();
                break;
            case AVAILABLE:
                state = AdMetadataState.PLAYING;
                break;
            case PAUSED:
                // Overwrites the PLAYHEAD_POSITION of this PLAY event with the position recorded
                // on pause, so playback resumes where it stopped.
                processResume(event);
                state = AdMetadataState.PLAYING;
                break;
            case PLAYING:
                // Do nothing.
                break;
            default:
                final String errMsg = "Play event handling is in the unexpected state: %s.  " +
                        "Switching to unavailable.";
                // Reaching here means the state is one the switch does not handle, such as
                // UNKNOWN; the held PLAY event is discarded and processing restarts on the next
                // PLAY.
                Log.wtf(TAG, String.format(errMsg, state));
                state = AdMetadataState.UNAVAILABLE;
                lastSavedPlayEvent = null;
            }
        }

    }

    /**
     * Event handler that processes the DID_PAUSE event.
     *
     */
    private class DidPauseEventHandler implements EventListener {
        @Override
        public void processEvent(Event event) {
            final int playheadPosition = event.getIntegerProperty(Event.PLAYHEAD_POSITION);
            pausedPosition = playheadPosition;
            Log.v(TAG, String.format("PAUSE event triggered with playheadPosition/pausedPosition: " +
                            "%d/%d", playheadPosition, pausedPosition));
            // Any pause moves to PAUSED, even during PROCESSING, so a later PLAY is treated as a
            // resume and passes through.
            state = AdMetadataState.PAUSED;
        }
    }

    /**
     * Event handler that processes the AD_DATA_READY event.  After the
     * event occurs, the {@link Timeline} can be accessed as a
     * property on the parameter, {@code event}.
     *
     */
    private class AdDataReadyEventHandler extends OnceUxEventListener {

        public AdDataReadyEventHandler(EventEmitter eventEmitter) {
            super(eventEmitter);
        }

        @Override
        @Default
        public void processEvent(Event event) {
            // Set before re-emitting the held PLAY so that PlayEventHandler sees AVAILABLE and
            // lets it through; a pause, also one restored from saved state, is kept so that the
            // next PLAY resumes at the paused position.
            if (state != AdMetadataState.PAUSED) {
                state = AdMetadataState.AVAILABLE;
            }
            if (lastSavedPlayEvent != null) {
                eventEmitter.emit(lastSavedPlayEvent.getType(),
                        lastSavedPlayEvent.properties);
                // Cleared after emitting so the same event is never replayed twice.
                lastSavedPlayEvent = null;
            }
            setupProgressEventHandler(event);
        }

        /**
         * Replaces any previously registered progress event handler with a new
         * one and keeps the VMAP timeline carried by the event.
         *
         * @param event the ad data ready event
         */
        private void setupProgressEventHandler(final Event event) {
            // Unregisters the earlier handler so repeated "adDataReady" events leave just one
            // PROGRESS listener.
            if (progressEventHandler != null) {
                eventEmitter.off(EventType.PROGRESS, progressEventHandler.getToken());
            }
            progressEventHandler = new ProgressEventHandler();
            progressEventHandler.setToken(addListener(EventType.PROGRESS,
                    progressEventHandler));
            final Object value = event.properties.get("vmapTimeline");
            // Anything that is not a Timeline, including null, clears the timeline.
            timeline = (value instanceof Timeline) ? (Timeline)value : null;
        }

    }

    private void processResume(final Event event) {
        Log.v(TAG, String.format("About to resume: pausedPosition = " + pausedPosition +
                ", original playheadPosition = " +
                event.properties.get(Event.PLAYHEAD_POSITION)));
        event.properties.put(Event.PLAYHEAD_POSITION, pausedPosition);
    }

}
