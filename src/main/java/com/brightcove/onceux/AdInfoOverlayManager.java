/*
 * Draws and drives the ad overlays on a video view during VMAP ad playback: a top bar with a
 * countdown and a learn more link, and a skip button. Event listeners carry the flow. adDataReady
 * builds the views once. startAdSegment and startLinear record the current segment and linear with
 * their stitched start positions. Each adProgress tick updates the countdown and skip text, and
 * endAdSegment or willChangeVideo hide the views and reset state. The two position managers,
 * countdownTimer and savedPlayheadPosition are shared by these handlers, so the progress handler
 * relies on the start handlers having run for the current ad.
 */
package com.brightcove.onceux;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brightcove.iab.impl.XppBase;
import com.brightcove.iab.vast.Ad;
import com.brightcove.iab.vast.ClickThrough;
import com.brightcove.iab.vast.ClickTracking;
import com.brightcove.iab.vast.Creative;
import com.brightcove.iab.vast.InLine;
import com.brightcove.iab.vast.Linear;
import com.brightcove.iab.vast.Tracking;
import com.brightcove.iab.vast.VAST;
import com.brightcove.iab.vast.VideoClicks;
import com.brightcove.iab.vmap.AdBreak;
import com.brightcove.iab.vmap.AdSegment;
import com.brightcove.iab.vmap.VASTData;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.onceux.FormatType;
import com.brightcove.player.onceux.ProtocolType;
import com.brightcove.player.view.BaseVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sets the VMAP protocol and XML format in its constructor and adds its listeners through the
 * inherited addListener in registerEventHandlers.
 */
public class AdInfoOverlayManager extends AbstractOnceUxManager {

    /**
     * Holds the ad item now playing and its stitched start position; reset clears the item and
     * sets the start to -1, while before any reset the start is the int default of 0.
     */
    private abstract class AbstractEventManager {

        protected XppBase data;
        protected int startPosition;

        /**
         * Subclasses override this to read the duration from their own item type; -1 stands for
         * unknown or no item.
         */
        int getDuration() {
            return -1;
        }

        void setCurrent(XppBase data) {
            this.data = data;
        }

        int getStartPosition() {
            return startPosition;
        }

        void setStartPosition(int position) {
            startPosition = position;
        }

        void reset() {
            data = null;
            startPosition = -1;
        }
    }

    /**
     * Tracks the current VMAP ad segment, which can span several linears; its end position is
     * where the whole segment ends in stitched time.
     */
    private class AdSegmentManager extends AbstractEventManager {

        AdSegment getCurrent() {
            return (data instanceof AdSegment) ? (AdSegment) data : null;
        }

        @Override
        void setCurrent(XppBase data) {
            super.setCurrent(data);
            // data must be an AdSegment, since getCurrent() returns null otherwise and this line
            // then throws a NullPointerException; the startAdSegment handler replaces this start
            // right after with the event's stitched position.
            this.startPosition = getCurrent().getContentPosition();
        }

        @Override
        int getDuration() {
            return getCurrent() != null ? getCurrent().getDuration() : -1;
        }

        /**
         * Example: a start of 30000 plus a duration of 15000 gives an end of 45000; -1 when no
         * segment is set.
         */
        int getEndPosition() {
            return getCurrent() != null ? startPosition + getCurrent().getDuration() : -1;
        }
    }

    /**
     * Tracks the current VAST linear inside the segment; the skip click handler compares its end
     * position with the segment's end.
     */
    private class LinearManager extends AbstractEventManager {

        Linear getCurrent() {
            return (data instanceof Linear) ? (Linear) data : null;
        }

        @Override
        int getDuration() {
            return getCurrent() != null ? getCurrent().getDurationAsPosition() : -1;
        }

        /**
         * A skip offset of -1 from the linear means it cannot be skipped, and having no linear
         * also counts as not skippable.
         */
        boolean hasSkipOffset() {
            return getCurrent() != null && getCurrent().getSkipoffsetAsPosition() != -1;
        }

        int getSkipOffset() {
            return getCurrent() != null ? getCurrent().getSkipoffsetAsPosition() : -1;
        }

        /**
         * The stitched position just after this linear, which the skip button seeks to.
         */
        int getEndPosition() {
            return getCurrent() != null ? startPosition + getCurrent().getDurationAsPosition() : -1;
        }
    }

