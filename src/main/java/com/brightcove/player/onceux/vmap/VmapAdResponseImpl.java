/*
 * Fetches an ad server response at construction, parses it as VMAP, and keeps either the parsed
 * document with a timeline built from it, or an exception, message and URL describing the failure.
 * The constructor calls getXml first. getXml records fetch failures itself and returns null, so
 * parsing is skipped. Parse and timeline failures are recorded the same way. Callers should check
 * hasError before using getTimeline or getBinding, because the timeline stays null on any failure.
 */
package com.brightcove.player.onceux.vmap;

import android.util.Log;

import com.brightcove.iab.impl.XppBase;
import com.brightcove.iab.vmap.VMAP;
import com.brightcove.player.onceux.AdResponse;
import com.brightcove.player.onceux.Timeline;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParserException;

public class VmapAdResponseImpl implements AdResponse {

    private static final String TAG = VmapAdResponseImpl.class.getSimpleName();

    /**
     * Set together with errorMessage and errorUrl on each failure path. Only one failure is
     * recorded, because the constructor skips parsing once the fetch has failed.
     */
    private Exception errorException;

    private String errorMessage;

    private String errorUrl;

    private Timeline timeline;

    private XppBase binding;

    @Override
    public Exception getErrorException() {
        return errorException;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String getErrorUrl() {
        return errorUrl;
    }

    @Override
    public Timeline getTimeline() {
        return timeline;
    }

    @Override
    public XppBase getBinding() {
        return binding;
    }

    public VmapAdResponseImpl(String url, Properties networkProperties) {
        String xml = getXml(url, networkProperties);
        // xml is null only when getXml caught an exception and already filled the error fields. A
        // successful read yields at least an empty string.
        if (xml != null) {
            try {
                VMAP vmap = new VMAP(xml);
                vmap.parse();
                // binding is assigned before TimelineImpl is built. If that constructor throws,
                // getBinding returns the parsed VMAP while getTimeline stays null and hasError is
                // true.
                binding = vmap;
                timeline = new TimelineImpl(url, (VMAP) binding);
            } catch (XmlPullParserException e) {
                errorException = e;
                errorMessage = String.format("XML parsing exception occurred processing the ad server response from URL: %s", url);
                errorUrl = url;
            } catch (Exception e) {
                errorException = e;
                errorMessage = String.format("Unexpected exception occurred parsing the ad server response from URL: %s", url);
                errorUrl = url;
            }
        }
    }

    @Override
    public boolean hasError() {
        // Errors are detected by the message alone, which works because every failure path sets
        // the message together with the exception and URL.
        return errorMessage != null;
    }

    @Override
    public String toString() {
        return "Ad response:" + "\n" +
                String.format("Error exception: %s; ", errorException) +
                String.format("error message: %s; ", errorMessage) +
                String.format("error URL: %s\n", errorUrl) +
                String.format("Timeline:\n%s\n", timeline) +
                String.format("Binding: %s\n", binding);
    }

    /**
     * Returns the response body with its line breaks kept, or null if any step throws; on failure
     * the error fields are filled in instead of rethrowing.
     */
    private String getXml(final String url, Properties networkProperties) {
        String xml = null;
        URLConnection urlConnection = null;
        try {
            urlConnection = new URL(url).openConnection();
            // Only HTTP connections get request headers and response logging. Other schemes, such
            // as file URLs, are read directly.
            if (urlConnection instanceof HttpURLConnection) {
                HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
                // Set HTTP header fields for ad responses that require HTTP headers.
                for (String networkPropertyName : networkProperties.stringPropertyNames()) {
                    Log.v(TAG, "property: name = " + networkPropertyName + ", value = " + networkProperties.get(networkPropertyName));
                    // getProperty returns only string values, matching stringPropertyNames, which
                    // also includes any default properties.
                    httpURLConnection.setRequestProperty(networkPropertyName, networkProperties.getProperty(networkPropertyName));
                }
                // Set referrer
                httpURLConnection.setRequestProperty("Referer", "http://www.videoplatform.example");
                // Log the response code for the entire request.
                Log.v(TAG, "response code: " + httpURLConnection.getResponseCode());
            }
            // For HTTP, getInputStream throws on error statuses such as 404, which lands in the
            // catch below and leaves xml null.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            try {
                String line;
                // readLine drops line terminators, so each line gets a line break back, keeping
                // attributes and text that continue on the next line apart.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line).append('\n');
                }
            } finally {
                bufferedReader.close();
            }
            xml = stringBuilder.toString();

            Log.d(TAG, "response: " + xml);
            // Log response codes.
            if (urlConnection instanceof HttpURLConnection) {
                HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
                Log.d(TAG, "code: " + httpURLConnection.getResponseCode());
                Log.d(TAG, "message: " + httpURLConnection.getResponseMessage());
            }
        } catch (Exception e) {
            errorException = e;
            errorMessage = String.format("Unexpected exception occurred fetching the ad server response from url: %s", url);
            errorUrl = url;
        } finally {
            // The reader is already closed at this point. disconnect releases the HTTP connection
            // whether reading succeeded or not.
            if (urlConnection != null && urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
        }
        return xml;
    }
}
