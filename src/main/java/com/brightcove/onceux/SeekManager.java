package com.brightcove.onceux;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.brightcove.onceux.event.ProgressEventHandler;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.onceux.FormatType;
import com.brightcove.player.onceux.ProtocolType;
import com.brightcove.player.onceux.SegmentDescriptor;
import com.brightcove.player.onceux.Timeline;
import com.brightcove.player.view.BaseVideoView;

/**
 * A SeekManager updates the seek destination to be properly positioned in the video timeline.  The
 * purpose of this plugin is to make sure that the player handles seeks properly, adjusting for
 * VMAP scheduled slots.
 */
public class SeekManager extends AbstractOnceUxManager {

    private final String TAG = this.getClass().getSimpleName();
    private final String SEGMENT_INDEX = "segmentIndex";

    private ProgressEventHandler progressEventHandler;
    private Timeline timeline;
    /**
     * A value of -1 means no seek is waiting for an ad to end; any value of 0 or more is a pending
     * relative destination.
     */
    private int delayedSeekDestination = -1;
    private class AdDataReadyEventHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            Log.v(TAG, "Handling an AD_DATA_READY event.");
            Object payload = event.properties.get("vmapTimeline");
            // A missing or wrongly typed payload clears the timeline instead of keeping one from
            // earlier content.
            if (payload == null || !(payload instanceof Timeline)) {
                Log.e(TAG, "Invalid timeline.  Initializing for absolute positioning.");
                timeline = null;
            } else {
                timeline = (Timeline) payload;
            }
        }
    }

    private class CompletedEventHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            // After completion the segment position is reset, so the next playback does not
            // continue from the old segment.
            progressEventHandler.resetSegmentIndex();
        }
    }

    private class SeekToEventHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            // Only update the playhead if the original seek position property is not set. Otherwise, this
            // may be an event that was previously modified.
            if (!event.properties.containsKey("originalSeekPosition")) {

                int relativePlayheadPosition = event.getIntegerProperty(Event.SEEK_POSITION);
                int absolutePlayheadPosition = getAbsoluteSeekToPosition(relativePlayheadPosition);

                if (absolutePlayheadPosition != -1) {
                    // Stash away the original playhead position.
                    event.properties.put("originalSeekPosition", relativePlayheadPosition);

                    // Set the seek position to be the value properly adjusted for any ads.
                    event.properties.put(Event.SEEK_POSITION, absolutePlayheadPosition);
                } else {
                    // There is an invalid seek destination.
                    event.preventDefault();
                    event.stopPropagation();
                }
            }
        }
    }

    private class PlayEventHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            int relativePlayheadPosition = event.getIntegerProperty(Event.PLAYHEAD_POSITION);
            Log.v(TAG, "PlayEventHandler: relativePlayheadPosition = " + relativePlayheadPosition);
            // A position of 0 or less is passed through unchanged, so starting from the beginning
            // needs no timeline lookup.
            if (relativePlayheadPosition > 0) {
                int absolutePlayheadPosition = getAbsoluteSeekToPosition(relativePlayheadPosition);
                Log.v(TAG, "PlayEventHandler: absolutePlayheadPosition = " + absolutePlayheadPosition);

                if (absolutePlayheadPosition != -1) {
                    // The absolute playhead might be different from the relative position if there
                    // are ads in the current content.
                    event.properties.put(Event.PLAYHEAD_POSITION, absolutePlayheadPosition);
                } else {
                    // There is an invalid position for the playhead.
                    event.preventDefault();
                    event.stopPropagation();
                }
            }
        }
    }

    private class EndAdSegmentEventHandler implements EventListener {

        @Override
        @Default
        public void processEvent(Event event) {
            Log.v(TAG, String.format("Handling an END_AD_SEGMENT event with delayed seek value: %d.",
                    delayedSeekDestination));

            // If a user attempted to seek forward to a scheduled ad slot and we instead sent
            // them to the start of the ad, now that it is done we need to seek forwards.
            if (delayedSeekDestination > -1) {
                // The stored destination is a relative content position, not an absolute one. It
                // is cleared right after use, so the delayed seek fires at most once per ad
                // segment.
                videoView.seekTo(delayedSeekDestination);
                delayedSeekDestination = -1;
            }
        }
    }

    public SeekManager(Context context, BaseVideoView videoView) {
        super(context, videoView, ProtocolType.VMAP, FormatType.XML);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void registerEventHandlers() {
        addListener("adDataReady", new AdDataReadyEventHandler());
        // The progress handler exists only after registration; restore and save check for null
        // because they can run before this.
        progressEventHandler = new ProgressEventHandler();
        addListener("adProgress", progressEventHandler);
        addListener("progress", progressEventHandler);
        addListener("endAdSegment", new EndAdSegmentEventHandler());
        addListener("play", new PlayEventHandler());
        addListener("seekTo", new SeekToEventHandler());
        addListener("completed", new CompletedEventHandler());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void restoreSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key reads as 0, so a bundle without it restores to the first segment.
            int segmentIndex = savedInstanceState.getInt(SEGMENT_INDEX);
            if (progressEventHandler != null) {
                progressEventHandler.setSegmentIndex(segmentIndex);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void saveInstanceState(Bundle outState) {
        if (outState != null) {
            // Without a progress handler, -1 is saved, which matches the index meaning that no
            // segment has been seen.
            int segmentIndex = progressEventHandler != null ? progressEventHandler.getSegmentIndex() : -1;
            outState.putInt(SEGMENT_INDEX, segmentIndex);
        }
    }

    /**
     * This method will take the given destination relative to the content and adjust the destination
     * to respect the timeline.
     *
     * @param relativeDestination the destination that the seek manager is going to correct
     * @return the absolute destination or -1 if the destination is invalid.
     */
    private int getAbsoluteSeekToPosition(int relativeDestination) {
        int absoluteDestination = -1;

        // If the user turned ads off manually, we might not have an ad-positioned segment index when
        // the code below executes. Keep track of this status here.
        boolean isAdsDisable = videoView.getPlaybackController().isAdsDisabled();
        int currentPlayedSegmentIndex = -1;
        if (progressEventHandler != null) {
            currentPlayedSegmentIndex = progressEventHandler.getSegmentIndex();

            // If the ads are disabled but we have not received any PROGRESS events yet, we might
            // still have a -1 value for segment index. Make sure to default to zero in that case.
            if (isAdsDisable && currentPlayedSegmentIndex == -1) {
                currentPlayedSegmentIndex = 0;
            }
        }

        // With no known segment, the destination stays -1, the error below is logged, and the
        // caller cancels the event. Without a timeline, before the ad data arrives or after an
        // invalid one, the destination is taken as an absolute position.
        if (currentPlayedSegmentIndex != -1 && timeline == null) {
            absoluteDestination = relativeDestination;
        } else if (currentPlayedSegmentIndex != -1) {
            //get start of current segment
            int currentSegmentIndexStartPosition = timeline.getSegmentMap().keyAt(currentPlayedSegmentIndex);

            switch (timeline.getSegmentMap().get(currentSegmentIndexStartPosition).getType()) {
                case CONTENT:
                    // If ads are not disabled, flag the seek as a potentially delayed destination.
                    absoluteDestination = getAbsoluteSeekToPosition(currentSegmentIndexStartPosition, relativeDestination);
                    break;

                case AD:
                    if (!isAdsDisable) {
                        int adDuration = timeline.getSegmentMap().get(currentSegmentIndexStartPosition).getDuration();
                        // Inside a playing ad, the destination is measured from the ad's start,
                        // and both 0 and the full ad duration are accepted. Any other value
                        // returns -1.
                        if (relativeDestination >= 0 && relativeDestination <= adDuration) {
                            absoluteDestination = currentSegmentIndexStartPosition + relativeDestination;
                        } else {
                            absoluteDestination = -1;
                        }
                    } else {
                        absoluteDestination = getAbsoluteSeekToPosition(currentSegmentIndexStartPosition, relativeDestination);
                    }
                    break;

                default:
                    break;
            }
        }

        if (absoluteDestination == -1) {
            Log.e(TAG, String.format("Found an invalid seek.  Current segment is: %d and the relative destination is: %d.",
                    currentPlayedSegmentIndex, relativeDestination));
        }

        return absoluteDestination;
    }

    /**
     * This method will take the current absolute playhead position and convert the requested seek position
     * to an absolute position aware of the ad segments.
     *
     * @param currentSegmentIndexStartPosition start time of the current segment the playhead is located in
     * @param relativeDestination              the destination in the content
     * @return absolute position for seeking to
     */
    private int getAbsoluteSeekToPosition(int currentSegmentIndexStartPosition, int relativeDestination) {

        int absolutePositionOfSeekToPosition = -1;

        int contentLengthMilliseconds = timeline.getContentLength();

        // Only destinations from 0 up to, but not including, the content length are valid;
        // anything else returns -1 and the seek is cancelled.
        if (relativeDestination > -1 && relativeDestination < contentLengthMilliseconds) {

            absolutePositionOfSeekToPosition = relativeDestination;

            // get current content segment index
            int currentContentSegmentIndex = timeline.getContentSegmentIndex(absolutePositionOfSeekToPosition);

            // for all ad segments up to the current segment add the length
            for (int i = 0; i < currentContentSegmentIndex; i++) {
                int segmentStartTime = timeline.getSegmentMap().keyAt(i);

                int adLength = 0;
                if (timeline.getSegmentMap().get(segmentStartTime).getType() == SegmentDescriptor.Type.AD) {
                    adLength = timeline.getSegmentMap().get(segmentStartTime).getDuration();
                }

                absolutePositionOfSeekToPosition += adLength;
            }

            // A seek is delayed only when ads are enabled and the destination's content segment
            // starts after the segment the playhead is in now. Seeks backwards or within the same
            // segment are never delayed.
            if (!videoView.getPlaybackController().isAdsDisabled()
                    && currentContentSegmentIndex != -1
                    && timeline.getSegmentMap().keyAt(currentContentSegmentIndex) > currentSegmentIndexStartPosition) {
                // flag the seek command as delayed and place back playhead before the ad
                delayedSeekDestination = relativeDestination;
                // Place the playhead at the start of the segment just before the destination's
                // content segment, which is the ad slot being skipped, so the ad plays first. For
                // example, with content at 0, a 5000 ms ad at 10000 and content again at 15000, a
                // seek from the first segment to relative 12000 stores 12000 as the delayed
                // destination and seeks to 10000.
                absolutePositionOfSeekToPosition = timeline.getSegmentMap().keyAt(currentContentSegmentIndex - 1);
            }

        } else {
            Log.w(TAG, "The seek destination cannot be outside of a content segment: " + relativeDestination);
        }

        return absolutePositionOfSeekToPosition;
    }

    /**
     * This method is used to translate the relative or unprocessed content destination to the processed
     * absolute destination on the content timeline.
     *
     * @param contentDestination the content destination.
     * @return the absolute destination.
     */
    private int getContentAbsolutePosition(int contentDestination) {

        int contentLengthMilliseconds = timeline.getContentLength();

        // Negative destinations become 0, and destinations past the content length become length
        // minus 1. For example, with content 60000 ms long, 70000 becomes 59999 before the ad
        // durations are added.
        int absolutePositionOfSeekToPosition = (contentDestination < 0) ? 0 : contentDestination;
        // Destinations past the content length are pulled back to just before its end.
        absolutePositionOfSeekToPosition = ((absolutePositionOfSeekToPosition) > contentLengthMilliseconds) ? contentLengthMilliseconds - 1 : absolutePositionOfSeekToPosition;

        // get current content segment index
        int currentContentSegmentIndex = timeline.getContentSegmentIndex(absolutePositionOfSeekToPosition);

        // for all ad segments up to the current segment add the length
        for (int i = 0; i < currentContentSegmentIndex; i++) {

            int segmentStartTime = timeline.getSegmentMap().keyAt(i);

            int adLength = 0;
            if (timeline.getSegmentMap().get(segmentStartTime).getType() == SegmentDescriptor.Type.AD) {
                adLength = timeline.getSegmentMap().get(segmentStartTime).getDuration();
            }

            absolutePositionOfSeekToPosition += adLength;
        }

        return absolutePositionOfSeekToPosition;
    }

}
