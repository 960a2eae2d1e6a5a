package app.device.prefs;

import com.tencent.mmkv.MMKV;

/**
 * One named key-value store, kept by MMKV.
 */
public class PreferenceStore {

    public final MMKV mmkv;

    public PreferenceStore(String name) {
        mmkv = MMKV.mmkvWithID(name);
    }

    public int getInt(String key, int defValue) {
        return mmkv.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mmkv.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mmkv.getBoolean(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return mmkv.getFloat(key, defValue);
    }
}
