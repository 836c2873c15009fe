package com.brightcove.onceux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brightcove.LoopbackServer;
import com.brightcove.player.event.Event;
import com.brightcove.player.model.Video;
import com.brightcove.player.onceux.FormatType;
import com.brightcove.player.onceux.ProtocolType;
import com.brightcove.player.onceux.SegmentDescriptor;
import com.brightcove.player.onceux.Timeline;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.npaw.youbora.plugins.brightcove.example.Start;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the plug-in on the player stand-in with the sample ad data (src/test/resources/onceux),
 * served with its beacons and companion image by a loopback server. Sample timeline: pre-roll
 * 0-6000, content 6000-11000, mid-roll 11000-15000, content 15000-20000.
 */
@RunWith(RobolectricTestRunner.class)
public class OnceUxComponentTest {

    /**
     * Set up by the server in setUp; a new server and activity are made for each test.
     */
    private LoopbackServer server;
    private String base;
    private List<String> hits;
    private final List<Event> events = new ArrayList<>();
    private byte[] png;
    private Activity activity;
    private BaseVideoView view;
    private FrameLayout companions;

    @Before
    public void setUp() throws IOException {
        png = LoopbackServer.png();
        // The server answers every request through serve() and records each path it is asked for
        // in hits.
        server = new LoopbackServer(this::serve);
        base = server.base;
        hits = server.hits;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private byte[] serve(String path) {
        switch (path) {
            case "/ad_data.xml":
                return server.resource("/onceux/ad_data.xml", "http://localhost:9");
            case "/two_ads.xml":
                // A second, unskippable ad with a companion follows the pre-roll in its break.
                return new String(server.resource("/onceux/ad_data.xml", "http://localhost:9"), StandardCharsets.UTF_8)
                        .replaceFirst("</Ad>", "</Ad><Ad id=\"pre-ad-2\"><InLine><AdSystem>sample</AdSystem>"
                                + "<AdTitle>Second</AdTitle><Impression>" + base + "/pre2/impression</Impression>"
                                + "<Creatives><Creative><Linear><Duration>00:00:02</Duration></Linear></Creative>"
                                + "<Creative><CompanionAds><Companion width=\"300\" height=\"250\"><StaticResource"
                                + " creativeType=\"image/png\">" + base + "/banner.png</StaticResource></Companion>"
                                + "</CompanionAds></Creative></Creatives></InLine></Ad>")
                        .getBytes(StandardCharsets.UTF_8);
            case "/not_vmap.xml":
                return "<VAST version=\"3.0\"/>".getBytes(StandardCharsets.UTF_8);
            case "/banner.png":
                return png;
            // A null body stands for a failed request; the failure tests expect an error event for
            // this path.
            case "/missing":
                return null;
            // Content and beacon paths get an empty body. Only their recorded hit matters to the
            // assertions.
            default:
                return new byte[0];
        }
    }

    /** A fresh view in the activity, with a companion container, the plug-in and an event log. */
    private OnceUxComponent newComponent() {
        view = new BrightcoveExoPlayerVideoView(activity);
        companions = new FrameLayout(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(view);
        layout.addView(companions);
        activity.setContentView(layout);
        OnceUxComponent component = new OnceUxComponent(activity, view);
        component.addCompanionContainer(companions);
        // Each component's log starts empty, so tests can index from the first event.
        events.clear();
        Start.giveStitchedLength(view.getEventEmitter());
        for (String type : Arrays.asList("adDataReady", "error", "startAdSegment", "endAdSegment",
                "completed", "endDynamicVideo")) {
            view.getEventEmitter().on(type, event -> {
                // A copy taken at emit time, with the view position then, so later changes to the
                // event or the player cannot alter what the assertions see.
                Event copy = new Event(event.getType());
                copy.properties = new HashMap<>(event.properties);
                copy.properties.put("viewPosition", view.getCurrentPosition());
                events.add(copy);
            });
        }
        return component;
    }

    /** Processes the ad data at the path and waits for it to be ready and the content set. */
    private Event ready(OnceUxComponent component, String path) throws InterruptedException {
        component.processVideo(base + path);
        // The ad data is fetched off the main thread. The idle below then runs the main-looper
        // work posted after the ready event, which sets the content.
        await(() -> last("adDataReady") != null);
        shadowOf(Looper.getMainLooper()).idle();
        return last("adDataReady");
    }

    private Event last(String type) {
        // Searches from the end, so the most recent event of the type is returned.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).getType().equals(type)) {
                return events.get(i);
            }
        }
        return null;
    }

