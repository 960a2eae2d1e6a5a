package app.core.camera.recorder;

import android.hardware.camera2.CaptureResult;

import app.camera.Camera2Device;
import app.camera.CameraDevice;

/**
 * What a still waits for before it is taken: the auto-focus sweep started for it. Its gate reads
 * the camera's latest AF state and holds the shot while the lens is still moving.
 */
public class RecorderSettings {
    public final Controls controls;

    public RecorderSettings(Camera2Device camera) {
        controls = new Controls(new FocusGate(camera));
    }

    /** The setting a still capture carries while it waits for focus. */
    public static class Config implements CameraDevice.Setting {
        public final RecorderSettings settings;

        public Config(Camera2Device camera) {
            settings = new RecorderSettings(camera);
        }
    }

    public static class Controls {
        public final FocusGate focusGate;

        public Controls(FocusGate gate) {
            focusGate = gate;
        }
    }

    public static class FocusGate {
        public final Camera2Device camera;

        public FocusGate(Camera2Device camera) {
            this.camera = camera;
        }

        /** The AF state of the latest frame; a burst (flag 1) does not wait, so it reads as inactive. */
        public int afStateFor(int burstFlag, int frames) {
            Integer state = camera.lastResult == null ? null : camera.lastResult.get(CaptureResult.CONTROL_AF_STATE);
            return burstFlag == 1 || state == null ? CaptureResult.CONTROL_AF_STATE_INACTIVE : state;
        }

        /** True while the lens is still sweeping, so the shot waits. */
        public boolean isScanning(int state) {
            return state == CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN || state == CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN;
        }
    }
}
