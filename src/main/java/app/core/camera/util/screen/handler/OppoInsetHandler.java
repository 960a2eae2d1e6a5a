package app.core.camera.util.screen.handler;

import android.app.Activity;

/** Android 8 on OPPO: the notch is a system feature the ROM declares. */
public class OppoInsetHandler extends DefaultInsetHandler {

    @Override
    public boolean hasCutout(Activity activity) {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
