/*
 * Copies each battery-changed broadcast into the shared BatteryMonitor state as a charge fraction
 * and a plugged-in flag.
 */
package app.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryReceiver extends BroadcastReceiver {

    public final BatteryMonitor batteryMonitor;

    public BatteryReceiver(BatteryMonitor batteryMonitor) {
        this.batteryMonitor = batteryMonitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Yields a fraction, for example level 45 with scale 100 gives 0.45. If both extras are
        // missing, each defaults to -1 and the result is 1.0.
        float batteryPct = level / (float) scale;

        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Any nonzero value counts as plugged in, including the -1 default used when the extra is
        // missing.
        boolean pluggedIn = plugged != 0;

        BatteryMonitor.BatteryState state = batteryMonitor.state;
        state.level = batteryPct;
        state.plugged = pluggedIn;
    }

}
