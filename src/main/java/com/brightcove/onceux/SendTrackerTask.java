/*
 * Sends HTTP tracking beacons off the UI thread. doInBackground issues one request per URL and
 * records the outcome at the same index: null on success, or an error message. onPostExecute then
 * logs each non-null message on the UI thread. An AsyncTask runs only once, so callers build a new
 * task for each beacon.
 */
package com.brightcove.onceux;

import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * AsyncTask to send HTTP tracking beacons.
 *
 */
public class SendTrackerTask extends AsyncTask<String, Void, String[]> {
    // Members
    // Private
    private static final String TAG = SendTrackerTask.class.getSimpleName();

    // Overridden methods
    @Override
    protected String[] doInBackground(String... urls) {
        // Slot i holds the outcome for urls[i], and a 200 response leaves it null. For three URLs
        // where the second answers 404, the result is {null, "Unexpected response code 404 …",
        // null}.
        String[] result = new String[urls.length];
        for (int i = 0; i < urls.length; i++) {
            String url = urls[i];
            result[i] = null;

            try {
                URL theUrl = new URL(url);
                HttpURLConnection urlConnection = null;

                try {
                    urlConnection = (HttpURLConnection) theUrl.openConnection();
                    // Both timeouts are 10000 ms. A stalled beacon gives up after about 10 seconds
                    // for each phase instead of holding a pool thread without limit.
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(10000);

                    // Reading the status code is what sends the request. Any code other than 200,
                    // including other 2xx codes, is reported as a failure.
                    int statusCode = urlConnection.getResponseCode();

                    if (statusCode != HttpURLConnection.HTTP_OK) {
                        String message = urlConnection.getResponseMessage();
                        result[i] = String
                                .format(Locale.US, "Unexpected response code %d returned from URL: %s, with message: %s.",
                                        statusCode, url, message);
                    }
                } catch (Exception exc) {
                    result[i] = String
                            .format("Failed to send the tracking beacon to URL: %s.  Failure cause: %s.", url, exc);
                } finally {
                    // Disconnect runs on success and on failure, so the connection is released
                    // before the next URL is tried.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            } catch (MalformedURLException exc) {
                result[i] = String.format("The input URL is malformed: %s.  Failed with: %s", url, exc.getMessage());
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(String[] results) {
        for (String result : results) {
            if (result != null) {
                Log.e(TAG, String.format("Tracker request failed with: %s.", result));
            }
        }
    }
}
