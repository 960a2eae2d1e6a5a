package com.prilaren.procamera.dialog;

import android.content.Context;

import com.changpeng.pro.camera.hd.R;

import app.camera.core.dialog.BaseDialog;
import app.media.util.state.AppStatePrefs;

/**
 * The reminder shown on entering time-lapse; its left button closes it for good, so it is not
 * shown again.
 */
public class TLReminderDialog extends BaseDialog {
    public TLReminderDialog(Context context) {
        super(context);
        cancelable = true;
        leftText = context.getString(R.string.dont_show_again);
        leftListener = dialog -> {
            AppStatePrefs.AppStateHolder.INSTANCE.prefs.mmkv.putBoolean("KEY_TL_DONT_SHOW_REMINDER", false);
            dialog.dismiss();
        };
    }
}
