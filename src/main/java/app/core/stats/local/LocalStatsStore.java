package app.core.stats.local;

import app.device.prefs.PreferenceStore;
import app.device.prefs.PrefsManager;

/**
 * A local copy of the analytics events: how often each event was logged, per tag, and the last tag
 * each event was logged with.
 */
public class LocalStatsStore {
    private static final LocalStatsStore INSTANCE = new LocalStatsStore();

    public final PreferenceStore prefs = PrefsManager.getInstance().getStore("local_stats");

    public static LocalStatsStore getInstance() {
        return INSTANCE;
    }

    public void recordEvent(String name, String tag) {
        prefs.mmkv.putString("last_" + name, tag);
    }

    public void recordCount(String name, String tag) {
        String key = "count_" + name + "_" + tag;
        prefs.mmkv.putInt(key, prefs.getInt(key, 0) + 1);
    }
}
