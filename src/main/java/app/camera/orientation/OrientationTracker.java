/*
 * Tracks device attitude as a row-major 3x3 rotation matrix built from sensor events, and checks
 * that attitude against a list of target directions. Gyroscope events are smoothed and integrated
 * as small rotations into rotationMatrix and gyroMatrix. Accelerometer events update a normalized
 * gravity estimate and then tilt rotationMatrix slightly toward the first gravity direction seen.
 * Rotation-vector events instead overwrite rotationMatrix with the rotation relative to a stored
 * reference. After any event, while tracking is set, each target is tested against the mapped -Z
 * axis, and the listener hears of improved alignment and of all targets reached.
 */
package app.camera.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public class OrientationTracker implements SensorEventListener {
    /** How far (radians) the device may be off a target, in angle or in roll, and still be on it. */
    public static final float ALIGN_TOLERANCE = (float) Math.toRadians(2.0);
    public final SensorManager sensorManager;
    public final Sensor gyroSensor;
    /**
     * The default accelerometer; its events take the gravity branch of onSensorChanged, not the
     * rotation-vector branch.
     */
    public final Sensor rotSensor;
    /**
     * One gyro step as x, y, z, w with w = cos(theta/2), the four-value layout
     * getRotationMatrixFromVector accepts.
     */
    public final float[] quaternion = new float[4];
    public final float[] gyroVector = new float[3];
    /**
     * Current attitude, entry (row, col) at row*3+col; starts as identity and is written by all
     * three sensor branches and by applyGravityCorrection.
     */
    public final float[] rotationMatrix = new float[9];
    /**
     * Receives the same gyro steps as rotationMatrix but is never gravity-corrected or replaced by
     * rotation-vector events.
     */
    public final float[] gyroMatrix = new float[9];
    /**
     * Scratch buffers reused on every event. tempMatrix is shared by the gravity correction, both
     * gyro products and the rotation-vector branch, so each use must finish before the next
     * overwrites it.
     */
    public final float[] deltaMatrix = new float[9];
    public final float[] tempMatrix = new float[9];
    public final float[] resultMatrix = new float[9];
    public boolean hasGyroSample;
    /**
     * Nanosecond timestamp of the last gyro event. 0 means none yet, which skips integration and
     * keeps applyGravityCorrection from running.
     */
    public long lastGyroTime;
    public boolean hasGravity = false;
    public final float[] gravityRef = new float[3]; // reference gravity direction (set once)
    public final float[] gravity = new float[3]; // low-pass filtered, normalized accelerometer direction
    public boolean hasRotSample;
    /**
     * Reference for rotation-vector events; rotationMatrix becomes the rotation from this matrix
     * to the current one.
     */
    public final float[] initialRotation = new float[9];
    public boolean hasInitialRot;
    /**
     * First three rotation-vector values, low-pass filtered.
     */
    public final float[] rotVector = new float[3];
    public final float[] worldVector = new float[3];
    public boolean ready;
    public final float[] targetVector = new float[3];
    public boolean tracking;
    /**
     * Directions compared with the mapped -Z axis; the angle test treats each as a unit vector of
     * at least three floats.
     */
    public final List<float[]> targets = new ArrayList<>();
    /**
     * True after an event in which at least one target was aligned with no turn hint.
     */
    public boolean inTarget;
    /**
     * 0 when the roll is within tolerance, otherwise +1 or -1 from which side the -Z axis lies on;
     * the value left by the last target wins.
     */
    public int turnDirection;
    public OrientationListener listener;
    public boolean wasAligned;
    /**
     * One value shared by all targets: the angle of the most recent aligned target, not the
     * smallest seen.
     */
    public float bestAngle;

    public OrientationTracker(Context ctx) {
        this.sensorManager = (SensorManager)ctx.getSystemService(Context.SENSOR_SERVICE);
        this.gyroSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // getDefaultSensor returns null when the device has no such sensor.
        this.rotSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // init all identity
        for (int i=0; i<9; i++) this.rotationMatrix[i] = 0f;
        // Together with the zeroing loop this makes rotationMatrix the identity, which is copied
        // to gyroMatrix so both integrations start from no rotation.
        this.rotationMatrix[0] = 1f; this.rotationMatrix[4] = 1f; this.rotationMatrix[8] = 1f;
        System.arraycopy(this.rotationMatrix, 0, this.gyroMatrix, 0, 9);

        for (int i=0; i<3; i++) this.gravityRef[i] = 0f;
        this.hasGravity = false;
        this.hasInitialRot = false;
    }

    /**
     * Row-major indexing, so (row 1, col 2) is index 5.
     */
    public static float getMatrixEntry(float[] m, int row, int col) {
        return m[row * 3 + col];
    }

    public static void setMatrixEntry(float[] m, int row, int col, float v) {
        m[row * 3 + col] = v;
    }

    public static void setVector(float[] v, float x, float y, float z) {
        v[0] = x;
        v[1] = y;
        v[2] = z;
    }

    /**
     * Computes out = m * v. out must be a different array from v, since out[i] is cleared before v
     * is fully read.
     */
    public static void multiplyMatrixVector(float[] out, float[] m, float[] v) {
        for (int i = 0; i < 3; i++) {
            out[i] = 0;
            for (int j = 0; j < 3; j++) {
                out[i] += m[i*3+j] * v[j];
            }
        }
    }

    /**
     * Nudges the rotation matrix so that the current gravity direction, mapped
     * through it, moves toward the reference gravity direction. Each call rotates
     * by 2% of the remaining angle about the axis given by their cross product.
     *
     * The correction is a rotation M' = R * M.
     */
    public final void applyGravityCorrection() {
        // Needs at least one gyro event (lastGyroTime) and one accelerometer event (gravityRef)
        // first.
        if (lastGyroTime == 0 || !hasGravity) return;

        // Map the current gravity direction through the rotation matrix: M * gravity
        multiplyMatrixVector(worldVector, rotationMatrix, gravity);

        // Desired: worldVector should align with gravityRef
        float dot = worldVector[0] * gravityRef[0] + worldVector[1] * gravityRef[1] + worldVector[2] * gravityRef[2];
        if (dot >= 0.99999999995d) return; // already aligned (acos(dot) ~ 0)

        // Compute angle between worldVector and gravityRef
        double angle = Math.acos(dot);
        // Moves 2% of the gap per call: a 10° mismatch (0.1745 rad) gives a 0.00349 rad step,
        // about 0.2°.
        double correctionAngle = angle * 0.02f; // correction factor

        // Cross product worldVector x gravityRef for rotation axis
        double cx = worldVector[1] * gravityRef[2] - worldVector[2] * gravityRef[1];
        double cy = worldVector[2] * gravityRef[0] - worldVector[0] * gravityRef[2];
        double cz = worldVector[0] * gravityRef[1] - worldVector[1] * gravityRef[0];

        // Normalize axis
        double len = Math.sqrt(cx * cx + cy * cy + cz * cz);
        // Parallel or opposite vectors give no usable axis, so no correction is made for them.
        if (len < 1e-5d) return;
        cx /= len; cy /= len; cz /= len;

        // Build rotation matrix around axis by correctionAngle
        double cos = Math.cos(correctionAngle);
        // acos returns 0..π, so correctionAngle stays within 0..0.02π and the positive root is the
        // correct sine.
        double sin = Math.sqrt(1.0 - cos * cos); // since correctionAngle is small
        double oneMinus = 1.0 - cos;

        // Rodrigues' rotation formula for small correction
        setMatrixEntry(tempMatrix, 0, 0, (float)(cos + cx*cx*oneMinus));
        setMatrixEntry(tempMatrix, 0, 1, (float)(cx*cy*oneMinus - cz*sin));
        setMatrixEntry(tempMatrix, 0, 2, (float)(cx*cz*oneMinus + cy*sin));
        setMatrixEntry(tempMatrix, 1, 0, (float)(cx*cy*oneMinus + cz*sin));
        setMatrixEntry(tempMatrix, 1, 1, (float)(cos + cy*cy*oneMinus));
        setMatrixEntry(tempMatrix, 1, 2, (float)(cy*cz*oneMinus - cx*sin));
        setMatrixEntry(tempMatrix, 2, 0, (float)(cx*cz*oneMinus - cy*sin));
        setMatrixEntry(tempMatrix, 2, 1, (float)(cy*cz*oneMinus + cx*sin));
        setMatrixEntry(tempMatrix, 2, 2, (float)(cos + cz*cz*oneMinus));

        // rotationMatrix = tempMatrix * rotationMatrix
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float sum = 0f;
                for (int k = 0; k < 3; k++) {
                    sum += getMatrixEntry(tempMatrix, i, k) * getMatrixEntry(rotationMatrix, k, j);
                }
                setMatrixEntry(resultMatrix, i, j, sum);
            }
        }
        // The product is written to resultMatrix first because rotationMatrix is still being read
        // while the product is formed.
        System.arraycopy(resultMatrix, 0, rotationMatrix, 0, 9);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each sample contributes 20%, so before normalization a step change reaches about 1 -
        // 0.8^10 ≈ 89% after ten samples.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Low-pass filter to extract gravity only (no body acceleration)
            float alpha = 0.8f;
            // Apply low-pass filter to each axis
            for(int i = 0; i < 3; i++) {
                // gravity still holds the previous normalized direction, so the raw values are
                // taken in units of g (about 1 at rest) before they are blended in.
                gravity[i] = alpha * gravity[i] + (1 - alpha) * event.values[i] / SensorManager.GRAVITY_EARTH;
            }
            // Normalize gravity vector
            double norm = Math.sqrt(gravity[0] * gravity[0] + gravity[1] * gravity[1] + gravity[2] * gravity[2]);
            // A near-zero vector is left unscaled rather than divided by about zero.
            if (norm > 1e-8) {
                for(int i = 0; i < 3; i++) {
                    gravity[i] = (float) (gravity[i] / norm);
                }
            }
            // Set reference gravity direction once (normalized clean gravity as first valid sample)
            if (!this.hasGravity) {
                // gravity starts at zero, so after the first filter step and normalization it
                // points along the raw sample; every later correction pulls toward that direction.
                System.arraycopy(gravity, 0, gravityRef, 0, 3);
                this.hasGravity = true;
            }
            // Apply gravity correction to the gyro rotation matrix
            applyGravityCorrection();
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // The first sample seeds the filter; later ones are averaged 50/50 with the previous
            // filtered rate, so a single spike counts at half weight.
            if (!this.hasGyroSample) {
                System.arraycopy(event.values, 0, this.gyroVector, 0, 3);
                this.hasGyroSample = true;
            } else {
                final float[] filtered = this.gyroVector;
                filtered[0] = (filtered[0] * 0.5f) + (event.values[0] * 0.5f);
                filtered[1] = (filtered[1] * 0.5f) + (event.values[1] * 0.5f);
                filtered[2] = (filtered[2] * 0.5f) + (event.values[2] * 0.5f);
            }
            // The first gyro event only records its timestamp, since there is no interval to
            // integrate yet.
            if (this.lastGyroTime != 0) {
                // Nanoseconds to seconds: 5,000,000 ns gives 0.005 s.
                final float timeDeltaSec = (event.timestamp - this.lastGyroTime) * 1e-9f;
                float axisX = this.gyroVector[0];
                float axisY = this.gyroVector[1];
                float axisZ = this.gyroVector[2];
                double magnitude = Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);
                // Below 1e-5 rad/s the axis is left unnormalized; theta is then tiny, so the step
                // is close to identity whatever the axis.
                if (magnitude > 1e-5) {
                    axisX /= magnitude;
                    axisY /= magnitude;
                    axisZ /= magnitude;
                }
                // Angle = rate × time: 1 rad/s over 0.005 s gives 0.005 rad.
                double theta = magnitude * timeDeltaSec;
                float sinHalf = (float) Math.sin(theta / 2);
                float cosHalf = (float) Math.cos(theta / 2);
                this.quaternion[0] = axisX * sinHalf;
                this.quaternion[1] = axisY * sinHalf;
                this.quaternion[2] = axisZ * sinHalf;
                this.quaternion[3] = cosHalf;

                SensorManager.getRotationMatrixFromVector(this.deltaMatrix, this.quaternion);
                // Multiplying on the right applies the step in the device frame, where gyro rates
                // are measured; gyroMatrix gets the same step below.
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        float sum = 0f;
                        for (int k = 0; k < 3; k++) {
                            sum += getMatrixEntry(this.rotationMatrix, i, k) * getMatrixEntry(this.deltaMatrix, k, j);
                        }
                        setMatrixEntry(this.tempMatrix, i, j, sum);
                    }
                }
                System.arraycopy(this.tempMatrix, 0, this.rotationMatrix, 0, 9);

                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        float sum = 0f;
                        for (int k = 0; k < 3; k++) {
                            sum += getMatrixEntry(this.gyroMatrix, i, k) * getMatrixEntry(this.deltaMatrix, k, j);
                        }
                        setMatrixEntry(this.tempMatrix, i, j, sum);
                    }
                }
                System.arraycopy(this.tempMatrix, 0, this.gyroMatrix, 0, 9);

                // Apply gravity correction after each gyro update
                applyGravityCorrection();
            }
            // Stored on every gyro event, the first included, so the next event has an interval.
            this.lastGyroTime = event.timestamp;
        } else if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR || event.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR) {
            if (!this.hasRotSample) {
                System.arraycopy(event.values, 0, this.rotVector, 0, 3);
                this.hasRotSample = true;
            } else {
                final float[] filtered = this.rotVector;
                // Only the first three values are smoothed, at 80% old and 20% new; the filtered
                // vector is what gets converted.
                filtered[0] = (filtered[0] * 0.8f) + (event.values[0] * 0.19999999f);
                filtered[1] = (filtered[1] * 0.8f) + (event.values[1] * 0.19999999f);
                filtered[2] = (filtered[2] * 0.8f) + (event.values[2] * 0.19999999f);
            }
            SensorManager.getRotationMatrixFromVector(this.tempMatrix, this.rotVector);
            // The reference is refreshed on every event until one arrives whose fourth value
            // differs from 1; after that it stays fixed.
            if (!this.hasInitialRot) {
                System.arraycopy(this.tempMatrix, 0, this.initialRotation, 0, 9);
                this.hasInitialRot = event.values[3] != 1f;
            }
            // Reading initialRotation at (k, i) transposes it, giving initialRotationᵀ × current,
            // the rotation since the reference; this discards any gyro or gravity result.
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    float sum = 0f;
                    for (int k = 0; k < 3; k++) {
                        sum += getMatrixEntry(this.initialRotation, k, i) * getMatrixEntry(this.tempMatrix, k, j);
                    }
                    setMatrixEntry(this.rotationMatrix, i, j, sum);
                }
            }
        }

        if (this.tracking) {
            this.inTarget = false;
            int completed = 0;
            for (int t = 0; t < this.targets.size(); t++) {
                float[] target = this.targets.get(t);
                // Maps the device +Y axis into world terms to measure roll about the target.
                setVector(this.targetVector, 0, 1, 0);
                multiplyMatrixVector(this.worldVector, this.rotationMatrix, this.targetVector);
                this.turnDirection = 0;
                float dot = this.worldVector[0] * target[0] + this.worldVector[1] * target[1] + this.worldVector[2] * target[2];
                // Removing the component along the target leaves the part of +Y perpendicular to
                // it.
                float projX = this.worldVector[0] - dot * target[0];
                float projY = this.worldVector[1] - dot * target[1];
                float projZ = this.worldVector[2] - dot * target[2];
                double projLen = Math.sqrt(projX * projX + projY * projY + projZ * projZ);
                if (projLen > 1e-5) {
                    // Only X and Z are scaled. Example: a perpendicular of (0.05, 0.9987, 0) gives
                    // roll asin(0.05) ≈ 2.9°, above the 2° tolerance.
                    projX /= projLen;
                    projZ /= projLen;
                    float roll = (float) Math.asin((float) Math.sqrt(projX * projX + (projZ * projZ + 0)));
                    setVector(this.targetVector, 0, 0, -1);
                    multiplyMatrixVector(this.worldVector, this.rotationMatrix, this.targetVector);
                    if (Math.abs(roll) > ALIGN_TOLERANCE) {
                        // side axis is (-projZ, 0, projX)
                        float sign = -projZ * this.worldVector[0] + this.worldVector[1] * 0 + projX * this.worldVector[2];
                        // sign < 0 gives 1, otherwise -1. A nonzero value stops the target
                        // counting as inTarget, but it can still count as completed.
                        this.turnDirection = sign < 0 ? 1 : -1;
                    }
                }
                // worldVector is the mapped -Z axis when the roll step ran; when projLen was at
                // most 1e-5 it still holds the mapped +Y axis.
                dot = this.worldVector[0] * target[0] + this.worldVector[1] * target[1] + this.worldVector[2] * target[2];
                // Angle in radians between -Z and the target. It only has that meaning when target
                // is a unit vector. Rounding can put dot just above 1, which acos turns into NaN.
                final float angle = (float) Math.acos(Math.min(1f, dot));
                if (this.turnDirection == 0 && angle <= ALIGN_TOLERANCE) {
                    this.inTarget = true;
                    // Fires only on a second or later aligned event whose angle beats bestAngle,
                    // which may have been set by a different target.
                    if (this.listener != null && this.wasAligned && angle < this.bestAngle) {
                        this.listener.onAlignmentImproved(t);
                    }
                    this.wasAligned = true;
                    this.bestAngle = angle;
                }
                if (angle <= ALIGN_TOLERANCE) {
                    completed++;
                }
            }
            // Fires on every event while all targets are within tolerance at once; an empty list
            // never fires because completed stays 0.
            if (completed > 0 && completed == this.targets.size() && this.listener != null) {
                this.listener.onAllTargetsReached();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Callbacks run on whatever thread delivers sensor events; the index is the target's position
     * in targets.
     */
    public interface OrientationListener {
        void onAlignmentImproved(int index);

        void onAllTargetsReached();
    }
}
