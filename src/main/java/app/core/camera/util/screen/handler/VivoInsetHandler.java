package app.core.camera.util.screen.handler;

import android.app.Activity;

/** Android 8 on vivo's ROM: the notch is what its FtFeature reports (feature 0x20). */
public class VivoInsetHandler extends DefaultInsetHandler {

    @Override
    public boolean hasCutout(Activity activity) {
        try {
            Class<?> feature = activity.getClassLoader().loadClass("android.util.FtFeature");
            return (Boolean) feature.getMethod("isFeatureSupport", int.class).invoke(feature, 0x20);
        } catch (Exception e) {
            return false;
        }
    }
}
