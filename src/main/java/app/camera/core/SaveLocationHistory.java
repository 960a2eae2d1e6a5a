package app.camera.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/** The recent save locations, newest last, kept in the preferences as key_size and key_0.. */
public class SaveLocationHistory {
    public static final int MAX_SIZE = 6;
    public final SharedPreferences prefs;
    public final String prefKey;
    public final List<String> values = new ArrayList<>();

    public SaveLocationHistory(Context context, String prefKey, String current) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.prefKey = prefKey;
        int size = prefs.getInt(prefKey + "_size", 0);
        for (int i = 0; i < size; i++) {
            String value = prefs.getString(prefKey + "_" + i, null);
            if (value != null) {
                values.add(value);
            }
        }
        update(current, true);
    }

    /** Moves the value to the end, drops the oldest past the limit, and saves the list. */
    public void update(String value, boolean save) {
        values.remove(value);
        values.add(value);
        while (values.size() > MAX_SIZE) {
            values.remove(0);
        }
        if (save) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(prefKey + "_size", values.size());
            for (int i = 0; i < values.size(); i++) {
                editor.putString(prefKey + "_" + i, values.get(i));
            }
            editor.apply();
        }
    }
}
