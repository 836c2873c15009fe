/*
 * Turns a tracking event into an HTTP beacon. processEvent takes the VAST Tracking object from the
 * event, logs its event kind and starts a new SendTrackerTask with its URL. A property of any
 * other type only produces an error log.
 */
package com.brightcove.onceux.event;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.brightcove.iab.vast.Tracking;
import com.brightcove.onceux.SendTrackerTask;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;

public class SendTrackingBeaconEventHandler extends OnceUxEventListener {
    // Constants
    private static final String TAG = SendTrackingBeaconEventHandler.class.getSimpleName();

    // Constructors
    public SendTrackingBeaconEventHandler(EventEmitter eventEmitter) {
        super(eventEmitter);
    }

    @Override
    @Default
    @SuppressLint("NewApi")
    public void processEvent(Event event) {
        Object value = event.properties.get(OnceUxEventType.VAST_TRACKING);

        if (value instanceof Tracking) {
            Tracking tracking = (Tracking) value;
            Log.v(TAG, "beacon = " + tracking.getEventAsEnum());
            String url = tracking.getText();
            // A new task is built for each beacon because an AsyncTask can be executed only once.
            // On API 11 and later it runs on the shared thread pool, so beacons are sent in
            // parallel.
            SendTrackerTask sendTrackerTask = new SendTrackerTask();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                sendTrackerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            } else {
                sendTrackerTask.execute(url);
            }
        } else {
            // Used only in the log message.
            int playheadPosition = event.getIntegerProperty("playheadPosition");

            Log.e(TAG, String.format(
                    "Invalid VMAP_TRACKING property value found in SEND_TRACKING_EVENT at playheadPosition: %d.", playheadPosition));
        }
    }
}
