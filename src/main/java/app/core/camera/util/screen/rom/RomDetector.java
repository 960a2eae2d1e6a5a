package app.core.camera.util.screen.rom;

import android.text.TextUtils;

/** Tells whether the device runs EMUI, whose notch support gets a handler of its own. */
public class RomDetector {
    public static RomDetector instance;

    public boolean isSupported() {
        return !TextUtils.isEmpty(SystemProps.getInstance().get("ro.build.version.emui"));
    }
}
