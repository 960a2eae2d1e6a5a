/*
 * Holds a shared Vibrator slot and a pattern of 0 ms wait then 50 ms on.
 */
package app.device;

import android.os.Vibrator;

public class VibrationHelper {

    public static Vibrator vibrator;
    public static long[] vibratePattern = {0, 50};

}
