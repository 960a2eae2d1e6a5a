package app.core.camera.util.screen.handler;

import android.app.Activity;

import app.core.camera.util.screen.inset.InsetCallback;
import app.core.camera.util.screen.inset.InsetHandler;

/** For devices with no cutout support: the window stays below the status bar. */
public class DefaultInsetHandler implements InsetHandler {

    @Override
    public void apply(Activity activity, InsetCallback callback) {
        callback.onInset(hasCutout(activity));
    }

    public boolean hasCutout(Activity activity) {
        return false;
    }
}
