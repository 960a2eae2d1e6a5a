/*
 * Holds one lazily created, shared battery state object that a receiver updates. The filter
 * matches battery-changed broadcasts.
 */
package app.device;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public class BatteryMonitor {

    public static volatile BatteryMonitor instance;
    /**
     * Written by BatteryReceiver. Its level is a fraction, not a percent.
     */
    public final BatteryState state = new BatteryState();

    public BroadcastReceiver receiver;

    public final IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    public static class BatteryState {
        public boolean plugged;
        public float level;
    }

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock make
     * sure only one instance is created across threads.
     */
    public static BatteryMonitor getInstance() {
        if (instance == null) {
            synchronized (BatteryMonitor.class) {
                if (instance == null) {
                    instance = new BatteryMonitor();
                }
            }
        }
        return instance;
    }

}
