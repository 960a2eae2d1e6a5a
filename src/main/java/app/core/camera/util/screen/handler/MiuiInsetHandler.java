package app.core.camera.util.screen.handler;

import android.app.Activity;

import app.core.camera.util.screen.rom.SystemProps;

/** Android 8 on MIUI: the notch is what the ro.miui.notch property says. */
public class MiuiInsetHandler extends DefaultInsetHandler {

    @Override
    public boolean hasCutout(Activity activity) {
        return "1".equals(SystemProps.getInstance().get("ro.miui.notch"));
    }
}
