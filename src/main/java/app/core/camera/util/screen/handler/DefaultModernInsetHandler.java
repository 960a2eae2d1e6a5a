package app.core.camera.util.screen.handler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import app.core.camera.util.screen.inset.InsetCallback;
import app.core.camera.util.screen.rom.InsetFlags;

/** Android 9 and later: the window reaches into the short-edge cutout through the platform API. */
@TargetApi(Build.VERSION_CODES.P)
public class DefaultModernInsetHandler extends DefaultInsetHandler {

    @Override
    public void apply(Activity activity, InsetCallback callback) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(attributes);
        InsetFlags.enabled = true;
        super.apply(activity, callback);
    }

    @Override
    public boolean hasCutout(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }
}
