/*
 * Sends one GET request to a tracking URL on an AsyncTask background thread and reports failures
 * through the event emitter as "error" events. Only the first URL passed to execute is used. A
 * response other than 200 produces an event with the response message, URL and status code. A
 * malformed URL or any exception while connecting produces an event carrying the exception and its
 * message instead.
 */
package com.brightcove.vmap;

import android.os.AsyncTask;
import android.util.Log;

import com.brightcove.player.event.EventEmitter;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TrackerTask extends AsyncTask<String, Void, Void> {
    /**
     * Keys of the property map emitted for responses other than 200.
     */
    public static final String MESSAGE = "message";
    public static final String URL = "url";
    public static final String STATUS_CODE = "statusCode";
    private static final String TAG = TrackerTask.class.getSimpleName();
    private EventEmitter eventEmitter;

    public TrackerTask(EventEmitter eventEmitter) {
        this.eventEmitter = eventEmitter;
    }

    @Override
    protected Void doInBackground(String... urls) {
        try {
            // Only urls[0] is used, and any further URLs are ignored.
            URL url = new URL(urls[0]);
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                int responseCode = httpURLConnection.getResponseCode();
                // Any other status, including other 2xx codes, is reported as an error. The
                // response body is never read.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    Map<String, Object> properties = new HashMap<>();
                    properties.put(MESSAGE, httpURLConnection.getResponseMessage());
                    // The URL object is stored here, not the original string.
                    properties.put(URL, url);
                    properties.put(STATUS_CODE, responseCode);
                    eventEmitter.emit("error", properties);
                }
            } catch (Exception e) {
                handleException(e);
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        } catch (MalformedURLException e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Exception events use the keys errorMessage and error rather than MESSAGE and STATUS_CODE, so
     * "error" listeners receive two different property shapes.
     */
    private void handleException(Exception e) {
        Log.e(TAG, "Tracking URL request failed.", e);
        // Dispatch network error event.
        Map<String, Object> properties = new HashMap<>();
        properties.put("errorMessage", e.getMessage());
        properties.put("error", e);
        eventEmitter.emit("error", properties);
    }
}
