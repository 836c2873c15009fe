package com.brightcove.onceux;

import android.util.Log;
import android.util.SparseArray;

import com.brightcove.iab.vast.Ad;
import com.brightcove.iab.vast.InLine;
import com.brightcove.onceux.event.OnceUxEventListener;
import com.brightcove.player.controller.VideoPlaybackController;
import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.onceux.SegmentDescriptor;
import com.brightcove.player.onceux.Timeline;

import java.util.List;

public class ProgressManager extends AbstractComponent {
    private final String TAG = getClass().getSimpleName();

    // Timeline manager data
    private SparseArray<List<Event>> progressMap;
    private Timeline timeline;
    private int nextPosition;

    // Current position in the content
    private int savedPlayheadPosition;

    // Current position in the segment
    private int progress;
    private boolean insideAdSegment;

    // Ad identification
    private String adId;
    private String adTitle;

    // Flag to indicate whether to skip sending tracking beacons
    // (due to scrubbing ahead of ad segment)
    private boolean skipTrackingBeacons;

    /**
     * Progress manager constructor.
     *
     * @param eventEmitter Event emitter associated with progress manager.
     */
    public ProgressManager(EventEmitter eventEmitter) {
        super(eventEmitter);

        // Handles shuttling OnceUx events appropriately based on playhead position.
        addListener("progress", new ProgressEventHandler(eventEmitter));

        // Called at the beginning of seeking to flag tracking beacons to be skipped.
        addListener("seekTo", new SeekToEventHandler());

        // Called at the end of seeking to resume OnceUx content events firing.
        addListener("didSeekTo", new DidSeekToEventHandler());

        // Called to handle the player's didPlay event to treat as adResumed if in ad segment.
        addListener("didPlay", new DidPlayEventHandler());

        // Called to handle the player's didPause event to treat as adPaused if in ad segment.
        addListener("didPause", new DidPauseEventHandler());

        // Called to handle the player's completed event.
        addListener("completed", new CompletedEventHandler());

        // Called to report the ad or content duration instead of the stream duration.
        addListener("videoDurationChanged", new VideoDurationChangedEventHandler());

        // Called just prior to playback commencing after timeline initialization after ad data is ready.
        addListener("adDataReady", new EventListener() {
            @Override
            public void processEvent(Event event) {
                progressMap = getProgressMap(event);

                timeline = getTimeline(event);

                // SparseArray keeps keys sorted ascending, so keyAt(0) is the earliest scheduled
                // event position; an empty map leaves nextPosition at Integer.MAX_VALUE so no
                // OnceUx events are ever fired.
                nextPosition = (progressMap != null && progressMap.size() > 0)
                        ? progressMap.keyAt(0)
                        : Integer.MAX_VALUE;
                savedPlayheadPosition = 0;
                progress = 0;
            }
        });
    }

    /**
     * A class that handles a video duration changed event.
     */
    private class VideoDurationChangedEventHandler implements EventListener {

        /**
         * Purpose of this is to change video duration displayed to the user in ad segment
         * to be the ad's duration as opposed to total duration or remainder of content segment.
         *
         * @param event videoDurationChanged event.
         */
        @Override
        public void processEvent(Event event) {
            if (insideAdSegment) {
                int segmentIndex = timeline.getSegmentIndex(savedPlayheadPosition);
                // Inside an ad the reported duration is that ad segment's length; elsewhere it is
                // the content length without ad time.
                event.properties.put("duration", timeline.getDuration(segmentIndex));
            } else {
                event.properties.put("duration", timeline.getContentLength());
            }
        }
    }

    /**
     * A class which handles the didPause player event. If in the middle of an ad segment
     * the Brightcove OnceUx plugin will emit an adPaused event with the associated ad id
     * and ad title.
     */
    private class DidPauseEventHandler implements EventListener {
        @Override
        public void processEvent(Event event) {
            if (insideAdSegment) {
                event.properties.put("adId", adId);
                event.properties.put("adTitle", adTitle);

                eventEmitter.emit("adPaused", event.properties);
            }
        }
    }

    /**
     * A class which handles the didPlay player event. If in the middle of an ad segment
     * the Brightcove OnceUx plugin will emit an adResumed event with the associated ad id
     * and ad title.
     */
    private class DidPlayEventHandler implements EventListener {
        @Override
        public void processEvent(Event event) {
            if (insideAdSegment) {
                event.properties.put("adId", adId);
                event.properties.put("adTitle", adTitle);

                eventEmitter.emit("adResumed", event.properties);
            }
        }
    }

