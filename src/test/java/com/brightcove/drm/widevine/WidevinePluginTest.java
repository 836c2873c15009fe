package com.brightcove.drm.widevine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.drm.DrmErrorEvent;
import android.drm.DrmEvent;
import android.drm.DrmInfoEvent;
import android.drm.DrmManagerClient;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WidevinePluginTest {

    private static final String WVM = "http://localhost/stream.wvm";
    private static final String MP4 = "http://localhost/stream.mp4";

    private final List<Event> events = new ArrayList<>();
    private final List<AsyncTask<Source, Void, Integer>> acquisitions = new ArrayList<>();
    private final List<Source> acquired = new ArrayList<>();
    private BaseVideoView videoView;
    private EventEmitter emitter;
    private WidevinePlugin plugin;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        videoView = new BaseVideoView(activity);
        activity.setContentView(videoView, new ViewGroup.LayoutParams(640, 360));
        emitter = videoView.getEventEmitter();
        for (String type : Arrays.asList("registerPlugin", "didSetSource", "play", "didPlay",
                "didInterruptContent", "didResumeContent", "typeAllRightsRemoved",
                "typeRightsInstalled", "typeNoInternetConnection")) {
            emitter.on(type, events::add);
        }
        plugin = new WidevinePlugin(activity, videoView, "http://localhost/drm", "device", "portal") {
            @Override
            public AsyncTask<Source, Void, Integer> acquireRights(Source source) {
                acquired.add(source);
                AsyncTask<Source, Void, Integer> task = super.acquireRights(source);
                acquisitions.add(task);
                return task;
            }
        };
    }

    @After
    public void tearDown() {
        plugin.release();
    }

    @Test
    public void widevineVideoGetsItsSourceAndRightsWhileOtherVideosAreLeftToTheView() throws Exception {
        assertEquals("widevine", first("registerPlugin").properties.get("pluginName"));

        videoView.add(Video.createVideo(WVM));
        Source source = (Source) first("didSetSource").properties.get("source");
        assertEquals(WVM, source.getUrl());
        assertEquals(Arrays.asList(source), acquired);
        // The acquisition ran against the device's client (which answers with empty values here).
        assertNotNull(acquisitions.get(0).get(5, TimeUnit.SECONDS));

        events.clear();
        videoView.add(Video.createVideo(MP4));
        assertEquals(MP4, ((Source) first("didSetSource").properties.get("source")).getUrl());
        assertEquals(1, acquired.size());
    }

    @Test
    public void firstSourceWithAWidevineClueIsChosen() {
        assertTrue(plugin.canHandle(new Source("widevine://localhost/asset")));
        assertFalse(plugin.canHandle(new Source(null)));

        Video video = Video.createVideo(MP4);
        SourceCollection others = new SourceCollection();
        Source nested = new Source("http://localhost/stream.wvm/manifest");
        others.getSources().add(new Source(null));
        others.getSources().add(nested);
        video.getSourceCollections().put(DeliveryType.UNKNOWN, others);
        videoView.add(video);

        assertEquals(nested, first("didSetSource").properties.get("source"));
        assertEquals(Arrays.asList(nested), acquired);
    }

    @Test
    public void widevineContentInterruptionHidesAndRestoresTheRenderView() {
        videoView.add(Video.createVideo(WVM));
        events.clear();
        View renderView = videoView.getRenderView();

        emitter.emit("willInterruptContent");
        assertEquals(0, renderView.getLayoutParams().width);
        assertEquals(0, renderView.getLayoutParams().height);
        assertEquals(Arrays.asList("didInterruptContent"), types());

        events.clear();
        Event original = new Event("play");
        original.properties.put(Event.PLAYHEAD_POSITION, 0);
        Map<String, Object> properties = new HashMap<>();
        properties.put("original", original);
        emitter.emit("willResumeContent", properties);
        assertEquals(640, renderView.getLayoutParams().width);
        assertEquals(360, renderView.getLayoutParams().height);
        assertEquals(Arrays.asList("play", "didPlay", "didResumeContent"), types());
    }

    @Test
    public void interruptionIsLeftToTheViewOnceANonWidevineSourceIsSet() {
        videoView.add(Video.createVideo(WVM));
        videoView.add(Video.createVideo(MP4));
        events.clear();

        emitter.emit("willInterruptContent");
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, videoView.getRenderView().getLayoutParams().width);
        assertEquals(Arrays.asList("didInterruptContent"), types());
    }

    @Test
    public void removeAllRightsLeadsToTypeAllRightsRemoved() throws Exception {
        plugin.removeAllRights();

        assertEquals(DrmEvent.TYPE_ALL_RIGHTS_REMOVED, await("typeAllRightsRemoved").properties.get("type"));
    }

    @Test
    public void frameworkInfoAndErrorCallbacksGiveTheirTypeEvents() throws Exception {
        WeakReference<DrmManagerClient> client = new WeakReference<>(plugin.getDrmManagerClient());
        DrmManagerClient.notify(client, 7, DrmInfoEvent.TYPE_RIGHTS_INSTALLED, "installed");
        DrmManagerClient.notify(client, 8, DrmErrorEvent.TYPE_NO_INTERNET_CONNECTION, "offline");

        Event info = await("typeRightsInstalled");
        assertEquals(DrmInfoEvent.TYPE_RIGHTS_INSTALLED, info.properties.get(WidevinePlugin.TYPE));
        assertEquals("installed", info.properties.get(WidevinePlugin.MESSAGE));
        assertEquals(7, info.properties.get(WidevinePlugin.UNIQUE_ID));
        Event error = await("typeNoInternetConnection");
        assertEquals(DrmErrorEvent.TYPE_NO_INTERNET_CONNECTION, error.properties.get(WidevinePlugin.TYPE));
        assertEquals("offline", error.properties.get(WidevinePlugin.MESSAGE));
        assertEquals(8, error.properties.get(WidevinePlugin.UNIQUE_ID));
    }

    /**
     * Waits in real time for an event that the framework reports from its own thread.
     */
    private Event await(String type) throws InterruptedException {
        for (int waited = 0; find(type) == null && waited < 5000; waited += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return first(type);
    }

    private Event first(String type) {
        Event event = find(type);
        assertNotNull("no " + type + " in " + events, event);
        return event;
    }

    private Event find(String type) {
        for (Event event : events) {
            if (event.getType().equals(type)) {
                return event;
            }
        }
        return null;
    }

    private List<String> types() {
        List<String> types = new ArrayList<>();
        for (Event event : events) {
            types.add(event.getType());
        }
        return types;
    }
}
