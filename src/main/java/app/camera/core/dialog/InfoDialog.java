package app.camera.core.dialog;

import android.content.Context;

import com.changpeng.pro.camera.hd.R;

/** A message the user acknowledges with OK. */
public class InfoDialog extends BaseDialog {
    public InfoDialog(Context context) {
        super(context);
        cancelable = true;
        setButton(context.getString(R.string.OK), BaseDialog::dismiss);
    }
}