    /**
     * Builds the overlays on the first adDataReady only; later events find the views set and do
     * nothing, so the views are added to the video view once per manager.
     */
    private class AdDataReadyEventHandler implements
            EventListener {

        @Override
        public void processEvent(Event e) {

            if (adInfoOverlayView == null && skipAdOverlayView == null) {
                setupUI(context);
            }

        }
    }

    /**
     * Refreshes the countdown text and the skip button on each adProgress tick, and detects a
     * playhead that stops moving so it can show a buffering message.
     */
    private class AdProgressEventHandler implements
            EventListener {

        /**
         * Trace: a tick that moves the playhead sets the count to 0, and each identical reading
         * after it adds one, so the fourth repeat reaches 4 and shows buffering.
         */
        private final static int STALL_LIMIT = 4;
        private int stallCounter;

        @Override
        @Default
        public void processEvent(Event e) {

            // Converted to whole seconds here, unlike playheadPosition and duration, which stay on
            // the millisecond scale that the countdown divides by SECOND.
            int originalPlayheadPosition =
                    e.getIntegerProperty("originalPlayheadPosition") / SECOND;
            int playheadPosition = e.getIntegerProperty("playheadPosition");
            int duration = e.getIntegerProperty("duration");
            Log.d(TAG, String.format("Processing an ad progress event with " +
                                            "duration {%d} at playhead position {%d}.",
                    duration, playheadPosition));
            Log.d(TAG, String.format("Event properties: {%s}", e.properties));

            // An unchanged playhead counts as a stall and leaves the countdown untouched; any
            // movement clears the stall count and recomputes the time left, e.g. duration 30000 at
            // playhead 12500 leaves 17500.
            if (playheadPosition == savedPlayheadPosition) {

                stallCounter++;

            } else {

                stallCounter = 0;
                savedPlayheadPosition = playheadPosition;
                countdownTimer = duration - playheadPosition;
            }

            Log.v(TAG, String.format("Processing tick event at %d/%d.",
                    playheadPosition, countdownTimer));

            String format;

            // Buffering text takes priority over the countdown and stays until the playhead moves
            // again.
            if (stallCounter >= STALL_LIMIT) {

                adInfoTextView.setText(R.string.ad_buffering_text);

            } else if (countdownTimer > SECOND) {

                format = resources.getString(R.string.ad_info_text);

                // Integer division truncates, e.g. 1999 ms shows as 1. As in the skip text, the
                // plural suffix is added from a count of two on, so 2000 ms reads "2" with "s".
                adInfoTextView.setText(
                        String.format(format,
                                countdownTimer / SECOND,
                                (countdownTimer / SECOND < 2 ? "" : "s")));

            } else {

                // At one second or less, including a countdown of -1 after a reset, the now text
                // is shown instead of a number.
                adInfoTextView.setText(resources.getString(R.string.ad_info_now_text));
            }

            // Skip handling runs on every tick, even while buffering, and only for a linear with a
            // skip offset.
            if (linearManager.hasSkipOffset()) {

                // All three values are whole seconds so they can be compared with
                // originalPlayheadPosition; e.g. a linear starting at 30000 with a skip offset of
                // 5000 becomes skippable at 35.
                int startPosition = linearManager.getStartPosition() / SECOND;
                int skipAdPosition = linearManager.getSkipOffset() / SECOND;
                int skipPosition = startPosition + skipAdPosition;

                format =
                        "Setting up the skip ad text at positions " +
                                "(playhead/start/skip) {%d/%d/%d} using skip offset {%d}.";

                Log.v(TAG, String.format(format, originalPlayheadPosition,
                        startPosition, skipPosition, skipAdPosition));

                // Before the skip point the button counts down, e.g. skip at 35 with the playhead
                // at 32 shows 3 with the plural suffix, and focus is cleared.
                if (skipPosition > originalPlayheadPosition) {

                    format = resources.getString(R.string.you_can_skip_text);

                    skipAdTextView.setText(
                            String.format(
                                    format,
                                    skipPosition - originalPlayheadPosition,
                                    (skipPosition - originalPlayheadPosition) < 2 ? "" : "s")
                    );

                    enableSkipButtonFocus(false);

                } else {

                    // Comparing with the current text makes the switch happen once: the listener
                    // is set and focus requested only on the first tick past the skip point, not
                    // on every later tick.
                    if (!skipAdTextView.getText().equals(resources.getString(R.string.skip_text))) {

                        Log.v(TAG, "Setting up the skip ad text view to allow skipping.");

                        skipAdTextView.setText(resources.getString(R.string.skip_text));

                        skipAdTextView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Removing the listener first stops a second tap from seeking and
                                // sending skip tracking again.
                                skipAdTextView.setOnClickListener(null);
                                // The ad info bar is hidden only when this linear ends where the
                                // segment ends, that is when it is the segment's last linear;
                                // otherwise the countdown stays for what follows.
                                if (linearManager.getEndPosition() ==
                                        adSegmentManager.getEndPosition()) {
                                    adInfoOverlayView.setVisibility(View.INVISIBLE);
                                }
                                skipAdOverlayView.setVisibility(View.INVISIBLE);
                                Map<String, Object> properties = new HashMap<>();
                                // Seeks to the end of the current linear, passing the same value
                                // as both the stitched and the original seek position.
                                int seekPosition = linearManager.getEndPosition();
                                properties.put(
                                        "seekPosition",
                                        seekPosition);
                                properties.put(
                                        "originalSeekPosition",
                                        seekPosition);
                                eventEmitter.emit("seekTo", properties);
                                // Reports the skip to the SKIP tracking URLs of the current
                                // linear.
                                skipTracking(linearManager.getCurrent());
                            }

                        });

                        enableSkipButtonFocus(true);
                    }
                }
            }
        }

        @SuppressLint("NewApi")
        private void skipTracking(Linear linear) {

            // Collects the text of every SKIP tracking event; other event types are ignored, and a
            // linear with none still starts a task with an empty URL array.
            List<String> urls = new ArrayList<String>();

            for (Tracking tracking : linear.getTrackingEvents()) {

                switch (tracking.getEventAsEnum()) {

                    case SKIP:
                        urls.add(tracking.getText());
                        break;

                    default:
                        // Do nothing.
                }
            }

            SendTrackerTask sendTrackerTask = new SendTrackerTask();

            // From Honeycomb on, AsyncTask runs tasks one at a time by default, so the thread pool
            // executor is asked for explicitly; before that, plain execute already used a pool.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                sendTrackerTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        urls.toArray(new String[0]));

            } else {

                sendTrackerTask.execute(urls.toArray(new String[0]));
            }
        }
    }

    /**
     * Hides both overlays when a segment ends and clears the shared countdown and position state
     * so no value carries over to the next segment.
     */
    private class AdSegmentEndedHandler implements
            EventListener {

        @Override
        public void processEvent(Event e) {

            Log.d(TAG, "Processing an endAdSegment event.");

            // Unlike the willChangeVideo handler there is no null check, so adDataReady must have
            // built the views before a segment ends.
            adInfoOverlayView.setVisibility(View.INVISIBLE);
            skipAdOverlayView.setVisibility(View.INVISIBLE);

            /* Resets. */

            countdownTimer = -1;
            // -1 lets the first tick of the next segment recompute the countdown rather than count
            // as a stall.
            savedPlayheadPosition = -1;
            adSegmentManager.reset();
            linearManager.reset();
        }
    }

    /**
     * Starts a segment from the vmapAdSegment payload: records it with its stitched start, shows
     * the ad info bar and seeds the countdown with the segment duration until the first progress
     * tick replaces it.
     */
    private class AdSegmentStartedHandler implements
            EventListener {

        @Override
        public void processEvent(Event e) {

            Log.d(TAG, "Processing a startAdSegment event.");

            Object payload = e.properties.get("vmapAdSegment");

            if (payload instanceof AdSegment) {

                Log.d(TAG, "Processing a valid ad segment started event.");

                AdSegment adSegment = (AdSegment) payload;
                adSegmentManager.setCurrent(adSegment);
                // Overwrites the content position set by setCurrent with the stitched position
                // from the event, which the segment's end position is then built on.
                adSegmentManager.setStartPosition(e.getIntegerProperty("stitchedPosition"));
                adInfoOverlayView.setVisibility(View.VISIBLE);

                countdownTimer = adSegment.getDuration();
                savedPlayheadPosition = -1;

            } else {

                // A payload of another type leaves the previous state and visibility as they are.
                logInvalidPayload(payload, "AdSegment");
            }
        }
    }

    /**
     * Opens the linear's click-through URL in a browser and fires its click tracking; the click
     * data comes from a clickThroughLinear listener that this handler registers when it is
     * created.
     */
    private class LearnMoreClickHandler implements
            View.OnClickListener {

        private final String TAG = LearnMoreClickHandler.class.getSimpleName();

        private VideoClicks videoClicks;
        /**
         * Stays null when the context is not an Activity; startActivity then throws inside the try
         * block and the failure is only logged.
         */
        private Activity activity = null;

        public LearnMoreClickHandler(Context context, EventEmitter videoEventEmitter) {

            if (context instanceof Activity) {
                activity = (Activity) context;
            }

            registerClickThroughListener(videoEventEmitter);
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {

            // Nothing happens unless the current click-through has a URI, so tracking is only sent
            // when the browser is about to be opened.
            if ((videoClicks != null) &&
                    (videoClicks.getClickThrough() != null) &&
                    (videoClicks.getClickThrough().getTextAsUri() != null)) {

                // One task per tracking URL, each run on the thread pool where it is available.
                for (ClickTracking ct : videoClicks.getClickTrackingList()) {

                    SendTrackerTask sendTrackerTask = new SendTrackerTask();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                        sendTrackerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new String[] { ct.getText() });

                    } else {

                        sendTrackerTask.execute(new String[] { ct.getText() });
                    }
                }

                ClickThrough clickThrough = videoClicks.getClickThrough();

                try {

                    // Parses the raw text again rather than reusing getTextAsUri; any failure to
                    // start an activity, such as no app handling the URL, is logged with the
                    // click-through's identifier.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThrough.getText()));
                    activity.startActivity(intent);

                } catch (Exception e) {

                    String id = clickThrough.getId();
                    String url = clickThrough.getText();
                    Log.e(TAG, String.format("Could not start the browser " +
                            "on URL: %s, for <ClickThrough> with identifier '%s'.",
                            url, id), e);
                }
            }
        }

        private void registerClickThroughListener(EventEmitter eventEmitter) {

            // Each clickThroughLinear event replaces the click data; the link is hidden first and
            // shown again only when the new data has a click-through with a URI and the player is
            // not in TV mode.
            addListener("clickThroughLinear", new EventListener() {
                @Override
                @Default
                public void processEvent(Event e) {

                    videoClicks = null;

                    learnMoreTextView.setVisibility(View.INVISIBLE);

                    Object payload = e.properties.get("vastVideoClicks");

                    if (payload instanceof VideoClicks) {

                        videoClicks = (VideoClicks) payload;

                        ClickThrough clickThrough = videoClicks.getClickThrough();

                        if (!isTvMode && (clickThrough != null) && (clickThrough.getTextAsUri() != null)) {
                            learnMoreTextView.setVisibility(View.VISIBLE);
                        }

                    } else {

                        // After an invalid payload videoClicks stays null, so a later tap on the
                        // link does nothing.
                        Log.e(TAG, "Handled an invalid CLICK_THROUGH_LINEAR " +
                                "event: no valid " +
                                "VMAP_VIDEO_CLICKS property value was found.");
                    }
                }
            });
        }
    }

    /**
     * Records each linear in the segment with its stitched start and shows the skip overlay only
     * for a linear that has a skip offset.
     */
    private class LinearStartedHandler implements
            EventListener {

        @Override
        public void processEvent(Event e) {

            Log.d(TAG, "Processing a startLinear event.");

            Object payload = e.properties.get("vastLinear");

            if (payload instanceof Linear) {

                linearManager.setCurrent((Linear) payload);
                // The progress handler adds the skip offset to this stitched start, and the skip
                // seek target is built on it.
                linearManager.setStartPosition(e.getIntegerProperty("stitchedPosition"));

                Log.d(TAG, String.format("Starting a valid linear of length " +
                                "{%d} at position {%d}.", linearManager.getDuration(),
                        linearManager.getStartPosition()));

                if (linearManager.hasSkipOffset()) {

                    skipAdOverlayView.setVisibility(View.VISIBLE);

                } else {

                    skipAdOverlayView.setVisibility(View.INVISIBLE);
                }
                // Clears any listener left from an earlier linear so skip is not clickable before
                // this linear's offset is reached, nor during a linear that cannot be skipped.
                skipAdTextView.setOnClickListener(null);

            } else {

                logInvalidPayload(payload, "Linear");
            }
        }
    }

    /**
     * Before a video change, hides the overlays if they were built and clears both managers;
     * countdownTimer and savedPlayheadPosition are left as they are.
     */
    private class WillChangeVideoHandler implements
            EventListener {

        @Override
        public void processEvent(Event e) {

            if (adInfoOverlayView != null) {
                adInfoOverlayView.setVisibility(View.INVISIBLE);
            }

            if (skipAdOverlayView != null) {
                skipAdOverlayView.setVisibility(View.INVISIBLE);
            }

            adSegmentManager.reset();
            linearManager.reset();
        }
    }

    private static final String TAG = AdInfoOverlayManager.class.getSimpleName();

    /**
     * Margins and padding in pixels, passed straight to setMargins and setPadding.
     */
    private static final int MARGIN = 10;

    private static final int TEXT_SIZE = 14;
    private static final int TEXT_COLOR = Color.WHITE;
    /**
     * Black with 0x66 alpha, a translucent backdrop behind the text.
     */
    private static final int BACKGROUND_COLOR_GRAY = 0x66000000;

    /**
     * Right and bottom margin of the skip button in TV mode.
     */
    private static final int MARGIN_END = 130;

    /**
     * White with the same 0x66 alpha as the background, drawn as the focus border of the TV skip
     * button.
     */
    private static final int STROKE_COLOR_OPAQUE_WHITE = 0x66FFFFFF;

    /**
     * Milliseconds per second, used to turn positions and the countdown into whole seconds.
     */
    private static final int SECOND = 1000;
    private static final float SHADOW_DEPTH = 1.5f;

    /**
     * Shadow radius of the white glow that marks the skip button as focused, larger than the
     * normal shadow.
     */
    private static final float FOCUS_DEPTH = 6.5f;

    private TextView adInfoTextView;

    private TextView skipAdTextView;
    private TextView learnMoreTextView;

    private View skipAdOverlayView;
    private View adInfoOverlayView;

    /**
     * Milliseconds left in the ad as shown by the countdown; -1 after a segment ends.
     */
    private int countdownTimer;
    private final boolean isTvMode;

    /**
     * Playhead from the last tick that moved, used to detect stalls; -1 means no tick yet in this
     * segment.
     */
    private int savedPlayheadPosition;

    private AdSegmentManager adSegmentManager;
    private LinearManager linearManager;

    private int token;
    /**
     * Extra top and left margins for the ad info text in TV mode, read once from dimension
     * resources and truncated to whole pixels.
     */
    private final int marginOverscanTop, marginOverscanLeft;

    /**
     * Reads TV mode and the overscan margins here; the overlays themselves are not built until the
     * first adDataReady event.
     */
    public AdInfoOverlayManager(final Context context, final BaseVideoView videoView) {

        super(context, videoView, ProtocolType.VMAP, FormatType.XML);

        isTvMode = BrightcoveMediaController.checkTvMode(context);

        marginOverscanTop = (int) context.getResources().getDimension(R.dimen.player_options_title_margin_top_tv);
        marginOverscanLeft = (int) context.getResources().getDimension(R.dimen.player_options_title_margin_left_tv);
    }

    /**
     * Both managers exist before any of these listeners can fire, since all are set up in this one
     * call.
     */
    @Override
    protected void registerEventHandlers() {

        addListener("adDataReady", new AdDataReadyEventHandler());
        addListener("adProgress", new AdProgressEventHandler());
        addListener("willChangeVideo", new WillChangeVideoHandler());

        adSegmentManager = new AdSegmentManager();
        linearManager = new LinearManager();

        addListener("startAdSegment", new AdSegmentStartedHandler());
        addListener("endAdSegment", new AdSegmentEndedHandler());
        addListener("startLinear", new LinearStartedHandler());
    }

    /**
     * The top bar is added first and the skip overlay after it, so the skip overlay is drawn above
     * the bar in the video view.
     */
    private void setupUI(final Context context) {

        createCountDownLearnMoreOverlay(context);
        createSkipOverlay(context);
    }

    private void createCountDownLearnMoreOverlay(final Context context) {

        // A full-width bar sized to its content and pinned to the top of the video view.
        FrameLayout.LayoutParams containerParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);

        /* The container always keeps its original layout params, whatever is set later. */

        RelativeLayout countdownLearnMoreOverlay = new RelativeLayout(context) {
            @Override
            public void setLayoutParams(ViewGroup.LayoutParams params) {
                super.setLayoutParams(containerParams);
            }
        };

        countdownLearnMoreOverlay.setVisibility(View.INVISIBLE);
        countdownLearnMoreOverlay.setBackgroundColor(BACKGROUND_COLOR_GRAY);
        videoView.addView(countdownLearnMoreOverlay, containerParams);

        adInfoOverlayView = countdownLearnMoreOverlay;

        /* Ad info text view. */

        TextView adInfoTextView = new TextView(context);
        RelativeLayout.LayoutParams textViewParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // In TV mode the left and top margins come from the overscan dimensions, insetting the
        // text from the screen edge.
        if (!isTvMode) {

            textViewParams.setMargins(MARGIN, MARGIN, MARGIN, MARGIN);

        } else {

            textViewParams.setMargins(marginOverscanLeft, marginOverscanTop, MARGIN, MARGIN);
        }

        adInfoTextView.setTextColor(TEXT_COLOR);
        adInfoTextView.setTextSize(TEXT_SIZE);

        countdownLearnMoreOverlay.addView(adInfoTextView, textViewParams);

        adInfoTextView.setGravity(Gravity.START);
        // Light gray shadow offset one pixel left and one pixel down.
        adInfoTextView.setShadowLayer(SHADOW_DEPTH, -1, 1, Color.LTGRAY);

        // Stored only after being added; the progress handler writes its countdown text here.
        this.adInfoTextView = adInfoTextView;

        /* Learn more text view. */

        TextView learnMoreTextView = new TextView(context);

        // Both text views fill the bar's width on the same row; the countdown sits at the start
        // and this link at the end through their text gravity.
        RelativeLayout.LayoutParams learnMoreTextViewParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        learnMoreTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        learnMoreTextViewParams.setMargins(MARGIN, MARGIN, MARGIN, MARGIN);

        learnMoreTextView.setText(R.string.learn_more_text);
        learnMoreTextView.setTextColor(TEXT_COLOR);
        learnMoreTextView.setTextSize(TEXT_SIZE);

        countdownLearnMoreOverlay.addView(learnMoreTextView, learnMoreTextViewParams);

        learnMoreTextView.setGravity(Gravity.END);
        learnMoreTextView.setShadowLayer(SHADOW_DEPTH, -1, 1, Color.LTGRAY);

        // The click handler also registers the clickThroughLinear listener that shows or hides
        // this link.
        learnMoreTextView.setOnClickListener(new LearnMoreClickHandler(context, videoView.getEventEmitter()));

        this.learnMoreTextView = learnMoreTextView;
    }

    private void createSkipOverlay(final Context context) {

        // Fills the whole video view so the skip button can be placed against its right edge.
        FrameLayout.LayoutParams containerParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP);

        // Like the ad info bar, this container reapplies its own params whatever is set later.
        RelativeLayout skipOverlay = new RelativeLayout(context) {
            @Override
            public void setLayoutParams(ViewGroup.LayoutParams params) {
                super.setLayoutParams(containerParams);
            }
        };

        skipOverlay.setVisibility(View.INVISIBLE);
        videoView.addView(skipOverlay, containerParams);

        skipAdOverlayView = skipOverlay;

        skipAdTextView = new TextView(context);

        RelativeLayout.LayoutParams skipAdTextViewParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        skipAdTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // On touch screens the button is centred vertically on a flat background; in TV mode it
        // sits bottom right with a selector that draws a border when focused.
        if (!isTvMode) {

            skipAdTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
            skipAdTextView.setBackgroundColor(BACKGROUND_COLOR_GRAY);

        } else {

            skipAdTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            skipAdTextViewParams.setMargins(MARGIN, MARGIN, MARGIN_END, MARGIN_END);

            setupSkipSelectorDrawable();
        }

        skipAdTextView.setGravity(Gravity.CENTER);
        skipAdTextView.setPadding(MARGIN, MARGIN, MARGIN, MARGIN);
        skipAdTextView.setTextColor(TEXT_COLOR);
        skipAdTextView.setTextSize(TEXT_SIZE);
        // Wraps to at most two lines instead of cutting the text short.
        skipAdTextView.setEllipsize(null);
        skipAdTextView.setMaxLines(2);
        skipAdTextView.setHorizontallyScrolling(false);

        skipOverlay.addView(skipAdTextView, skipAdTextViewParams);

        skipAdTextView.setShadowLayer(SHADOW_DEPTH, -1, 1, Color.LTGRAY);
    }

    /**
     * Builds the TV background; the empty state set matches any state, so it has to be added after
     * the focused entry or the border would never show.
     */
    private void setupSkipSelectorDrawable() {

        GradientDrawable normalShape = new GradientDrawable();
        normalShape.setShape(GradientDrawable.RECTANGLE);
        normalShape.setColor(BACKGROUND_COLOR_GRAY);

        GradientDrawable focusedShape = new GradientDrawable();
        focusedShape.setShape(GradientDrawable.RECTANGLE);
        focusedShape.setColor(BACKGROUND_COLOR_GRAY);
        focusedShape.setStroke(5, STROKE_COLOR_OPAQUE_WHITE);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focusedShape);
        stateListDrawable.addState(new int[]{}, normalShape);

        // setBackground exists from Jelly Bean on; this check uses greater than, so Jelly Bean
        // itself takes the setBackgroundDrawable path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {

            setDrawable(skipAdTextView, stateListDrawable);

        } else {

            skipAdTextView.setBackgroundDrawable(stateListDrawable);
        }
    }

    /**
     * Focus and a white glow mark the button as ready on a remote; disabling clears focus and
     * restores the normal shadow. Called on each tick before the skip point and once when it is
     * reached.
     */
    private void enableSkipButtonFocus(boolean enable) {

        if (enable) {

            skipAdTextView.setFocusable(true);
            skipAdTextView.requestFocus();
            skipAdTextView.setShadowLayer(FOCUS_DEPTH, 0, 0, Color.WHITE);
            skipAdTextView.invalidate();

        } else {

            skipAdTextView.clearFocus();
            skipAdTextView.setShadowLayer(SHADOW_DEPTH, -1, 1, Color.LTGRAY);
            skipAdTextView.invalidate();
        }
    }

    /**
     * Kept in its own method so the Jelly Bean call sits under TargetApi.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setDrawable(@NonNull TextView v, @NonNull Drawable d) {
        v.setBackground(d);
    }

    /**
     * True only for a break whose VAST has exactly one ad with one inline creative whose linear
     * has a click-through or at least one click tracking entry; missing parts, no inline data, or
     * more than one ad or creative all give false.
     */
    private boolean isClickThrough(AdBreak adBreak) {

        boolean result = false;

        if (adBreak.getAdSource() != null) {

            VASTData vastData = adBreak.getAdSource().getVASTData();

            // Uses inline VAST data if present, otherwise falls back to the ad source's VAST ad
            // data.
            VAST vast = (vastData != null) ? vastData.getVAST() : (adBreak.getAdSource() != null ?
                    adBreak.getAdSource().getVASTAdData() : null ) != null ?
                    adBreak.getAdSource().getVASTAdData().getVAST() : null;

            // An ad list of any size other than one gives false, even when one of the ads has
            // click data.
            if (vast != null && vast.getAdList().size() == 1) {

                Ad ad = vast.getAdList().get(0);

                if (ad != null) {

                    InLine inLine = ad.getInLine();

                    if (inLine != null && inLine.getCreatives().size() == 1) {

                        Creative creative = inLine.getCreatives().get(0);

                        Linear linear = creative.getLinear();

                        if (linear != null) {

                            VideoClicks videoClicks = linear.getVideoClicks();

                            if (videoClicks != null
                                    && (videoClicks.getClickThrough() != null || videoClicks.getClickTrackingList().size() > 0)) {

                                result = true;
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Logs the simple class name of an unexpected payload, or null, next to the type the handler
     * needed.
     */
    private void logInvalidPayload(Object payload, String target) {

        String className = payload != null ?
                payload.getClass().getSimpleName() :
                "null";

        Log.e(TAG, String.format("Invalid payload type {%s} " +
                        "detected.  {%s} was expected.",
                className,
                target));
    }
}
