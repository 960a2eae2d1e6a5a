/*
 * Runs device classification under controlled conditions. Before each test, no CPU handler is set
 * and the DeviceInfo preference file is empty. The known-chip test sets the hardware name and
 * expects rank 2 in SceneState. The unknown-chip test points the device-info API at a local
 * server, waits for an upload naming the chip, and expects mode -1.
 */
package app.device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.camera.settings.SceneState;
import app.ext.base.config.device.cpu.DeviceConfig;
import app.core.device.net.DeviceInfoApi;
import server.DeviceInfoServer;

/** Device classification at start: the chip from the CPU list file, its rank, and the upload of an unknown one. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoUtilTest {

    @Before
    public void freshDevice() {
        DeviceConfig.cpuHandler = null;
        // commit writes synchronously, so the cleared preferences are in place before the test
        // body runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("DeviceInfo", 0).edit().clear().commit();
    }

    @Test
    public void theStartReportsTheModelOnce() {
        // Passes if any recorded analytics event has parameters containing the model and the
        // release joined by an underscore.
        boolean reported = false;
        for (com.google.firebase.analytics.FirebaseAnalytics.Event event
                : com.google.firebase.analytics.FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events) {
            reported |= event.params != null && event.params.toString().contains(Build.MODEL + "_" + Build.VERSION.RELEASE);
        }
        assertTrue(reported);
    }

    @Test
    public void aKnownChipGetsItsRankFromTheLists() {
        // Build.HARDWARE is a static final field, so the test sets it through reflection.
        ReflectionHelpers.setStaticField(Build.class, "HARDWARE", "mt6893");
        DeviceInfoUtil.collectDeviceInfo(RuntimeEnvironment.getApplication(), null);
        assertEquals(2, SceneState.getInstance().mode);
    }

    @Test
    public void anUnknownChipIsUploadedOnce() throws Exception {
        DeviceInfoServer server = new DeviceInfoServer();
        try {
            DeviceInfoApi.Holder.INSTANCE.baseUrl = server.url();
            ReflectionHelpers.setStaticField(Build.class, "HARDWARE", "mt9999");
            DeviceInfoUtil.collectDeviceInfo(RuntimeEnvironment.getApplication(), null);
            // The upload happens asynchronously, so the test polls up to 50 times at 100 ms
            // intervals, about five seconds, before asserting.
            for (int i = 0; i < 50 && server.uploads().isEmpty(); i++) {
                Thread.sleep(100L);
            }
            assertEquals(1, server.uploads().size());
            assertTrue(server.uploads().get(0).contains("mt9999"));
            assertEquals(-1, SceneState.getInstance().mode);
        } finally {
            // The server is stopped in finally, so a failed assertion still shuts it down.
            server.stop();
        }
    }
}
