package d.f.k.settings;

import com.prilaren.procamera.App;

/** How the settings page is laid out on this device. */
public class SettingOptions {

    /** A phone gets the settings over the whole screen; a tablet (600 dp and wider) a card. */
    public static boolean isFullScreen() {
        return App.appContext.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }
}
