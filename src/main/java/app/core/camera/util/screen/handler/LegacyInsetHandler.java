package app.core.camera.util.screen.handler;

import android.app.Activity;

/** Android 8 on EMUI: the notch is what EMUI's HwNotchSizeUtil reports. */
public class LegacyInsetHandler extends DefaultInsetHandler {

    @Override
    public boolean hasCutout(Activity activity) {
        return emuiNotch(activity);
    }

    static boolean emuiNotch(Activity activity) {
        try {
            Class<?> util = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) util.getMethod("hasNotchInScreen").invoke(util);
        } catch (Exception e) {
            return false;
        }
    }
}
