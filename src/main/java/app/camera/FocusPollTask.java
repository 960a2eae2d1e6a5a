/*
 * Polls autofocus on the camera's handler until the lens stops scanning. Each run reads the AF
 * state through the focus gate and re-posts itself after 100 ms while the lens is still scanning.
 * Once it stops, the run resets the focus state and submits the stored request exactly once.
 */
package app.camera;

import android.hardware.camera2.CameraAccessException;

import app.core.camera.recorder.RecorderSettings;

/**
 * A focus step that re-posts itself every 100 ms while the lens is still scanning. It then sends
 * one capture request.
 */
public class FocusPollTask implements Runnable {
    public final Camera2Device.FocusLoop owner;

    public FocusPollTask(Camera2Device.FocusLoop loop) {
        this.owner = loop;
    }

    @Override
    public void run() {
        // If the device is gone or focus is no longer active, the run returns without re-posting,
        // which ends the loop.
        if(this.owner.camera.device != null && this.owner.camera.isFocusActive()) {
            Camera2Device camera = this.owner.camera;
            CameraDevice.Setting setting = camera.setting;
            // This is 1 only while a burst target is set. It is passed as the first argument to
            // afStateFor.
            int burstFlag = camera.burstTarget != null ? 1 : 0;
            int afState = ((RecorderSettings.Config)setting).settings.controls.focusGate.afStateFor(burstFlag, 1);
            // Retry later while the lens is still scanning.
            if(((RecorderSettings.Config)setting).settings.controls.focusGate.isScanning(afState)) {
                this.owner.camera.handler.postDelayed(this, 100L);
            } else {
                this.owner.camera.setFocusState(0);

                try {
                    this.owner.camera.captureSession.capture(this.owner.camera.requestMap.get(this.owner.camera.requestKey), this.owner.camera.captureCallback, this.owner.camera.handler);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                    // On failure the focus flags and setting are cleared, and the focus callback
                    // runs once and is then nulled. A waiting caller is still released, and it
                    // cannot be notified twice.
                    this.owner.camera.focusStarted = false;
                    this.owner.camera.focusPending = false;
                    this.owner.camera.setting = null;
                    if(this.owner.camera.focusCallback != null) {
                        this.owner.camera.focusCallback.onComplete();
                        this.owner.camera.focusCallback = null;
                    }
                }

            }
        }
    }
}
