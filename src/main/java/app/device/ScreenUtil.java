/*
 * Reads the full display size and converts dp to pixels using the app context.
 */
package app.device;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.prilaren.procamera.App;

public final class ScreenUtil {

    public static final Context appContext = App.appContext;

    public static int getScreenWidth() {
        Point size = new Point();
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        // getRealSize reports the whole display, including areas such as system bars.
        wm.getDefaultDisplay().getRealSize(size);
        return size.x;
    }

    public static int getScreenHeight() {
        Point size = new Point();
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(size);
        return size.y;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. Example: density 2.75 and 10
        // dp gives 27.5 + 0.5, which casts to 28.
        return (int) (dp * appContext.getResources().getDisplayMetrics().density + 0.5F);
    }

}
