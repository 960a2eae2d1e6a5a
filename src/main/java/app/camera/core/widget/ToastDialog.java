/*
 * Shows a centred, undimmed message dialog built from the dialog_toast layout and dismisses it on
 * its own. The caller must set message before the dialog is shown, because onCreate copies it into
 * the text view only once.
 */
package app.camera.core.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.view.textview.AppUITextView;

/** A short message over the screen that goes away by itself after two seconds. */
public class ToastDialog extends Dialog {
    public static final long DURATION_MS = 2000L;

    public String message;

    public ToastDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViewById below, or the message view would not exist
        // yet.
        setContentView(R.layout.dialog_toast);
        if (getWindow() != null) {
            // A transparent window background lets only the layout's own shape show.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Clearing the dim flag keeps the screen behind fully visible, as a toast would leave
            // it.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setGravity(Gravity.CENTER);
        }
        ((AppUITextView) findViewById(R.id.tv_message)).setText(message);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The timer starts on each onStart, so a dialog shown again is dismissed 2000 ms after
        // that showing.
        getWindow().getDecorView().postDelayed(this::dismiss, DURATION_MS);
    }
}
