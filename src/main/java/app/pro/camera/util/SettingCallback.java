package app.pro.camera.util;

import com.prilaren.procamera.MainActivity;

/** What the camera screen does when the settings page changes something. */
public class SettingCallback {
    public final MainActivity activity;

    public SettingCallback(MainActivity activity) {
        this.activity = activity;
    }

    /** A switch or a list choice changed: the screen reads the settings again. */
    public void onSettingChanged() {
        activity.refreshAfterResult();
    }

    /** A picture or video size changed: the camera restarts with it. */
    public void onSizeChanged() {
        activity.applyCameraSettings(true);
    }
}
