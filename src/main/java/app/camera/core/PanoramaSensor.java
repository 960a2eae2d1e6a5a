/*
 * Integrates gyroscope angular rate over time into per-axis turn angles. Only gyroscope events are
 * used, and the first of them only sets the starting timestamp.
 */
package app.camera.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.prilaren.procamera.MainActivity;

/** Tracks how far the phone has turned since a panorama began, from the gyroscope (or rotation vector). */
public class PanoramaSensor implements SensorEventListener {
    public final SensorManager sensorManager;
    public final Sensor primarySensor;
    public final Sensor secondarySensor;
    public boolean initialized;
    public boolean tracking;
    public final float[] angles = new float[3];
    public final float[] deltas = new float[3];
    public final float[] offsets = new float[3];
    public long lastTimestamp;

    public PanoramaSensor(MainActivity activity) {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        primarySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        secondarySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_GYROSCOPE) {
            return;
        }
        if (!initialized) {
            initialized = true;
            lastTimestamp = event.timestamp;
            return;
        }
        // Event timestamps are in nanoseconds; for example, 2 rad/s over a 10,000,000 ns gap gives
        // a delta of 0.02 rad.
        float seconds = (event.timestamp - lastTimestamp) / 1.0e9F;
        lastTimestamp = event.timestamp;
        // Set only after a second event, so tracking means at least one delta has been added.
        tracking = true;
        for (int i = 0; i < 3; i++) {
            deltas[i] = event.values[i] * seconds;
            angles[i] += deltas[i];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
