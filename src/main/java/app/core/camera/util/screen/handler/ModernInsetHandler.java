package app.core.camera.util.screen.handler;

import android.app.Activity;

/** Android 9 and later on EMUI: the platform API, or the notch EMUI reports where it has none. */
public class ModernInsetHandler extends DefaultModernInsetHandler {

    @Override
    public boolean hasCutout(Activity activity) {
        return super.hasCutout(activity) || LegacyInsetHandler.emuiNotch(activity);
    }
}
