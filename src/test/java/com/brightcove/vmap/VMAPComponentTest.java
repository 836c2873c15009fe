package com.brightcove.vmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brightcove.LoopbackServer;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs the plug-in on the player stand-in with the sample (src/test/resources/vmap), served with its
 * ad tag VAST and beacons by a loopback server: a skippable 3 s pre-roll inline, a mid-roll at 4 s
 * and a post-roll by ad tag. Both documents wrap attributes onto a new line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdMediaPlayback.PreparingVideoView.class)
public class VMAPComponentTest {

    /**
     * The prepared duration of every ad media here, matching the 3 s pre-roll.
     */
    private static final int AD_DURATION = 3000;

    private LoopbackServer server;
    private String base;
    private List<String> hits;
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private BaseVideoView view;
    private VideoAdPlayer player;
    private AdMediaPlayback playback;

    @Before
    public void setUp() throws Exception {
        byte[] png = LoopbackServer.png();
        // Beacons get an empty body, images the PNG, and XML documents come from the test
        // resources. Every other path, such as the content media, gets null.
        server = new LoopbackServer(path -> path.startsWith("/track/") ? new byte[0]
                : path.endsWith(".png") ? png
                : path.endsWith(".xml") ? server.resource("/vmap" + path, "file:src/test/resources/vmap", "http://localhost:9") : null);
        // Ends with "/", so URLs are built as base + name.
        base = server.base + "/";
        hits = server.hits;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Adds a 10 s video with the VMAP URL to a fresh view holding the plug-in, and starts it. */
    private void start(String vmapUrl) {
        view = new BrightcoveExoPlayerVideoView(activity);
        activity.setContentView(view);
        // Types are logged in emit order, and tests compare exact sequences.
        for (String type : Arrays.asList("vmapInitialized", "cuePoint", "didInterruptContent", "adStarted",
                "videoAdSkip", "adCompleted", "adBreakCompleted", "didPlay", "error")) {
            view.getEventEmitter().on(type, new EventListener() {
                @Override
                public void processEvent(Event event) {
                    events.add(event.getType());
                }
            });
        }
        player = new VMAPComponent(view).getVideoAdPlayer();
        playback = new AdMediaPlayback(player, AD_DURATION);
        Video video = Video.createVideo(base + "content.mp4");
        video.getProperties().put("duration", 10000);
        // The VMAP URL travels in the video's properties.
        video.getProperties().put(VMAPComponent.VMAP_URL, vmapUrl);
        view.add(video);
        view.start();
    }

    private void waitFor(String... paths) throws InterruptedException {
        playback.advanceUntil(() -> hits.containsAll(Arrays.asList(paths)), 3000);
    }

    private static TextView findText(ViewGroup group, String prefix) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().startsWith(prefix)) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup && findText((ViewGroup) child, prefix) != null) {
                return findText((ViewGroup) child, prefix);
            }
        }
        return null;
    }

    @Test
    public void playsTheBreaksAroundTheContent() throws Exception {
        start(base + "sample.xml");
        // Nothing happens at start; the VMAP document is fetched in the background.
        assertFalse(view.isPlaying());
        assertTrue(events.isEmpty());
        // The ad starts once its media is prepared with its duration.
        view.getEventEmitter().on("adStarted", event -> assertEquals(AD_DURATION, player.getDuration()));

        playback.advanceUntil(() -> events.contains("adStarted"), 3000);
        assertEquals(Arrays.asList("vmapInitialized", "cuePoint", "didInterruptContent", "adStarted"), events);
        assertEquals(base + "pre.mp4", shadowOf(player).getVideoPath());
        assertSame(view, player.getParent());
        waitFor("/sample.xml", "/track/start");
        // The countdown follows the 3 s ad as it plays.
        String countdown = activity.getString(R.string.ad_info_text, "0:02");
        playback.advanceUntil(() -> findText(view, countdown) != null, 2000);

        playback.advanceUntil(() -> events.contains("didPlay"), 5000);
        waitFor("/track/firstQuartile", "/track/midpoint", "/track/thirdQuartile", "/track/complete");
        // These follow the four events asserted above.
        assertEquals(Arrays.asList("adCompleted", "adBreakCompleted", "didPlay"), events.subList(4, 7));
        assertNull(player.getParent());
        assertEquals(0, view.getCurrentPosition());

        // The mid-roll's adStarted comes after index 4. The content stays paused at the 4 s cue.
        playback.advanceUntil(() -> events.lastIndexOf("adStarted") > 4, 6000);
        assertEquals(4000, view.getCurrentPosition());
        assertFalse(view.isPlaying());
        assertEquals(base + "tag.mp4", shadowOf(player).getVideoPath());
        waitFor("/vast.xml", "/track/tag-start");
    }

    @Test
    public void skipsAfterTheSkipOffset() throws Exception {
        start(base + "sample.xml");
        String canSkip = activity.getString(R.string.you_can_skip_text, "");
        playback.advanceUntil(() -> findText(view, canSkip) != null, 3000);
        TextView skip = findText(view, canSkip);
        // performClick() returns false: no click listener is set before the skip offset.
        assertFalse(skip.performClick());

        String skipText = activity.getString(R.string.skip_text);
        playback.advanceUntil(() -> skip.getText().toString().equals(skipText), 2000);
        // It now returns true, since a listener is set.
        assertTrue(skip.performClick());
        assertEquals(Arrays.asList("videoAdSkip", "adBreakCompleted", "didPlay"),
                events.subList(events.size() - 3, events.size()));
        assertTrue(view.isPlaying());
        assertNull(player.getParent());
        assertNull(findText(view, skipText));
        waitFor("/track/skip");
    }

    @Test
    public void errorsLetTheContentPlay() throws Exception {
        // A missing document and a VAST-only document both end in an error, then content.
        for (String document : Arrays.asList("missing.xml", "vast.xml")) {
            events.clear();
            start(base + document);
            playback.advanceUntil(() -> events.contains("didPlay"), 3000);
            assertEquals(Arrays.asList("error", "vmapInitialized", "didPlay"), events);
        }
        // A mid-roll at 2 s whose ad tag cannot be fetched.
        events.clear();
        start(base + "bad_tag.xml");
        playback.advanceUntil(() -> events.contains("error"), 4000);
        // After the failed mid-roll, the content moves past its 2 s cue.
        playback.advanceUntil(() -> view.getCurrentPosition() > 2000, 1000);
        assertEquals(Arrays.asList("vmapInitialized", "didPlay", "cuePoint", "error", "didPlay"), events);
        // A pre-roll whose media fails: its countdown goes with it, and the mid-roll plays later.
        events.clear();
        start(base + "sample.xml");
        String countdown = activity.getString(R.string.ad_info_text, "");
        playback.advanceUntil(() -> findText(view, countdown) != null, 3000);
        playback.fail();
        // Indexes 4 and 5 follow the events up to adStarted.
        assertEquals(Arrays.asList("adBreakCompleted", "didPlay"), events.subList(4, 6));
        assertNull(findText(view, countdown));
        playback.advanceUntil(() -> events.lastIndexOf("adStarted") > 3, 6000);
    }

    @Test
    public void adTapsActOnce() throws Exception {
        start(base + "sample.xml");
        playback.advanceUntil(() -> player.getCurrentPosition() > 0, 3000);
        // An array so the listener can change the count.
        int[] ticks = {0};
        view.getEventEmitter().on("adProgress", event -> ticks[0]++);
        // Paused and resumed four times, the ad still reports its progress every 500 ms.
        for (int i = 0; i < 4; i++) {
            player.pause();
            player.start();
        }
        playback.advance(100);
        ticks[0] = 0;
        long started = System.nanoTime();
        playback.advance(1000);
        // At most one tick per 500 ms of real time elapsed, plus 2 of slack: after 1.0 s, 4 at
        // most.
        assertTrue(ticks[0] <= (System.nanoTime() - started) / 500_000_000 + 2);

        // Learn More on the mid-roll opens its own click-through only.
        playback.advanceUntil(() -> (base + "tag.mp4").equals(shadowOf(player).getVideoPath()), 8000);
        findText(view, activity.getString(R.string.learn_more_text)).performClick();
        assertEquals(base + "tag-landing", shadowOf(activity).getNextStartedActivity().getDataString());
        // Exactly one activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void switchingVideosLetsTheContentPlay() throws Exception {
        start(base + "sample.xml");
        playback.advanceUntil(() -> events.contains("adStarted"), 3000);
        // Changed during the pre-roll to a video whose mid-roll at 2 s fails: the content plays on.
        Video next = Video.createVideo(base + "content.mp4");
        next.getProperties().put(VMAPComponent.VMAP_URL, base + "bad_tag.xml");
        view.add(next);
        view.start();
        playback.advanceUntil(() -> events.contains("error"), 4000);
        assertEquals("didPlay", events.get(events.size() - 1));

        // Then to a free video, which plays at once.
        Video free = Video.createVideo(base + "content.mp4");
        free.getProperties().put("economics", "FREE");
        events.clear();
        view.add(free);
        view.start();
        // A free video plays at once, with no VMAP fetch, so didPlay is already logged here.
        assertEquals(Arrays.asList("didPlay"), events);
    }

    @Test
    public void nonLinearsShowOverTheContent() throws Exception {
        start(base + "nonlinear.xml");
        playback.advanceUntil(() -> events.contains("cuePoint"), 4000);
        // The cue at 3 s does not pause the content.
        assertEquals(3000, view.getCurrentPosition());
        assertTrue(view.isPlaying());
        ImageView overlay = (ImageView) view.getChildAt(view.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(300, params.width);
        playback.advanceUntil(() -> overlay.getDrawable() != null, 2000);
        waitFor("/first.png", "/track/creativeView");

        playback.advanceUntil(() -> hits.contains("/second.png"), 5000);
        assertEquals(7000, view.getCurrentPosition());
        // The second image is shown in the same overlay view.
        assertSame(view, overlay.getParent());

        // A non-linear after a linear break, which took the one before off, is shown again.
        start(base + "overlays.xml");
        playback.advanceUntil(() -> hits.contains("/after.png"), 9000);
        View after = view.getChildAt(view.getChildCount() - 1);
        assertTrue(after instanceof ImageView);
        playback.advanceUntil(() -> ((ImageView) after).getDrawable() != null, 2000);
    }
}
