package app.camera.core.device;

import android.content.res.Configuration;

import com.prilaren.procamera.App;

public class DeviceInfo {
    /** A large or extra-large screen counts as a tablet. */
    public static boolean isTablet() {
        int size = App.appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
