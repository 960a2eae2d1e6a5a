package app.camera.core.util;

import app.device.prefs.PrefsManager;

/** Writes every open settings store to disk now, before the app may lose the foreground. */
public class StateSync {
    public static void sync() {
        PrefsManager.getInstance().syncAll();
    }
}
