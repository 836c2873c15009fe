/*
 * Downloads the VMAP document on a background thread and sends the result to the VMAP component on
 * the UI thread. doInBackground reads the whole body into one string. On failure it stores the
 * caught exception in a field and returns null. onPostExecute, which AsyncTask runs after
 * doInBackground, then calls processVMAP with the text or onDownloadError with the stored
 * exception.
 */
package com.brightcove.vmap;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * An async task to download the VMAP.
 */
public class VMAPDownloadTask extends AsyncTask<String, Void, String> {

    private static final String TAG = VMAPDownloadTask.class.getSimpleName();
    /**
     * Written only in doInBackground's catch and read in onPostExecute; it stays null after a
     * successful download.
     */
    private Exception exception;
    private VMAPComponent vmapComponent;

    /**
     * Constructor.
     *
     * @param vmapComponent The VMAP Component.
     */
    public VMAPDownloadTask(VMAPComponent vmapComponent) {
        this.vmapComponent = vmapComponent;
    }

    @Override
    protected String doInBackground(String... uri) {
        // Stays null unless the read completes; onPostExecute uses that null to choose the error
        // path.
        String result = null;
        URLConnection urlConnection = null;
        try {
            URL url = new URL(uri[0]);
            urlConnection = url.openConnection();
            if (urlConnection instanceof HttpURLConnection) {
                HttpURLConnection httpUrlConnection = (HttpURLConnection) urlConnection;
                // Set before getResponseCode, which sends the request.
                httpUrlConnection.setRequestProperty("Referer", "http://www.brightcove.com");
                Log.v(TAG, "response code: " + httpUrlConnection.getResponseCode());
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                // readLine drops line terminators, so each line gets a line break back; attributes
                // and text that continue on the next line stay apart.
                while ((line = reader.readLine()) != null)
                    sb.append(line).append('\n');
            }
            finally {
                reader.close();
            }
            result = sb.toString();
            Log.v(TAG, "response: " + result);
            if (urlConnection instanceof HttpURLConnection) {
                HttpURLConnection httpUrlConnection = (HttpURLConnection) urlConnection;
                Log.v(TAG, "code: " + httpUrlConnection.getResponseCode());
                Log.v(TAG, "message: " + httpUrlConnection.getResponseMessage());
            }
        }
        catch (Exception e) {
            // Keeps the cause for onPostExecute, which otherwise sees only the null result.
            this.exception = e;
            String msg = String.format("Unexpected exception occurred fetching the ad server response from url: %s", uri[0]);
            Log.e(TAG, msg, e);
        }
        finally {
            if (urlConnection != null && urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String vmapResponse) {
        // An empty body yields an empty string, not null, so it still goes to processVMAP; only a
        // caught exception leads to onDownloadError.
        if (vmapResponse != null) {
            vmapComponent.processVMAP(vmapResponse);
        } else {
            vmapComponent.onDownloadError(exception);
        }
    }

}
