/*
 * Downloads one ad response document on a background thread and passes its text to the VMAP
 * component's processVAST on the UI thread. doInBackground opens the URL, reads the whole body
 * line by line into one string and returns it. onPostExecute receives that string, or null if any
 * exception stopped the read.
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
 * An async task to download the VAST.
 */
public class VASTDownloadTask extends AsyncTask<String, Void, String> {

    private static final String TAG = VASTDownloadTask.class.getSimpleName();

    private VMAPComponent vmapComponent;

    /**
     * Constructor.
     *
     * @param vmapComponent The VMAP Component.
     */
    public VASTDownloadTask(VMAPComponent vmapComponent) {
        this.vmapComponent = vmapComponent;
    }

    @Override
    protected String doInBackground(String... uri) {
        // Set only after the whole body has been read, so an exception anywhere in the try leaves
        // null for onPostExecute.
        String result = null;
        URLConnection urlConnection = null;
        try {
            // Only the first argument passed to execute is used.
            URL url = new URL(uri[0]);
            urlConnection = url.openConnection();
            if (urlConnection instanceof HttpURLConnection) {
                HttpURLConnection httpUrlConnection = (HttpURLConnection) urlConnection;
                // Must be set before getResponseCode on the next line, because that call sends the
                // request and later header changes have no effect.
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
            String msg = String.format("Unexpected exception occurred fetching the ad server response from url: %s", uri[0]);
            Log.e(TAG, msg, e);
        }
        finally {
            // Runs on success and on failure, so the HTTP connection is released either way;
            // non-HTTP connections are left alone.
            if (urlConnection != null && urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String xmlResponse) {
        // Gets null when the download failed; no error detail is kept in this task.
        vmapComponent.processVAST(xmlResponse);
    }

}
