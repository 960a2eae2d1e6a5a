package app.camera.orientation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Tracking targets: a target is reached within the tolerance, progress is a shrinking angle; gravity is smoothed. */
@RunWith(RobolectricTestRunner.class)
public class OrientationTrackerTest {
    final OrientationTracker tracker = new OrientationTracker(RuntimeEnvironment.getApplication());
    final int[] reached = {0};
    final int[] improved = {0};

    void event(int type, float... values) {
        tracker.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type))
                .setValues(values).setTimestamp(1L).build());
    }

    /** The device turned by degrees about its X axis (pitched up). */
    void pitch(double degrees) {
        float c = (float) Math.cos(Math.toRadians(degrees));
        float s = (float) Math.sin(Math.toRadians(degrees));
        System.arraycopy(new float[]{1, 0, 0, 0, c, -s, 0, s, c}, 0, tracker.rotationMatrix, 0, 9);
        event(Sensor.TYPE_GYROSCOPE, 0, 0, 0);
    }

    @Test
    public void aTargetIsReachedWhenCloseAndProgressIsAShrinkingAngle() {
        tracker.listener = new OrientationTracker.OrientationListener() {
            @Override
            public void onAlignmentImproved(int index) {
                improved[0]++;
            }

            @Override
            public void onAllTargetsReached() {
                reached[0]++;
            }
        };
        tracker.tracking = true;
        // A target off to the side is not reached.
        tracker.targets.add(new float[]{1, 0, 0});
        pitch(0);
        assertFalse(tracker.inTarget);
        assertEquals(0, reached[0]);

        // The back camera's direction, 1.5 degrees off it, then 0.5 degrees off it.
        tracker.targets.set(0, new float[]{0, 0, -1});
        pitch(1.5);
        assertTrue(tracker.inTarget);
        assertEquals(1, reached[0]);
        pitch(0.5);
        assertEquals(1, improved[0]);
        pitch(1.0);
        assertEquals(1, improved[0]);
    }

    @Test
    public void gravityIsSmoothedInUnitsOfG() {
        event(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81F);
        // A sudden sideways reading moves the direction only a fifth of the way.
        event(Sensor.TYPE_ACCELEROMETER, 9.81F, 0, 0);
        assertEquals(0.24F, tracker.gravity[0], 0.01F);
    }
}