    /**
     * A class which handles the completed player event. The Brightcove OnceUx plugin
     * must account for the scenario in which the player's playhead position has reached
     * the expected content length. It specifies this in the resulting completed
     * event.
     */
    private class CompletedEventHandler implements EventListener {
        @Override
        public void processEvent(Event event) {
            // Without a timeline there are no events to process and the event is kept as it is.
            if (timeline == null) {
                return;
            }
            // Ensure that we process all OnceUx events prior to sending
            // completed event, from the next position to the last one.
            for (int index = progressMap.indexOfKey(nextPosition); index >= 0 && index < progressMap.size(); index++) {
                nextPosition = progressMap.keyAt(index);
                processOnceUxEvents(timeline.getContentLength());
            }

            // Reset some params in the progress manager.
            nextPosition = 0;

            savedPlayheadPosition = 0;
            progress = 0;

            // Set the duration to be the OnceUx timeline content length.
            event.properties.put("duration", timeline.getContentLength());

            // Set the playhead position to be the OnceUx timeline content length.
            event.properties.put("playheadPosition", timeline.getContentLength());
        }
    }

    /**
     * A class that handles the didSeekTo notification event from the player. When
     * this is received the Brightcove ProgressManager will resume handling video progress
     * events and the OnceUx content and tracking beacon events.
     */
    private class DidSeekToEventHandler implements EventListener {
        @Override
        public void processEvent(Event event) {
            int seekPosition = event.getIntegerProperty("seekPosition");

            // We want to preserve the progress and next position if we just finished
            // emitting ad related OnceUx events. If the saved playhead position is
            // nonzero, don't update them. Without a timeline there is nothing to update.
            if (savedPlayheadPosition == 0 && timeline != null) {
                progress = timeline.getRelativePlayheadPosition(seekPosition);
                nextPosition = getNextPosition(seekPosition);
            }

            savedPlayheadPosition = seekPosition;

            // The ads-disabled flag only lasts for a single seek and is cleared once the seek
            // completes.
            mSeekWithoutAds = false;
            Log.v(TAG, "DidSeekToEventHandler: savedPlayheadPosition = " + savedPlayheadPosition + ", progress = " + progress + ", nextPosition = " + nextPosition);
        }
    }

    private boolean mSeekWithoutAds;

    private VideoPlaybackController mVideoPlaybackController;
    void setVideoPlaybackController(VideoPlaybackController videoPlaybackController){
        mVideoPlaybackController = videoPlaybackController;
    }

    /**
     * A class that handles the seekTo notification event. When this occurs inside an ad
     * segment, tracking beacon events are skipped until the ad's endLinear event; if ads
     * are disabled, OnceUx events are not fired until the didSeekTo is received.
     */
    private class SeekToEventHandler implements EventListener {
        @Override
        public void processEvent(Event event) {
            // If we're within an ad segment, add a flag indicating we're scrubbing away
            // or outside of the ad.
            if (insideAdSegment) {
                // Set only while inside an ad; it stays set until an endLinear event is processed,
                // so beacons of the ad being scrubbed away from are dropped.
                skipTrackingBeacons = true;
            }

            // With no playback controller set, ads are treated as enabled.
            mSeekWithoutAds = mVideoPlaybackController == null ? false : mVideoPlaybackController.isAdsDisabled();
        }
    }

    /**
     * A class to process the progress event in the Brightcove OnceUx plugin.
     */
    private class ProgressEventHandler extends OnceUxEventListener {
         final String entryFormat = "At entry, PLAYHEAD_POSITION:VIDEO_DURATION:SEGMENT:progress:delta is %d:%d:%d:%d:%d.";
         final String changeFormat = "The OnceUX Plugin is changing duration and playheadPosition to %d/%d.";
         final String bufferingFormat = "Buffering at PLAYHEAD_POSITION:VIDEO_DURATION:progress: %d:%d:%d";
         final String exitFormat = "At exit, PLAYHEAD_POSITION:VIDEO_DURATION:SEGMENT:progress:delta is %d:%d:%d:%d:%d.";

        /**
         * Object constructor.
         * @param eventEmitter
         */
        public ProgressEventHandler(EventEmitter eventEmitter) {
            super(eventEmitter);
        }