    /** Waits for background work (downloads, beacons) without moving the player's clock. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 5000 ms. idle() runs only tasks already due, so the player's
        // clock stays where it is.
        for (int waited = 0; !condition.getAsBoolean(); waited += 10) {
            assertTrue("timed out", waited < 5000);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the player's clock run until the view reaches the position (500 ms a "progress"). */
    private void playTo(int position) {
        // Moves the clock in 100 ms steps, at most 1000 of them. The exact-position assertion
        // means targets must be multiples of 500: playTo(1000) ends at 1000, not 1100.
        for (int i = 0; i < 1000 && view.getCurrentPosition() < position; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(position, view.getCurrentPosition());
    }

    private static TextView text(View root, String prefix) {
        // Depth-first; the first match in child order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void playsTheStitchedTimelineWithAdEventsOverlayAndBeacons() throws Exception {
        // Started at once, as an app does: the play waits for the ad data, which is fetched once.
        newComponent().processVideo(base + "/ad_data.xml");
        view.start();
        // A play asked for before the ad data is ready waits for it.
        assertFalse(view.isPlaying());
        await(() -> last("adDataReady") != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isPlaying());
        assertEquals(1, Collections.frequency(hits, "/ad_data.xml"));
        Timeline timeline = (Timeline) last("adDataReady").properties.get("vmapTimeline");
        // Segments alternate from an ad at index 0; content is 5000 + 5000 = 10000.
        int[] starts = {0, 6000, 11000, 15000};
        int[] durations = {6000, 5000, 4000, 5000};
        for (int i = 0; i < starts.length; i++) {
            assertEquals(starts[i], timeline.getStartPosition(i));
            assertEquals(durations[i], timeline.getDuration(i));
            assertEquals(i % 2 == 0 ? SegmentDescriptor.Type.AD : SegmentDescriptor.Type.CONTENT, timeline.getType(i));
        }
        assertEquals(10000, timeline.getContentLength());
        assertEquals(base + "/content.m3u8", view.getCurrentSource().getUrl());
        // Only the mid-roll start carries a marker.
        assertEquals(Collections.singletonList(11000), view.getBrightcoveMediaController().getMarkerList());

        playTo(1000);
        assertEquals(0, last("startAdSegment").properties.get("stitchedPosition"));
        // The segment starts at stitched 0 but is reported at the first progress, view position
        // 500.
        assertEquals(500, last("startAdSegment").properties.get("viewPosition"));
        // 6000 - 1000 = 5000 ms of the pre-roll remain.
        assertEquals("Your video will resume in 5", text(view, "Your video").getText().toString());
        assertTrue(text(view, "Your video").isShown());
        assertTrue(text(view, "Learn More").isShown());
        assertFalse(view.getBrightcoveMediaController().isSeekControlsShown());
        // The companion image downloads in the background, so this waits on real time, not the
        // player's clock.
        await(() -> ((ImageView) companions.getChildAt(0)).getDrawable() != null);
        assertEquals(View.VISIBLE, companions.getVisibility());

        playTo(6000);
        assertEquals(6000, last("endAdSegment").properties.get("stitchedPosition"));
        assertEquals(6000, last("endAdSegment").properties.get("viewPosition"));
        assertFalse(text(view, "Your video").isShown());
        assertTrue(view.getBrightcoveMediaController().isSeekControlsShown());
        assertEquals(View.INVISIBLE, companions.getVisibility());
        await(() -> hits.containsAll(Arrays.asList("/pre/impression", "/pre/start", "/pre/firstQuartile",
                "/pre/midpoint", "/pre/thirdQuartile", "/pre/complete")));
        // The pre-roll played through, so there is no skip beacon.
        assertFalse(hits.contains("/pre/skip"));

        // The stitched video, given the timeline's length, completes at its end.
        playTo(20000);
        assertEquals(15000, last("endAdSegment").properties.get("stitchedPosition"));
        assertNotNull(last("completed"));
        assertEquals(20000, last("endDynamicVideo").properties.get("viewPosition"));
        await(() -> hits.containsAll(Arrays.asList("/content/impression", "/mid/impression", "/mid/complete")));
    }

    @Test
    public void skipEndsTheLinearAndSeeksStopAtTheAdTheyWouldJumpOver() throws Exception {
        ready(newComponent(), "/ad_data.xml");
        view.start();
        playTo(1500);
        assertEquals("You can skip this ad in 1", text(view, "You can skip").getText().toString());
        // Tapped before it can skip, nothing moves: the position stays at 1500.
        text(view, "You can skip").performClick();
        assertEquals(1500, view.getCurrentPosition());

        playTo(2500);
        text(view, "Skip Ad").performClick();
        // Skip jumps to the end of the pre-roll.
        assertEquals(6000, view.getCurrentPosition());
        await(() -> hits.contains("/pre/skip"));

        playTo(9000);
        // The seek is in content time. Content 8000 is stitched 15000 + (8000 - 5000) = 18000,
        // past the mid-roll at 11000, so the player stops at 11000 first.
        view.seekTo(8000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11000, view.getCurrentPosition());
        playTo(11500);
        assertEquals(11000, last("startAdSegment").properties.get("stitchedPosition"));
        // Once the mid-roll ends at 15000, the seek goes on to content 8000.
        while (view.getCurrentPosition() <= 15000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(18000, view.getCurrentPosition());
    }

    @Test
    public void restoresThePausedPositionInANewInstance() throws Exception {
        ready(newComponent(), "/ad_data.xml");
        view.start();
        playTo(8000);
        view.pause();
        Bundle bundle = new Bundle();
        Map<String, Object> properties = new HashMap<>();
        properties.put("instanceState", bundle);
        // The plug-in writes its state into the bundle carried by the event.
        view.getEventEmitter().emit("activitySaveInstanceState", properties);

        OnceUxComponent restored = newComponent();
        properties = new HashMap<>();
        properties.put("instanceState", bundle);
        // The saved state reaches the new instance before its ad data is processed.
        view.getEventEmitter().emit("activityCreated", properties);
        ready(restored, "/ad_data.xml");
        view.start();
        assertEquals(8000, view.getCurrentPosition());
        assertTrue(view.isPlaying());
    }

    @Test
    public void overlaysAndCompanionsFollowTheAdsOfABreak() throws Exception {
        ready(newComponent(), "/two_ads.xml");
        view.start();
        playTo(2500);
        assertTrue(text(view, "Skip Ad").isShown());
        // The second ad of the break, at 6000, cannot be skipped and replaces the first companion.
        playTo(6500);
        assertFalse(text(view, "Skip Ad").isShown());
        // One child: the second companion takes the place of the first rather than being added.
        assertEquals(1, companions.getChildCount());
        await(() -> ((ImageView) companions.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void aStreamEndingInTheMidRollReportsTheAdDurationAndEndsTheTimeline() throws Exception {
        OnceUxComponent component = newComponent();
        // A stream of 13000 ms, shorter than the 20000 ms timeline, ends inside the mid-roll
        // (11000-15000).
        view.getEventEmitter().on("willChangeVideo", event ->
                ((Video) event.properties.get("nextVideo")).getProperties().put("duration", 13000));
        ready(component, "/ad_data.xml");
        view.start();
        playTo(12000);
        Map<String, Object> properties = new HashMap<>();
        properties.put("duration", 13000);
        view.getEventEmitter().emit("videoDurationChanged", properties);
        // The plug-in rewrites the duration in the emitted map. At 12000 the player is in the
        // mid-roll, so it reports the mid-roll's 4000.
        assertEquals(4000, properties.get("duration"));

        playTo(13000);
        assertNotNull(last("completed"));
        // The ad segment is still closed at its timeline end, though the stream stopped at 13000.
        assertEquals(15000, last("endAdSegment").properties.get("stitchedPosition"));
        assertNotNull(last("endDynamicVideo"));
    }

    @Test
    public void videosChangeWithOneSetOfHandlersAndAPlainVideoPlaysOn() throws Exception {
        // A video set before processVideo, when the plug-in has no managers yet.
        newComponent();
        // No assertion; this only has to run without the plug-in failing.
        view.setVideoPath(base + "/other.m3u8");
        shadowOf(Looper.getMainLooper()).idle();

        // Ad data processed again: its events come once and the plug-in hides the seek controls.
        OnceUxComponent component = newComponent();
        ready(component, "/ad_data.xml");
        // Cleared between the two runs, so only events after the second processing are counted.
        events.clear();
        ready(component, "/ad_data.xml");
        view.start();
        playTo(1000);
        assertEquals(1, events.stream().filter(event -> event.getType().equals("startAdSegment")).count());
        assertFalse(view.getBrightcoveMediaController().isSeekControlsShown());

        // A plain video after the stitched one plays on.
        view.setVideoPath(base + "/plain.m3u8");
        shadowOf(Looper.getMainLooper()).idle();
        view.start();
        playTo(1000);
    }

    @Test
    public void aPlayBeforeTheAdDataIsAskedForGoesThroughOnceItIsReady() throws Exception {
        view = new BrightcoveExoPlayerVideoView(activity);
        view.setVideoPath(base + "/content.m3u8");
        // The manager is made directly, with no component. The play event carries the ad data URL
        // before any fetch.
        new AdMetadataStateManager(activity, view, ProtocolType.VMAP, FormatType.XML, true);
        Map<String, Object> properties = new HashMap<>();
        properties.put("adDataUrl", base + "/ad_data.xml");
        view.getEventEmitter().emit("play", properties);
        assertFalse(view.isPlaying());
        await(view::isPlaying);
    }

    @Test
    public void withoutATimelineSeeksAndProgressKeepTheirPositions() throws Exception {
        // A state saved during the content is restored over ad data that then fails.
        ready(newComponent(), "/ad_data.xml");
        view.start();
        playTo(8000);
        Bundle bundle = new Bundle();
        Map<String, Object> properties = new HashMap<>();
        properties.put("instanceState", bundle);
        view.getEventEmitter().emit("activitySaveInstanceState", properties);
        OnceUxComponent restored = newComponent();
        // Emitted with the same map, which still holds the saved bundle.
        view.getEventEmitter().emit("activityCreated", properties);
        ready(restored, "/missing");
        // Without a timeline the seek keeps its position.
        view.seekTo(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, view.getCurrentPosition());

        // The next ad data fails while a video plays: it plays on to its end.
        OnceUxComponent component = newComponent();
        ready(component, "/ad_data.xml");
        view.start();
        playTo(7000);
        // Cleared so that completed comes from this video only.
        events.clear();
        ready(component, "/missing");
        playTo(20000);
        assertEquals(20000, last("completed").properties.get("playheadPosition"));
    }

    @Test
    public void adDataThatFailsGivesAnErrorAndThenReadyWithErrors() throws Exception {
        for (String path : Arrays.asList("/missing", "/not_vmap.xml")) {
            Event ready = ready(newComponent(), path);
            // The error comes first, then ready with the errors, and nothing else.
            assertEquals("error", events.get(0).getType());
            assertNotNull(ready.properties.get("vmapErrors"));
            assertEquals(2, events.size());
            // No overlay covers the view.
            for (int i = 1; i < view.getChildCount(); i++) {
                assertFalse(view.getChildAt(i).isShown());
            }
        }
    }
}
