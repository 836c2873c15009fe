// Replacement for the analytics library's log class (lib6 can't be had here): writes through
// android.util.Log under one tag, the messages at or above the debug level.
package com.npaw.youbora.lib6;

import android.util.Log;

public final class YouboraLog {

    public static final String TAG = "Analytics";

    public enum Level {
        SILENT,
        ERROR,
        NOTICE,
        VERBOSE
    }

    private static Level debugLevel = Level.NOTICE;

    private YouboraLog() {
    }

    public static void setDebugLevel(Level level) {
        debugLevel = level;
    }

    public static void error(String message) {
        if (debugLevel.compareTo(Level.ERROR) >= 0) {
            Log.e(TAG, message);
        }
    }

    public static void notice(String message) {
        if (debugLevel.compareTo(Level.NOTICE) >= 0) {
            Log.i(TAG, message);
        }
    }

    public static void verbose(String message) {
        if (debugLevel.compareTo(Level.VERBOSE) >= 0) {
            Log.v(TAG, message);
        }
    }
}
