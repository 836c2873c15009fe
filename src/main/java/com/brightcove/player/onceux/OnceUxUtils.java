package com.brightcove.player.onceux;

import android.util.Log;
import android.util.SparseArray;

import com.brightcove.iab.vmap.VMAP;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

/**
 * Helper class to perform OnceUx utility methods.
 *
 */
public final class OnceUxUtils {
    // Constants
    private static final String TAG = OnceUxUtils.class.getSimpleName();

    /**
     * Gets the content URI from the {@code UnicornOnce} extension of the provided VMAP document.
     *
     * @param vmap The VMAP document.
     * @return The value of the {@code UnicornOnce} extension content URI or "n/a" if unable to be accessed.
     */
    public static String getContentUri(VMAP vmap) {
        // This default is returned when any link in the extension chain is null or throws, because
        // the catch covers every exception.
        String result = "n/a";

        try {
            // Each getter in this chain can be null; a null anywhere is caught below instead of
            // being checked.
            result = vmap.getExtensions().getUnicornOnce().getContenturi();
        } catch(Exception exc) {
            Log.w(TAG, "Could not access the content URI.", exc);
        }

        return result;
    }

    /**
     * Gets a string representing the trigger map, where the key is the playhead position at which the triggers begin and
     * the value of each key is a list of OnceUx triggers.
     *
     * @param triggerMap The trigger map.
     * @return The string representation of the trigger map.
     */
    public static String getTriggerMapAsString(SparseArray<List<Trigger>> triggerMap) {
        // The leading newline starts the map on its own log line. For example, a map with 0 mapped
        // to two triggers renders as "\n0=[START_AD_BREAK, START_AD]\n".
        StringBuilder result = new StringBuilder().append("\n");

        try {
            for (int i = 0; i < triggerMap.size(); i++) {
                int key = triggerMap.keyAt(i);

                result.append(String.format("%s=[", key));
                List<Trigger> triggers = triggerMap.valueAt(i);
                int count = 0;
                // The count suppresses the separator after the last trigger, so an empty list
                // renders as "key=[]".
                for (Trigger trigger : triggers) {
                    result.append(trigger.getType());
                    count++;
                    if (count < triggers.size()) {
                        result.append(", ");
                    }
                }
                result.append("]\n");
            }
        } catch(Exception exc) {
            result.append("Failed to convert the trigger map due to exception: " + exc.getMessage());
        }

        return result.toString();
    }

    /**
     * Gets a string representing the segment map, where the key is the playhead position at which the ad segments begin
     * and the value of each key is the detailed description of the segment.
     *
     * @param segmentMap The segment map.
     * @return The string representation of the segment map.
     */
    public static String getSegmentMapAsString(SparseArray<SegmentDescriptor> segmentMap) {
        // Each entry renders as key=[type, contentPosition, duration]. For example, "30000=[AD,
        // 30000, 15000]".
        StringBuilder result = new StringBuilder().append("\n");

        try {
            for (int i = 0; i < segmentMap.size(); i++) {
                int key = segmentMap.keyAt(i);

                result.append(String.format("%s=[", key));
                SegmentDescriptor segmentDescriptor = segmentMap.valueAt(i);

                result.append(segmentDescriptor.getType());
                result.append(", ");
                result.append(segmentDescriptor.getContentPosition());
                result.append(", ");
                result.append(segmentDescriptor.getDuration());
                result.append("]\n");
            }
        } catch(Exception exc) {
            result.append("Failed to convert the segment map due to exception: " + exc.getMessage());
        }

        return result.toString();
    }

    /**
     * Logs the raw response from the OnceUx ad server.
     *
     * @param tag  The tag to be used during logging operations.
     * @param data The raw OnceUx ad server data (e.g. XML).
     */
    public static void logData(String tag, String data) {
        BufferedReader reader = null;

        // Numbering starts at 1 and is padded to 4 columns. A null data string throws
        // NullPointerException in the StringReader constructor, which this catch does not handle.
        try {
            reader = new BufferedReader(new StringReader(data));
            String line = reader.readLine();
            int lineNumber = 1;

            while (line != null) {
                Log.v(tag, String.format("Line %4d: %s", lineNumber, line));
                line = reader.readLine();
                lineNumber++;
            }
        } catch(IOException exc) {
            Log.e(tag, "Failed to log the XML data read from the OnceUx ad server.");
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch(IOException exc) {
                Log.e(tag, "Failed to close the reader.");
            }
        }
    }

    // Constructors
    // Private
    private OnceUxUtils() {
    }
}
