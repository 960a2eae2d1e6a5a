/*
 * Throws IllegalStateException whenever the calling thread's looper is not the main looper.
 */
package app.modules.media.util;

import android.os.Looper;

public class ThreadChecks {
    public static void assertUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the UI thread.");
        }
    }
}
