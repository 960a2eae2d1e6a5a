/*
 * A singleton over the "app_state" preference store that provides one-shot flags; the constructor
 * is private and the instance comes from AppStateHolder.INSTANCE.
 */
package app.media.util.state;

import app.device.prefs.PreferenceStore;
import app.device.prefs.PrefsManager;

public class AppStatePrefs {
    public final PreferenceStore prefs = PrefsManager.getInstance().getStore("app_state");

    // returns true only the first time a flag is taken
    public boolean takeFlag(String flag) {
        // A missing key reads as true. Example: the first takeFlag("x") returns true and writes
        // false, so every later call returns false.
        boolean state = prefs.mmkv.getBoolean(flag, true);
        if (state) {
            prefs.mmkv.putBoolean(flag, false);
        }
        return state;
    }

    private AppStatePrefs() {
    }

    public static class AppStateHolder {
        public static final AppStatePrefs INSTANCE = new AppStatePrefs();
    }
}
