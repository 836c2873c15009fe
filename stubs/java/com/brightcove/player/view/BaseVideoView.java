// Stand-in for the player core (not the real player): the video view that plug-ins attach to. It
// plays no media: a clock on the main looper stands in for playback, emitting "progress" every
// 500 ms, firing the cue points it passes, and "completed" at the video's "duration" (a video
// without one runs on as a live stream). Its own @Default listeners carry out play, pause, seekTo
// and the content interruptions unless a plug-in prevents them; a play before any video waits for
// one.
package com.brightcove.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brightcove.player.controller.VideoPlaybackController;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.CuePoint;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unlike the SDK's view, whose playhead follows the media actually decoded, every position
 * reported here is the last seek or play target plus whole 500 ms steps, capped at the video's
 * duration; a seek to 1200 ms followed by two ticks reports 1700 and then 2200.
 */
public class BaseVideoView extends FrameLayout {

    static final int PROGRESS_INTERVAL = 500;

    private final EventEmitter eventEmitter = new EventEmitter();
    private final View renderView;
    private final VideoPlaybackController playbackController = new VideoPlaybackController();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CuePoint> cuePoints = new ArrayList<>();
    private final Set<CuePoint> firedCuePoints = new HashSet<>();
    private BrightcoveMediaController mediaController;

    private Video currentVideo;
    private Source currentSource;
    private Event pendingPlay;
    private int position;
    private int duration = -1;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int from = position;
            position += PROGRESS_INTERVAL;
            if (duration > 0 && position > duration) {
                position = duration;
            }
            if (!fireCuePoints(from, position, null)) {
                return;
            }
            Map<String, Object> properties = new HashMap<>();
            properties.put(Event.PLAYHEAD_POSITION, position);
            properties.put("duration", duration);
            eventEmitter.emit("progress", properties);
            if (duration > 0 && position >= duration) {
                if (fireCuePoints(CuePoint.PositionType.AFTER, null)) {
                    stopClock();
                    properties = new HashMap<>();
                    properties.put(Event.PLAYHEAD_POSITION, position);
                    properties.put("duration", duration);
                    eventEmitter.emit("completed", properties);
                }
            } else if (playing) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The render view is a blank View that draws nothing, unlike the SDK's, which shows the
        // video frames.
        renderView = new View(context);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        eventEmitter.on("play", new EventListener() {
            @Override
            @Default
            public void processEvent(Event event) {
                // A play before any video is carried out once a video is set.
                if (currentVideo == null) {
                    pendingPlay = event;
                } else {
                    play(event);
                }
            }
        });
        eventEmitter.on("pause", new EventListener() {
            @Override
            @Default
            public void processEvent(Event event) {
                stopClock();
                emitPosition("didPause", Event.PLAYHEAD_POSITION);
            }
        });
        eventEmitter.on("seekTo", new EventListener() {
            @Override
            @Default
            public void processEvent(Event event) {
                position = event.getIntegerProperty(Event.SEEK_POSITION);
                emitPosition("didSeekTo", Event.SEEK_POSITION);
            }
        });
        eventEmitter.on("setCuePoint", new EventListener() {
            @Override
            public void processEvent(Event event) {
                cuePoints.add((CuePoint) event.properties.get("cue_point"));
            }
        });
        eventEmitter.on("selectSource", new EventListener() {
            @Override
            @Default
            public void processEvent(Event event) {
                Video video = (Video) event.properties.get("video");
                for (SourceCollection collection : video.getSourceCollections().values()) {
                    for (Source source : collection.getSources()) {
                        event.properties.put("source", source);
                        eventEmitter.respond(event);
                        return;
                    }
                }
            }
        });
        eventEmitter.on("willInterruptContent", new EventListener() {
            @Override
            @Default
            public void processEvent(Event event) {
                stopClock();
                eventEmitter.emit("didInterruptContent");
            }
        });
        eventEmitter.on("willResumeContent", new EventListener() {
            @Override
            @Default
            public void processEvent(Event event) {
                Event original = (Event) event.properties.get("original");
                if (original != null) {
                    eventEmitter.emit(original.getType(), original.properties);
                } else if (currentVideo != null && !playing) {
                    startClock();
                }
                eventEmitter.emit("didResumeContent");
            }
        });
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public View getRenderView() {
        return renderView;
    }

    public VideoPlaybackController getPlaybackController() {
        return playbackController;
    }

    public BrightcoveMediaController getBrightcoveMediaController() {
        return mediaController;
    }

    public boolean isHlsRecommended() {
        return true;
    }

    public Source getCurrentSource() {
        return currentSource;
    }

