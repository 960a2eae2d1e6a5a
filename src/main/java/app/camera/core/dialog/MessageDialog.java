package app.camera.core.dialog;

import android.content.Context;

/** A title, a message and one button. */
public class MessageDialog extends BaseDialog {
    public MessageDialog(Context context) {
        super(context);
    }
}