        @Override
        public void processEvent(Event event) {
            // Without a timeline, before the ad data arrives or after an invalid one, the event
            // keeps its positions and no segment is known.
            if (timeline == null) {
                event.properties.put("vmapSegmentIndex", -1);
                return;
            }
            int playheadPosition = event.getIntegerProperty("playheadPosition");

            // Playhead values at or past the end of the timeline are clamped to the last valid
            // position so that getSegmentIndex still finds a segment.
            if (playheadPosition >= timeline.getTotalLength()) {
                playheadPosition = timeline.getTotalLength() - 1;
            }

            int duration = event.getIntegerProperty("duration");
            int delta = playheadPosition - savedPlayheadPosition;

            // Get segment associated with playhead position.
            int segmentIndex = timeline.getSegmentIndex(playheadPosition);
            event.properties.put("vmapSegmentIndex", segmentIndex);

            Log.v(TAG, String.format(entryFormat, playheadPosition, duration, segmentIndex, progress, delta));

            // A positive delta is forward playback, so progress grows by the elapsed time and due
            // events are fired; a negative delta (backwards jump) only re-aims nextPosition at the
            // first key after the new position without firing anything.
            if (delta > 0) {
                progress += delta;
                processTimelineProgress(playheadPosition, progress);
            } else if (delta == 0) {
                // TODO - If delta is zero, this is likely a buffering event
                // (progress reported when timeline stalled due to buffering or
                // user click of play or pause). You can use this opportunity
                // to emit a progress beacon for buffering.
                Log.v(TAG, String.format(bufferingFormat, playheadPosition, duration, progress));
            } else {
                nextPosition = getNextPosition(playheadPosition);
            }

            /**
             * In the case that the segment is an advertising segment, update the
             * playhead position and duration accordingly. The goal is to update
             * the playhead to be based on the elapsed time in the ad segment, and
             * to update the duration to be the ad segment's duration.
             */
            if (timeline.getType(segmentIndex) == SegmentDescriptor.Type.AD) {
                progress = playheadPosition - timeline.getStartPosition(segmentIndex);
                duration = timeline.getDuration(segmentIndex);
            } else {
                progress = timeline.getRelativePlayheadPosition(playheadPosition);
                duration = timeline.getContentLength();
            }

            // Update the playhead position in the current event.
            event.properties.put("duration", duration);
            // Listeners downstream see the segment-relative value; the stream position is kept
            // below as originalPlayheadPosition.
            event.properties.put("playheadPosition", progress);

            // Store the real playhead position value as an unmodified OnceUx property.
            event.properties.put("originalPlayheadPosition", playheadPosition);

            // If we're in an ad, emit adProgress event.
            if (insideAdSegment) {
                // Inside an ad the player's own progress handling is stopped and replaced by an
                // adProgress event carrying the same properties plus the ad identity.
                event.stopPropagation();
                event.preventDefault();

                event.properties.put("adId",  adId);
                event.properties.put("adTitle", adTitle);

                eventEmitter.emit("adProgress", event.properties);
            }

            // These are read back from the event because the emitted adProgress listeners share
            // the same properties map and may have changed it.
            playheadPosition = event.getIntegerProperty("playheadPosition");
            duration = event.getIntegerProperty("duration");

            Log.v(TAG, String.format(exitFormat, playheadPosition, duration, segmentIndex, progress, delta));
        }

        /**
         * Purpose of this method is to update the OnceUx data manager's saved
         * playhead position and emit content related OnceUx events if the playhead
         * position has surpassed the specified next position value.
         *
         * @param playheadPosition Current reported video playback position.
         * @param progress Current position in the segment.
         */
        private void processTimelineProgress(int playheadPosition, int progress) {
            // Update the saved playhead value.
            savedPlayheadPosition = playheadPosition;
            // If the playhead position has surpassed the location
            // in the timeline corresponding to the next set of events,
            // process and emit the events.
            if (playheadPosition >= nextPosition) {
                // With ads disabled during the seek the events at this position are not emitted,
                // but nextPosition still advances so they are not fired later.
                if (!mSeekWithoutAds) {
                    processOnceUxEvents(playheadPosition);
                }

                // Find the key following the current next position in the event map.
                int index = progressMap.indexOfKey(nextPosition) + 1;

                if (index < progressMap.size()) {
                    nextPosition = progressMap.keyAt(index);
                } else {
                    nextPosition = Integer.MAX_VALUE;
                }
            }
        }
    }

    /**
     * Helper used for directly retrieving the Map of OnceUx content event data points
     * from an Event object.
     *
     * @param event Event object potentially containing an OnceUx data manager
     * @return If OK, the OnceUx data manager's Map of event data points. Otherwise, an
     *         empty map.
     */
    private SparseArray<List<Event>> getProgressMap(Event event) {
        SparseArray<List<Event>> eventMap = null;

        Object object = event.properties.get("vmapEventMap");
        if (object != null && object instanceof SparseArray) {
            eventMap = (SparseArray<List<Event>>) object;
        } else {
            eventMap = new SparseArray<List<Event>>();
        }

        return eventMap;
    }

