package app.device.prefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens each named key-value store once and hands out the same instance afterwards.
 */
public class PrefsManager {

    private static final PrefsManager INSTANCE = new PrefsManager();

    private final Map<String, PreferenceStore> stores = new HashMap<>();

    public static PrefsManager getInstance() {
        return INSTANCE;
    }

    public synchronized PreferenceStore getStore(String name) {
        PreferenceStore store = stores.get(name);
        if (store == null) {
            store = new PreferenceStore(name);
            stores.put(name, store);
        }
        return store;
    }

    /** Writes every store opened so far to disk. */
    public synchronized void syncAll() {
        for (PreferenceStore store : stores.values()) {
            store.mmkv.sync();
        }
    }
}
