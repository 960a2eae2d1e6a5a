package app.camera.core;

import app.camera.core.util.StateSync;

import android.content.DialogInterface;

import com.prilaren.procamera.MainActivity;

/**
 * Closing a permission dialog without an answer: the screen's state is saved as the dialog's
 * buttons do.
 */
public class DialogCancelListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public DialogCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        StateSync.sync();
    }
}