    /**
     * Helper used for directly retrieving the OnceUx timeline from an Event object.
     *
     * @param event The Event object potentially containing an OnceUx timeline.
     * @return The OnceUx timeline if OK, otherwise null.
     */
    private Timeline getTimeline(Event event) {
        Timeline timeline = null;

        Object object = event.properties.get("vmapTimeline");
        if (object != null && object instanceof Timeline) {
            timeline = (Timeline) object;
        }

        return timeline;
    }

    /**
     * Helper used for getting the next key value (position) from the OnceUx
     * data manager's Map of event data points.
     *
     * @param startPlayheadPosition The playhead position determining the next value.
     * @return The next position or Integer.MAX_VALUE if no more.
     */
    private int getNextPosition(int startPlayheadPosition) {
        int nextPosition = Integer.MAX_VALUE;

        for (int i = 0; i < progressMap.size(); i++) {
            // A start position of zero matches the first key even when that key is zero itself, so
            // events scheduled at position zero are still picked up after a seek back to the
            // start; any other position needs a strictly greater key.
            if (progressMap.keyAt(i) > startPlayheadPosition || startPlayheadPosition == 0) {
                nextPosition = progressMap.keyAt(i);
                break;
            }
        }

        return nextPosition;
    }

    /**
     * Maps a position in content time to the stream position by adding the durations of all ad
     * segments before its content segment; negative input becomes zero and input past the content
     * length becomes the last content position. For example, content 10 with one 30 long ad before
     * it gives 40.
     */
    private int getAbsolutePosition(int contentRelativePosition) {
        int contentLength = timeline.getContentLength();

        int requestedPosition = contentRelativePosition < 0 ? 0 : contentRelativePosition;

        requestedPosition = requestedPosition > contentLength ? contentLength - 1 : requestedPosition;

        int segmentIndex = timeline.getContentSegmentIndex(requestedPosition);
        for (int i = 0; i < segmentIndex; i++) {
            int startPosition = timeline.getSegmentMap().keyAt(i);
            SegmentDescriptor descriptor = timeline.getSegmentMap().get(startPosition);
            requestedPosition +=
                    descriptor.getType() == SegmentDescriptor.Type.AD ?
                            descriptor.getDuration() : 0;
        }

        return requestedPosition;
    }

    /**
     * Purpose of this method is to fire OnceUx content, tracking beacon and VAST (VPAID)
     * player / device requests for each position the method is called in. This is called
     * from the progress and completed event handlers.
     *
     * @param playheadPosition Current reported playback position.
     */
    private void processOnceUxEvents(int playheadPosition) {
        List<Event> list = progressMap.get(nextPosition);

        if (list != null) {
            Log.v(TAG, String.format("Processing %d events for playhead position: %d.", list.size(), playheadPosition));

            for (Event event : list) {
                // See whether we want to skip processing sending tracking beacons.
                if (skipTrackingBeacons) {
                    switch (event.getType()) {
                        case "sendTrackingBeacon":
                            // Skip OnceUx tracking beacon firing. These are user
                            // defined Ad sub-segment events that should not be sent
                            // when scrubbing away / out of a given part of the ad
                            // segment.
                            continue;
                        case "endLinear":
                            // Continue sending requests as previously reported
                            // playhead position in OnceUx VMAP is outside the range
                            // of the beginning and end of the ad segment.
                            skipTrackingBeacons = false;
                            break;
                    }
                }
                
                Log.v(TAG, String.format("Emitting event of type: %s.", event.getType()));
                
                eventEmitter.emit(event.getType(), event.properties);

                // Flag any event executed.
                event.properties.put("executed", 1);


                // Add flag indicating we're inside an ad segment if the current
                // event is an ad segment start or end.
                if (event.getType().equals("startAdSegment")) {
                    insideAdSegment = true;
                } else if (event.getType().equals("endAdSegment")) {
                    insideAdSegment = false;
                }



                // Recall the ad's ID when processing the "startAd" event. Will
                // associate it with all adProgress, didPlay and didPause player
                // events. This enables analytics downstream to associate the
                // playback lifecycle with the corresponding ad.
                if (event.getType().equals("startAd")) {
                    // adTitle is only replaced when the ad has an InLine; otherwise the title from
                    // an earlier ad is kept until endAd clears both fields.
                    Ad ad = (Ad) event.properties.get("vastAd");

                    if (ad != null) {
                        adId = ad.getId();

                        InLine inLine = ad.getInLine();

                        if (inLine != null) {
                            adTitle = inLine.getAdTitle();
                        }
                    }
                } else if (event.getType().equals("endAd")) {
                    adId = null;
                    adTitle = null;
                }
            }
        }
    }
}
