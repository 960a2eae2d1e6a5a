/*
 * Contract for enumerating cameras: how many, and each index's facing.
 */
package app.camera;

public abstract class CameraSource {
    public abstract CameraDevice.Facing getFacing(int cameraId);

    public abstract int getCameraCount();
}
