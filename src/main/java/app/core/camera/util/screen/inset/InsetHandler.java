package app.core.camera.util.screen.inset;

import android.app.Activity;

/** Lets a window draw under the status bar and cutout in the way the device supports. */
public interface InsetHandler {
    void apply(Activity activity, InsetCallback callback);
}
