/*
 * Shows custom-layout toasts, and routes simple messages to MainActivity's own toast on the UI
 * thread.
 */
package app.device;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.App;
import com.prilaren.procamera.MainActivity;

import app.common.util.CameraUtils;

public class ToastUtil {

    public static final Context appContext = App.appContext;
    public static Toast toast;

    /**
     * The layout given by resId must contain a TextView with id tv_message. Any previous toast is
     * cancelled first, so only one is visible. Any error is caught and printed.
     */
    public static void showToast(int resId, CharSequence text, int duration, int offsetY) {
        try {
            if (toast != null) {
                toast.cancel();
            }
            Toast newToast = Toast.makeText(appContext, "", Toast.LENGTH_SHORT);
            newToast.setView(View.inflate(appContext, resId, null));
            // Overridden below by the bottom gravity with the offset converted from dp.
            newToast.setGravity(Gravity.CENTER, 0, 0);
            toast = newToast;

            TextView textView = toast.getView().findViewById(R.id.tv_message);
            textView.setText(text);
            toast.setDuration(duration);
            toast.setGravity(Gravity.BOTTOM, 0, ScreenUtil.dpToPx(offsetY));
            toast.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the string first, then shows it through the current activity, which must be a
     * MainActivity, on its UI thread.
     */
    public static void showToastRes(int resId) {
        String text = CameraUtils.getAppString(resId);
        MainActivity activity = (MainActivity) App.instance.activity;
        activity.runOnUiThread(() -> activity.showMainToast(text));
    }

    public static void showMessage(CharSequence text) {
        MainActivity activity = (MainActivity) App.instance.activity;
        // Converted to a String before posting, so the lambda captures a fixed value.
        String message = text.toString();
        activity.runOnUiThread(() -> activity.showMainToast(message));
    }

    public static void showToastDelayed(CharSequence text, int resId, int duration, int offsetY) {
        // Posting to the main handler makes the toast run on the main thread after the current
        // work, whatever thread calls this.
        ThreadUtil.postDelayed(() -> ToastUtil.showToast(resId, text, duration, offsetY), 0);
    }

    public static void noop() {
    }
}
