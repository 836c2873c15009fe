/*
 * Plays one ad inside a host video view and reports its lifecycle through the host's event
 * emitter. It draws two overlays on the host: a top bar with a countdown and an optional Learn
 * More link, and a full-size layer with a skip label. start emits adStarted or adResumed, then
 * schedules a task that emits adProgress every 500 ms while playing. The player's own adProgress
 * listener updates the countdown, shows buffering text after a stall, and turns the skip label
 * into a button once the skip offset is reached. Completion and error remove the overlays, stop
 * the updater and reset the media player; a skip removes only the overlays. onPrepared reads the
 * learn-more flag and skip offset, so these are set before the ad is prepared.
 */
package com.brightcove.vmap;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.view.BaseVideoView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A view to play video ads.
 */
@Emits(events = {"adCompleted", "adError", "adPaused", "adProgress", "adResumed", "adStarted", "videoAdLearnMore", "videoAdPlaybackError", "videoAdSkip"})
@SuppressLint("ViewConstructor")
public class VideoAdPlayer extends VideoView implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Event emitted when the Learn More link is clicked.
     */
    public static final String VIDEO_AD_LEARN_MORE = "videoAdLearnMore";

    /**
     * Event emitted when an ad playback error occurs.
     */
    public static final String VIDEO_AD_PLAYBACK_ERROR = "videoAdPlaybackError";

    /**
     * Event emitted when the ad is skipped.
     */
    public static final String VIDEO_AD_SKIP = "videoAdSkip";

    private static final String TAG = VideoAdPlayer.class.getSimpleName();

    // Period of the adProgress task, in milliseconds.
    private static final int PROGRESS_INTERVAL = 500;

    // Number of ticks in a row with an unchanged position before the countdown shows the buffering
    // text; at 500 ms per tick, that is about two seconds.
    private static final int STALL_LIMIT = 4;
    private static final int BACKGROUND_COLOR_GRAY = 0x66000000;
    private static final int TEXT_SIZE = 14;
    private static final int TEXT_COLOR = Color.WHITE;
    private static final int MARGIN = 10;

    private static final float SHADOW_DEPTH = 1.5f;
    // One thread shared by every instance; each player's updater is a repeating task on it.
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(1);

    /**
     * The What key for the extra info for the {@link #VIDEO_AD_PLAYBACK_ERROR} event.
     */
    public static final String WHAT = "what";

    /**
     * The extra key for the extra info for the {@link #VIDEO_AD_PLAYBACK_ERROR} event.
     */
    public static final String EXTRA = "extra";

    private boolean learnMoreEnabled;
    // Position in milliseconds at which skipping becomes possible, compared with
    // getCurrentPosition; -1 hides the skip label.
    private int skipOffset;
    // Stored by setVideoPath(String) so that setVideoPath() can load the same ad again.
    private String path;
    private ViewGroup parent;

    private EventEmitter eventEmitter;
    private ScheduledFuture<?> updater;

    private RelativeLayout countDownLearnMoreOverlay;
    private RelativeLayout skipOverlay;
    private TextView skipTextView;
    private TextView countDownTextView;
    private TextView learnMoreTextView;
    private Resources resources;

    // previousTimeLeft and previousPosition are set to -1 by start, so the first tick after a
    // start or resume always writes the countdown and resets stallCounter.
    private int previousTimeLeft;
    private int stallCounter;
    private int previousPosition;

    private String adId;
    private String adTitle;

    // Runs for every adProgress event on the host's emitter, including those from this player's
    // updater.
    private class OnVideoAdProgressListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            int position = getCurrentPosition();
            // Whole seconds left, truncated: duration 30000 ms and position 12500 ms give 17.
            int timeLeft = (getDuration() - position) / 1000;

            // A position that is the same as on the previous tick counts as a stall; any change
            // resets the count.
            if (position == previousPosition) {
                stallCounter++;
            }
            else {
                stallCounter = 0;
                previousPosition = position;
            }

            //There is no listener that exposes whether an ad is actually buffering, in the case of network failure an ad can appear to be frozen so notify the user
            if (stallCounter >= STALL_LIMIT) {
                countDownTextView.setText(R.string.ad_buffering_text);
            }
            else if (previousTimeLeft == -1 || timeLeft < previousTimeLeft) {
                String adInfo = resources.getString(R.string.ad_info_text);
                // Minutes and zero-padded seconds inside the ad_info_text format: 17 gives 0:17,
                // and 75 gives 1:15.
                countDownTextView.setText(String.format(adInfo, String.format("%01d", (timeLeft / 60)) + ":" + String.format("%02d", (timeLeft % 60))));
                previousTimeLeft = timeLeft;
            }

            if (skipOffset != -1) {
                if (skipOffset > position) {
                    String skipText = resources.getString(R.string.you_can_skip_text);
                    // Seconds until skip, truncated: offset 5000 and position 1200 give 3.
                    skipTextView.setText(String.format(skipText, ((skipOffset - position) / 1000)));
                }
                else {
                    skipTextView.setText(resources.getString(R.string.skip_text));
                    // Set again on every tick after the offset is reached; each new listener
                    // replaces the previous one.
                    skipTextView.setOnClickListener(new OnClickListener() {
                        public void onClick(View view) {
                            // A skipped ad never completes, so its overlays are taken off here.
                            parent.removeView(countDownLearnMoreOverlay);
                            parent.removeView(skipOverlay);
                            eventEmitter.emit(VIDEO_AD_SKIP);
                        }
                    });
                }
            }
        }
    }

    /**
     * Constructor.
     *
     * @param parent The video view that hosts the ad player.
     */
    VideoAdPlayer(BaseVideoView parent) {
        super(parent.getContext());
        // The player is its own completion, error and prepared listener, so the handlers below
        // receive the MediaPlayer callbacks.
        super.setOnCompletionListener(this);
        super.setOnErrorListener(this);
        super.setOnPreparedListener(this);

        // The emitter is the host's, so all events from this player reach the host's listeners.
        this.eventEmitter = parent.getEventEmitter();
        this.resources = parent.getContext().getResources();
        this.parent = parent;

        eventEmitter.on("adProgress", new OnVideoAdProgressListener());
        setOnTouchListener(new OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isPlaying()) {
                    pause();
                }
                else {
                    start();
                }

                // Leaves the touch unconsumed, so other touch handling on this view still receives
                // it.
                return false;
            }
        });
        // The overlays are built here but added to the host only when this view is attached to a
        // window.
        createCountDownLearnMoreOverlay();
        createSkipOverlay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Added on every attach; the overlays' setLayoutParams overrides replace whatever params
        // addView supplies.
        parent.addView(countDownLearnMoreOverlay);
        parent.addView(skipOverlay);
    }

    @Override
    public void start() {
        Log.v(TAG, "start");
        super.start();
        // Emits nothing and starts no updater if playback did not actually begin, for example
        // before the video is prepared.
        if (isPlaying()) {
            Map<String, Object> eventProperties = new HashMap<String, Object>();
            eventProperties.put("adId", adId);
            eventProperties.put("adTitle", adTitle);

            // A non-zero position means playback is continuing after a pause; zero means this is
            // the first start.
            if (getCurrentPosition() > 0) {
                eventEmitter.emit("adResumed", eventProperties);
            } else {
                eventEmitter.emit("adStarted", eventProperties);
            }
            previousPosition = -1;
            previousTimeLeft = -1;

            // A resume replaces the updater of the earlier start, so only one ticks at a time.
            stopUpdater();
            // The initial delay of 0 gives an immediate tick, then one every 500 ms. The task
            // emits only while playing, so during a pause it keeps running but stays silent.
            updater = EXECUTOR.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    if (isPlaying()) {
                        Map<String, Object> eventProperties = new HashMap<String, Object>(2);
                        eventProperties.put("playheadPosition", getCurrentPosition());
                        eventProperties.put("duration", getDuration());
                        eventProperties.put("adId", adId);
                        eventProperties.put("adTitle", adTitle);
                        eventEmitter.emit("adProgress", eventProperties);
                    }
                }
            }, 0, PROGRESS_INTERVAL, TimeUnit.MILLISECONDS);
        }
    }

    private void createCountDownLearnMoreOverlay() {
        // Full width, content height, at the top of the host.
        final FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        // Any params passed in are replaced with the fixed top-bar params, so the host's addView
        // cannot change the bar's size or position.
        countDownLearnMoreOverlay = new RelativeLayout(getContext()) {
            @Override
            public void setLayoutParams(ViewGroup.LayoutParams params) {
                super.setLayoutParams(frameLayoutParams);
            }
        };
        countDownLearnMoreOverlay.setBackgroundColor(BACKGROUND_COLOR_GRAY);
        countDownTextView = new TextView(getContext());
        RelativeLayout.LayoutParams countDownTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        countDownTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        countDownTextViewParams.setMargins(MARGIN, MARGIN, MARGIN, MARGIN);
        countDownTextView.setTextColor(TEXT_COLOR);
        countDownTextView.setTextSize(TEXT_SIZE);
        countDownLearnMoreOverlay.addView(countDownTextView, countDownTextViewParams);
        countDownTextView.setShadowLayer(SHADOW_DEPTH, -1, 1, Color.LTGRAY);
        learnMoreTextView = new TextView(getContext());
        RelativeLayout.LayoutParams learnMoreTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        learnMoreTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        learnMoreTextViewParams.setMargins(MARGIN, MARGIN, MARGIN, MARGIN);
        learnMoreTextView.setTextColor(TEXT_COLOR);
        learnMoreTextView.setTextSize(TEXT_SIZE);
        learnMoreTextView.setText(R.string.learn_more_text);
        // Hidden until onPrepared checks learnMoreEnabled; INVISIBLE keeps its space in the
        // layout.
        learnMoreTextView.setVisibility(View.INVISIBLE);
        countDownLearnMoreOverlay.addView(learnMoreTextView, learnMoreTextViewParams);
        learnMoreTextView.setShadowLayer(SHADOW_DEPTH, -1, 1, Color.LTGRAY);
        learnMoreTextView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                eventEmitter.emit(VIDEO_AD_LEARN_MORE);
            }
        });
    }

    private void createSkipOverlay() {
        // A full-size layer, so the skip label can sit vertically centred at the right edge.
        final FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP);
        skipOverlay = new RelativeLayout(getContext()) {
            @Override
            public void setLayoutParams(ViewGroup.LayoutParams params) {
                super.setLayoutParams(frameLayoutParams);
            }
        };
        skipTextView = new TextView(getContext());
        RelativeLayout.LayoutParams skipTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        skipTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        skipTextView.setGravity(Gravity.CENTER);
        skipTextView.setPadding(MARGIN, MARGIN, MARGIN, MARGIN);
        skipTextView.setTextColor(TEXT_COLOR);
        skipTextView.setTextSize(TEXT_SIZE);
        // Hidden until onPrepared sees a skip offset other than -1; its text comes from the
        // progress listener.
        skipTextView.setVisibility(View.INVISIBLE);
        skipTextView.setBackgroundColor(BACKGROUND_COLOR_GRAY);
        // Long skip text wraps onto at most two lines instead of being cut off with an ellipsis.
        skipTextView.setEllipsize(null);
        skipTextView.setMaxLines(2);
        skipTextView.setHorizontallyScrolling(false);
        skipOverlay.addView(skipTextView, skipTextViewParams);
        skipTextView.setShadowLayer(SHADOW_DEPTH, -1, 1, Color.LTGRAY);
    }

    @Override
    public void pause() {
        Log.v(TAG, "pause");
        super.pause();

        // adPaused is emitted on every call, even if nothing was playing; the updater is not
        // stopped here.
        Map<String, Object> eventProperties = new HashMap<String, Object>();
        eventProperties.put("adId", adId);
        eventProperties.put("adTitle", adTitle);
        eventEmitter.emit("adPaused", eventProperties);
    }

    private void stopUpdater() {
        if (updater != null) {
            // cancel(false) lets a tick that is already running finish but prevents later ones;
            // clearing the field makes repeated calls harmless.
            updater.cancel(false);
            updater = null;
        }
    }

    @Override
    public void stopPlayback() {
        // Stops only playback and the updater; the overlays stay on the host and no event is
        // emitted.
        super.stopPlayback();

        stopUpdater();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.v(TAG, "onCompletion");

        // Overlays are removed only if they exist; removing one that is not attached does nothing.
        if (parent != null) {
            if (countDownLearnMoreOverlay != null) {
                parent.removeView(countDownLearnMoreOverlay);
            }

            if (skipOverlay != null) {
                parent.removeView(skipOverlay);
            }
        }

        stopUpdater();
        // The updater is stopped before the reset, so no further adProgress reads the player's
        // position after this point.
        resetMediaPlayer(mediaPlayer);

        Map<String, Object> eventProperties = new HashMap<String, Object>();
        eventProperties.put("adId", adId);
        eventProperties.put("adTitle", adTitle);
        eventEmitter.emit("adCompleted", eventProperties);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Visibility is decided here, once the video is ready, using the values set before
        // preparation.
        if (learnMoreEnabled) {
            learnMoreTextView.setVisibility(View.VISIBLE);
        }
        else {
            learnMoreTextView.setVisibility(View.INVISIBLE);
        }

        if (skipOffset != -1) {
            skipTextView.setVisibility(View.VISIBLE);
        }
        else {
            skipTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.v(TAG, "onError");

        // A failed ad never completes, so its overlays and updater are taken off here.
        parent.removeView(countDownLearnMoreOverlay);
        parent.removeView(skipOverlay);
        stopUpdater();
        resetMediaPlayer(mediaPlayer);

        Map<String, Object> eventProperties = new HashMap<String, Object>();
        // These keys match the WHAT and EXTRA constants that listeners use.
        eventProperties.put("what", what);
        eventProperties.put("extra", extra);
        eventProperties.put("adId", adId);
        eventProperties.put("adTitle", adTitle);
        eventEmitter.emit(VIDEO_AD_PLAYBACK_ERROR, eventProperties);
        eventEmitter.emit("adError", eventProperties);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion, and adCompleted is not emitted for a failed ad.
        return true;
    }

    private void resetMediaPlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            // reset returns the player to its idle state; the display is detached first and this
            // view's surface holder is attached again afterward.
            mediaPlayer.setDisplay(null);
            mediaPlayer.reset();
            mediaPlayer.setDisplay(getHolder());
        }

    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    // Reloads the remembered path; does nothing if setVideoPath(String) was never called.
    public void setVideoPath() {
        if (path != null) {
            super.setVideoPath(path);
        }
    }

    @Override
    public void setVideoPath(String path) {
        Log.v(TAG, "setVideoPath: " + path);

        super.setVideoPath(path);
        this.path = path;
    }

    public void setLearnMoreEnabled(boolean enabled) {
        this.learnMoreEnabled = enabled;
    }

    public void setSkipOffset(int skipOffset) {
        Log.v(TAG, "setSkipOffset: " + skipOffset);
        // Takes effect on the next onPrepared for visibility, and on the next adProgress tick for
        // the label text.
        this.skipOffset = skipOffset;
    }

}