    public int getCurrentPosition() {
        return position;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Makes the video current: "willChangeVideo", then "selectSource", which a plug-in may answer
     * with its own source, then "didSetSource" and, for a video with a duration,
     * "videoDurationChanged".
     */
    public void add(final Video video) {
        stopClock();
        Map<String, Object> properties = new HashMap<>();
        properties.put("nextVideo", video);
        properties.put("currentVideo", currentVideo);
        eventEmitter.emit("willChangeVideo", properties);
        currentVideo = video;
        currentSource = null;
        position = 0;
        duration = -1;
        cuePoints.clear();
        firedCuePoints.clear();

        properties = new HashMap<>();
        properties.put("video", video);
        eventEmitter.request("selectSource", properties, new EventListener() {
            @Override
            public void processEvent(Event event) {
                currentSource = (Source) event.properties.get("source");
                Map<String, Object> properties = new HashMap<>();
                properties.put("video", video);
                properties.put("source", currentSource);
                eventEmitter.emit("didSetSource", properties);
                if (video.getProperties().get("duration") instanceof Integer) {
                    properties = new HashMap<>();
                    properties.put("duration", video.getProperties().get("duration"));
                    eventEmitter.emit("videoDurationChanged", properties);
                    duration = (Integer) video.getProperties().get("duration");
                }
                if (pendingPlay != null) {
                    Event play = pendingPlay;
                    pendingPlay = null;
                    play(play);
                }
            }
        });
    }

    public Video setVideoPath(String url) {
        return setVideoPath(url, null);
    }

    /**
     * Adds the video on the main looper, so that the caller holds the returned video before
     * "willChangeVideo" names it.
     */
    public Video setVideoPath(String url, Map<String, String> captions) {
        final Video video = Video.createVideo(url);
        if (captions != null) {
            video.getProperties().put("captions", captions);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                add(video);
            }
        });
        return video;
    }

    public void start() {
        emitPosition("play", Event.PLAYHEAD_POSITION);
    }

    public void pause() {
        emitPosition("pause", Event.PLAYHEAD_POSITION);
    }

    /**
     * Seeks on the main looper, so that a seek asked for while an event is delivered starts after
     * that delivery.
     */
    public void seekTo(final int msec) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                emitPosition("seekTo", Event.SEEK_POSITION, msec);
            }
        });
    }

    public void stopPlayback() {
        stopClock();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mediaController == null) {
            mediaController = new BrightcoveMediaController(getContext(), eventEmitter);
            eventEmitter.emit("controlBarCreated");
        }
    }

    private void play(Event event) {
        // A play that names another position seeks there first.
        if (event.properties.get(Event.PLAYHEAD_POSITION) instanceof Integer
                && event.getIntegerProperty(Event.PLAYHEAD_POSITION) != position) {
            position = event.getIntegerProperty(Event.PLAYHEAD_POSITION);
            emitPosition("didSeekTo", Event.SEEK_POSITION);
        }
        if (playing || !fireCuePoints(CuePoint.PositionType.BEFORE, event)) {
            return;
        }
        startClock();
        emitPosition("didPlay", Event.PLAYHEAD_POSITION);
    }

    private void startClock() {
        playing = true;
        handler.postDelayed(tick, PROGRESS_INTERVAL);
    }

    private void stopClock() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    private void emitPosition(String type, String key) {
        emitPosition(type, key, position);
    }

    private void emitPosition(String type, String key, int value) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(key, value);
        eventEmitter.emit(type, properties);
    }

    private boolean fireCuePoints(CuePoint.PositionType positionType, Event original) {
        List<CuePoint> due = new ArrayList<>();
        for (CuePoint cuePoint : cuePoints) {
            if (cuePoint.getPositionType() == positionType && !firedCuePoints.contains(cuePoint)) {
                due.add(cuePoint);
            }
        }
        return fireCuePoints(due, position, position, original);
    }

    private boolean fireCuePoints(int from, int to, Event original) {
        List<CuePoint> due = new ArrayList<>();
        for (CuePoint cuePoint : cuePoints) {
            if (cuePoint.getPositionType() == null && cuePoint.getPosition() > from
                    && cuePoint.getPosition() <= to && !firedCuePoints.contains(cuePoint)) {
                due.add(cuePoint);
            }
        }
        return fireCuePoints(due, from, to, original);
    }

    /**
     * Emits "cuePoint" for the due cue points; returns false, and holds the clock until content
     * resumes, when a listener prevented its default.
     */
    private boolean fireCuePoints(List<CuePoint> due, int from, int to, Event original) {
        if (due.isEmpty()) {
            return true;
        }
        firedCuePoints.addAll(due);
        Event event = new Event("cuePoint");
        event.properties.put("startTime", from);
        event.properties.put("endTime", to);
        event.properties.put("cue_points", due);
        event.properties.put("original", original);
        // The clock is held during the delivery, so that a listener that holds the content back
        // and releases it at once restarts it.
        boolean wasPlaying = playing;
        stopClock();
        eventEmitter.emit(event);
        if (!event.isDefaultPrevented() && wasPlaying) {
            playing = true;
        }
        return !event.isDefaultPrevented();
    }
}
