/*
 * Checks that a BatteryReceiver registered with a BatteryMonitor's filter copies the charge
 * fraction and the plug state into the monitor's state. This is checked first for a sticky
 * broadcast sent before registration, then for an ordinary broadcast sent afterwards.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BatteryReceiverTest {

    /**
     * Builds an ACTION_BATTERY_CHANGED intent with a scale of 100, so a level of 45 is expected to
     * appear as 0.45.
     */
    private static Intent battery(int level, int plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        return intent;
    }

    @Test
    public void registeredReceiverKeepsLevelAndPlugStateOfTheStickyBroadcast() {
        Context context = RuntimeEnvironment.getApplication();
        BatteryMonitor monitor = new BatteryMonitor();
        // Sent sticky before registering, because registerReceiver hands the last matching sticky
        // intent to a newly registered receiver, and the first assertions rely on that.
        context.sendStickyBroadcast(battery(45, 0));

        context.registerReceiver(new BatteryReceiver(monitor), monitor.filter);
        // Broadcasts are delivered on the main looper, so it is idled before each set of checks.
        ShadowLooper.idleMainLooper();
        assertEquals(0.45f, monitor.state.level, 1e-6);
        assertFalse(monitor.state.plugged);

        // A non-zero EXTRA_PLUGGED value, here USB, is expected to read as plugged.
        context.sendBroadcast(battery(80, BatteryManager.BATTERY_PLUGGED_USB));
        ShadowLooper.idleMainLooper();
        assertEquals(0.8f, monitor.state.level, 1e-6);
        assertTrue(monitor.state.plugged);
    }
}
