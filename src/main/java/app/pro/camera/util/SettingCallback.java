package app.pro.camera.util;

import com.prilaren.procamera.MainActivity;

import app.camera.settings.CameraSettings;

/** What the camera screen does when the settings page changes something. */
public class SettingCallback {
    public final MainActivity activity;

    public SettingCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * A switch or a list choice changed: the screen reads the settings again, and those that act on
     * the window (brightness, orientation) and the location (restartCamera follows it) apply at once.
     */
    public void onSettingChanged() {
        activity.refreshAfterResult();
        activity.applyScreenBrightness();
        activity.setRequestedOrientation(CameraSettings.getInstance().getScreenFit());
        activity.restartCamera();
    }

    /** A picture or video size changed: the camera restarts with it. */
    public void onSizeChanged() {
        activity.applyCameraSettings(true);
    }
}
