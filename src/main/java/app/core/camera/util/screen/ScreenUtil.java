package app.core.camera.util.screen;

import android.content.res.Resources;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import app.core.camera.util.screen.inset.InsetHandler;
import app.core.camera.util.screen.rom.InsetFlags;

/**
 * The height a window loses at its top to the status bar and, where the window reaches into it,
 * the display cutout. handler is the inset handler chosen for this device.
 */
public class ScreenUtil {
    public static int sdkInt = Build.VERSION.SDK_INT;

    private static final ScreenUtil INSTANCE = new ScreenUtil();

    public InsetHandler handler;

    public static ScreenUtil getInstance() {
        return INSTANCE;
    }

    public int getStatusBarHeight(Window window) {
        int height = 0;
        Resources res = window.getContext().getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            height = res.getDimensionPixelSize(id);
        }
        View decor = window.getDecorView();
        WindowInsets insets = sdkInt >= Build.VERSION_CODES.M ? decor.getRootWindowInsets() : null;
        if (insets != null) {
            height = Math.max(height, insets.getSystemWindowInsetTop());
            if (InsetFlags.enabled && sdkInt >= Build.VERSION_CODES.P) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null) {
                    height = Math.max(height, cutout.getSafeInsetTop());
                }
            }
        }
        return height;
    }
}
