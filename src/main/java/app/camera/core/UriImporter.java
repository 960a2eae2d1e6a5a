package app.camera.core;

import android.net.Uri;
import android.preference.PreferenceManager;

import com.prilaren.procamera.MainActivity;

/** Takes a folder the user picked in the document picker as the save location. */
public class UriImporter {
    public final MainActivity activity;

    public UriImporter(MainActivity activity) {
        this.activity = activity;
    }

    public void importUri(Uri uri) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("preference_save_location_saf", uri.toString())
                .putBoolean("preference_using_saf", true)
                .apply();
    }
}
