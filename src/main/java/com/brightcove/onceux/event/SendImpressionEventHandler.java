/*
 * Turns an impression event into an HTTP beacon. processEvent reads the impression object from the
 * event and takes its URL from either a VAST Impression or a Once/Unicorn impression. It then
 * hands the URL to a fresh SendTrackerTask. Any other property value is logged as an error, and no
 * request is sent.
 */
package com.brightcove.onceux.event;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.brightcove.iab.unicorn.UnicornImpression;
import com.brightcove.iab.vast.Impression;
import com.brightcove.onceux.SendTrackerTask;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;

public class SendImpressionEventHandler extends OnceUxEventListener {
    // Constants
    private static final String TAG = SendImpressionEventHandler.class.getSimpleName();

    // Constructors
    public SendImpressionEventHandler(EventEmitter eventEmitter) {
        super(eventEmitter);
    }

    @Override
    @Default
    @SuppressLint("NewApi")
    public void processEvent(Event event) {
        Object value = event.properties.get(OnceUxEventType.IMPRESSION);
        String url = null;

        // Only these two types carry a URL. If neither matches, url stays null and the send step
        // below is skipped.
        if (value instanceof Impression) {
            Impression impression = (Impression) value;
            String identifier = impression.getId();
            url = impression.getText();
            Log.v(TAG, String.format(
                    "Handling a VAST SEND_IMPRESSION with identifer: '%s' and URL: %s", identifier,
                    url));
        } else if (value instanceof UnicornImpression) {
            UnicornImpression impression = (UnicornImpression) value;
            url = impression.getUrl();
            Log.v(TAG, String.format(
                    "Handling a Once/Unicorn SEND_IMPRESSION with URL: %s", url));
        } else {
            // The playhead position is read only to place the error in the log.
            int playheadPosition = event.getIntegerProperty("playheadPosition");

            Log.e(TAG, String.format(
                    "Invalid VMAP_IMPRESSION property value found at playheadPosition: %d.", playheadPosition));
        }

        if (url != null) {
            SendTrackerTask sendTrackerTask = new SendTrackerTask();
            // executeOnExecutor needs API 11, hence the version check and the NewApi suppression.
            // The thread pool lets several beacons go out at once instead of queuing on the
            // default serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                sendTrackerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            } else {
                sendTrackerTask.execute(url);
            }
        }
    }
}
