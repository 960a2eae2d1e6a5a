/*
 * Writes debug messages to the Android log under a single tag.
 */
package app.common.util;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
