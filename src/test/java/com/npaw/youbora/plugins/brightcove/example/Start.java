/*
 * Runs one player scenario, picked by command-line arguments, inside a Robolectric test and echoes
 * the Android log to standard output. main hands the arguments to the JUnit test start through a
 * system property. start dispatches on the first argument either to an activity from the
 * playeractivities package or to a BrightcoveExoPlayerVideoView built by hand and wired to the
 * OnceUX, VMAP or Widevine component. Each of these scenarios registers listeners that log events
 * before playback starts. It then advances the main looper's clock for the requested seconds,
 * which default to 10.
 */
package com.npaw.youbora.plugins.brightcove.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brightcove.drm.widevine.WidevinePlugin;
import com.brightcove.onceux.OnceUxComponent;
import com.brightcove.onceux.event.OnceUxEventType;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;
import com.brightcove.player.onceux.Timeline;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.brightcove.vmap.AdMediaPlayback;
import com.brightcove.vmap.VMAPComponent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

/**
 * Starts the program under Robolectric, which stands in for Android, and prints the log:
 * <pre>
 * ExoLiveActivity|ExoLiveErrorActivity|ExoStreamingActivity [seconds]
 * onceux &lt;ad-data URL&gt; [seconds]
 * vmap &lt;VMAP URL&gt; [seconds]
 * widevine &lt;DRM server URI&gt; &lt;.wvm stream URL&gt; [seconds]
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdMediaPlayback.PreparingVideoView.class)
public class Start {

    /**
     * Tag of the event lines that logEvents writes.
     */
    private static final String TAG = "Start";
    /**
     * Handed to AdMediaPlayback in the vmap scenario; CONTENT_DURATION becomes the content video's
     * "duration" property there.
     */
    private static final int AD_MEDIA_DURATION = 5000;
    private static final int CONTENT_DURATION = 20000;

    public static void main(String[] args) {
        // Robolectric loads this class again in its own class loader, so the arguments travel as
        // a system property.
        System.setProperty("start.args", String.join("\n", args));
        // runClasses runs start under RobolectricTestRunner; each failure's trace is printed
        // before the process exits.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when the test passed, otherwise 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Robolectric writes every android.util.Log call to this stream, so the scenario's log
        // reaches standard output.
        ShadowLog.stream = System.out;
        // The property is unset when the test runs without main, and then the ExoLiveActivity
        // scenario runs with the default 10 seconds.
        String[] args = System.getProperty("start.args", "ExoLiveActivity").split("\n");
        switch (args[0]) {
            case "onceux":
                onceux(args[1], seconds(args, 2));
                break;
            case "vmap":
                vmap(args[1], seconds(args, 2));
                break;
            case "widevine":
                widevine(args[1], args[2], seconds(args, 3));
                break;
            default:
                activity(args[0], seconds(args, 1));
        }
    }

    /**
     * The optional trailing argument; for example, ["vmap", url] with index 2 has length 2, not
     * more than 2, so 10 is used, and a non-numeric value makes parseInt throw
     * NumberFormatException.
     */
    private static int seconds(String[] args, int index) {
        return args.length > index ? Integer.parseInt(args[index]) : 10;
    }

    private void activity(String name, int seconds) throws Exception {
        // For example, "ExoLiveActivity" resolves to the class ExoLiveActivity in the
        // playeractivities subpackage; asSubclass throws ClassCastException if the class is not an
        // Activity.
        Class<? extends Activity> activityClass = Class.forName(
                getClass().getPackage().getName() + ".playeractivities." + name).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, so it is running before the
        // clock advances.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass).setup();
        // idleFor moves the paused main looper's clock and runs the tasks that fall due without
        // waiting in real time, unlike run below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // Tearing the activity down in lifecycle order makes its pause, stop and destroy callbacks
        // run and log too.
        controller.pause().stop().destroy();
    }

    private void onceux(String adDataUrl, int seconds) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrightcoveExoPlayerVideoView videoView = new BrightcoveExoPlayerVideoView(activity);
        FrameLayout companionContainer = withCompanionContainer(activity, videoView);
        logEvents(videoView.getEventEmitter(), eventTypes(OnceUxEventType.class));
        logEvents(videoView.getEventEmitter(), "completed");

        OnceUxComponent component = new OnceUxComponent(activity, videoView);
        component.addCompanionContainer(companionContainer);
        // Registered before processVideo so that both of its listeners are already present when
        // the ad data and the video change are emitted.
        giveStitchedLength(videoView.getEventEmitter());
        component.processVideo(adDataUrl);
        videoView.start();
        // Seconds become milliseconds for run.
        run(seconds * 1000);
    }

    /**
     * Does the player's part, which learns the length from the stream: the video that the ad data
     * names gets the timeline's total length as its "duration".
     */
    public static void giveStitchedLength(EventEmitter eventEmitter) {
        // A one-element array lets the anonymous listeners share and change the value; -1 means no
        // usable timeline has been seen yet.
        final int[] totalLength = {-1};
        eventEmitter.on("adDataReady", new EventListener() {
            @Override
            public void processEvent(Event event) {
                Object timeline = event.properties.get("vmapTimeline");
                // Ad data whose vmapTimeline is missing or not a Timeline resets the length to -1,
                // so an earlier length is not reused.
                totalLength[0] = timeline instanceof Timeline ? ((Timeline) timeline).getTotalLength() : -1;
            }
        });
        eventEmitter.on("willChangeVideo", new EventListener() {
            @Override
            public void processEvent(Event event) {
                // A length of zero or below leaves the next video's own duration untouched, and
                // this depends on adDataReady arriving before willChangeVideo.
                if (totalLength[0] > 0) {
                    ((Video) event.properties.get("nextVideo")).getProperties().put("duration", totalLength[0]);
                }
            }
        });
    }

    private void vmap(String vmapUrl, int seconds) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrightcoveExoPlayerVideoView videoView = new BrightcoveExoPlayerVideoView(activity);
        FrameLayout companionContainer = withCompanionContainer(activity, videoView);
        // Every event named in VMAPComponent's @Emits annotation is logged, plus the core events
        // listed next.
        logEvents(videoView.getEventEmitter(), VMAPComponent.class.getAnnotation(Emits.class).events());
        logEvents(videoView.getEventEmitter(), "adStarted", "adCompleted", "cuePoint", "didPlay");

        VMAPComponent component = new VMAPComponent(videoView);
        component.addCompanionContainer(companionContainer);
        Video video = Video.createVideo("http://localhost/content.mp4");
        video.getProperties().put("duration", CONTENT_DURATION);
        video.getProperties().put(VMAPComponent.VMAP_URL, vmapUrl);
        videoView.add(video);
        videoView.start();
        // Time passes through AdMediaPlayback, driving the component's video ad player with
        // AD_MEDIA_DURATION, instead of through run.
        new AdMediaPlayback(component.getVideoAdPlayer(), AD_MEDIA_DURATION).advance(seconds * 1000);
    }

    private void widevine(String drmServerUri, String streamUrl, int seconds) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrightcoveExoPlayerVideoView videoView = new BrightcoveExoPlayerVideoView(activity);
        // No companion container is needed, so the video view fills the activity.
        activity.setContentView(videoView);
        logEvents(videoView.getEventEmitter(), WidevinePlugin.class.getAnnotation(Emits.class).events());
        logEvents(videoView.getEventEmitter(), "didSetSource", "didPlay");

        WidevinePlugin plugin = new WidevinePlugin(activity, videoView, drmServerUri, "device", "portal");
        videoView.add(Video.createVideo(streamUrl));
        videoView.start();
        plugin.removeAllRights();
        run(seconds * 1000);
        // The plugin is released only after the whole run has elapsed.
        plugin.release();
    }

    /** Shows the video view with a companion container below it, and returns the container. */
    private static FrameLayout withCompanionContainer(Activity activity, BrightcoveExoPlayerVideoView videoView) {
        FrameLayout companionContainer = new FrameLayout(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // With zero height and weights 3 and 1, the video view gets three quarters of the height
        // and the companion container one quarter.
        layout.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3));
        layout.addView(companionContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(layout);
        return companionContainer;
    }

    /**
     * Lets real time and the main looper's clock run on together, so that background tasks and
     * the player's clock keep pace.
     */
    private static void run(int milliseconds) throws InterruptedException {
        // The loop moves in 100 ms steps, so 10000 ms takes 100 steps, and 250 ms rounds up to 3
        // steps, or 300 ms.
        for (int elapsed = 0; elapsed < milliseconds; elapsed += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String[] eventTypes(Class<?> constants) throws IllegalAccessException {
        Field[] fields = constants.getFields();
        String[] types = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            // Every public field of the given class must be a static String: get(null) on an
            // instance field throws NullPointerException, and any other type fails the cast.
            types[i] = (String) fields[i].get(null);
        }
        return types;
    }

    private static void logEvents(EventEmitter eventEmitter, String... types) {
        for (String type : types) {
            // Each type gets its own listener, so a type passed twice is logged twice.
            eventEmitter.on(type, new EventListener() {
                @Override
                public void processEvent(Event event) {
                    // Plain values are shown; objects, such as parsed documents, only by name.
                    Map<String, Object> shown = new TreeMap<>();
                    for (Map.Entry<String, Object> entry : event.properties.entrySet()) {
                        Object value = entry.getValue();
                        // A Source counts as plain, so its toString appears in the log.
                        boolean plain = value instanceof String || value instanceof Number
                                || value instanceof Boolean || value instanceof Source;
                        // The TreeMap sorts keys alphabetically, and null values stay null instead
                        // of becoming "...".
                        shown.put(entry.getKey(), plain ? value : value == null ? null : "...");
                    }
                    // For example, a "didPlay" event with properties b=2 and a="x" logs "event
                    // didPlay{a=x, b=2}".
                    Log.i(TAG, "event " + event.getType() + shown);
                }
            });
        }
    }
}
