/*
 * Checks under Robolectric the report lines that three player activities log at INFO level under
 * YouboraLog.TAG. Before each test, an account code and content title are stored in the default
 * shared preferences. Each test builds an activity and compares the logged reports, or only the
 * word before each report's colon, with the expected sequence.
 */
package com.npaw.youbora.plugins.brightcove.example.playeractivities;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.util.Log;

import com.npaw.youbora.lib6.YouboraLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivitiesTest {

    /**
     * Stream each activity is expected to report as its resource.
     */
    private static final String LIVE = "http://aljazeera-ara-apple-live.adaptive.level3.net/apple/aljazeera/arabic/160.m3u8";
    private static final String LIVE_ERROR = "http://vevoplaylist-live.hls.adaptive.level3.net/vevo/ch1/appleman.m3u8";
    private static final String STREAMING = "http://qthttp.apple.com.edgesuite.net/1010qwoeiuryfg/sl.m3u8";

    @Before
    public void storeSettings() {
        // commit writes synchronously, so the settings are in place before the activity's onCreate
        // reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("AccountCode", "acme")
                .putString("ContentTitle", "Stored title")
                .commit();
    }

    @Test
    public void exoLiveActivityReportsItsStreamWithTheStoredTitle() {
        Robolectric.buildActivity(ExoLiveActivity.class).setup();

        // The init report has no resource yet; start and join both carry the live stream.
        assertEquals(Arrays.asList(
                "init: accountCode=acme, title=Stored title, resource=null",
                "start: accountCode=acme, title=Stored title, resource=" + LIVE,
                "join: accountCode=acme, title=Stored title, resource=" + LIVE), reports());
    }

    @Test
    public void exoLiveErrorActivityReportsItsStream() {
        Robolectric.buildActivity(ExoLiveErrorActivity.class).setup();

        assertEquals(Arrays.asList("init", "start", "join"), events());
        // Index 2 is the join report, the third one logged.
        assertEquals("join: accountCode=acme, title=Stored title, resource=" + LIVE_ERROR, reports().get(2));
    }

    @Test
    public void exoStreamingActivityReportsStopAndStartAcrossStopAndStart() {
        // The expected start report still shows STREAMING and title=null, so neither the stored
        // ContentResource nor the stored ContentTitle shows up in this activity's reports.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ContentResource", "http://stored/resource.m3u8")
                .commit();
        ActivityController<ExoStreamingActivity> controller =
                Robolectric.buildActivity(ExoStreamingActivity.class).setup();

        // The first onStart follows the start of onCreate and reports no second start.
        assertEquals(Arrays.asList("init", "start", "join"), events());
        assertEquals("start: accountCode=acme, title=null, resource=" + STREAMING, reports().get(1));

        // Stopping and restarting adds exactly a stop and a new start, with no second init or
        // join.
        controller.pause().stop();
        controller.restart().start().resume();

        assertEquals(Arrays.asList("init", "start", "join", "stop", "start"), events());
    }

    private static List<String> reports() {
        List<String> reports = new ArrayList<>();
        // Entries come in logging order; only INFO items count as reports.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(YouboraLog.TAG)) {
            if (item.type == Log.INFO) {
                reports.add(item.msg);
            }
        }
        return reports;
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (String report : reports()) {
            // Keeps the text before the first colon, so "join: accountCode=acme, …" becomes
            // "join"; every INFO report must contain a colon, or substring throws.
            events.add(report.substring(0, report.indexOf(':')));
        }
        return events;
    }
}
