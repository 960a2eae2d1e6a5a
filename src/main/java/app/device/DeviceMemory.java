/*
 * Reads the device's total memory in bytes through ActivityManager.
 */
package app.device;

import android.app.ActivityManager;
import android.content.Context;

import com.prilaren.procamera.App;

public class DeviceMemory {

    public static float lastValue = -1f;

    public static long getTotalMemory() {
        ActivityManager am = (ActivityManager) App.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        // If the service is unavailable, totalMem keeps its default of 0, which is returned.
        if (am != null)
            am.getMemoryInfo(outInfo);
        return outInfo.totalMem;
    }

}
