package com.prilaren.procamera.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.changpeng.pro.camera.hd.R;

import app.camera.core.dialog.BaseDialog;
import app.ui.common.ValueCallback;

/**
 * Warns that the battery is nearly empty before a time-lapse starts. onResultListener gets
 * BUTTON_NEGATIVE (-2) when the user starts anyway and BUTTON_POSITIVE (-1) when they stop.
 */
public class LowBatteryDialog extends BaseDialog {
    public ValueCallback<Integer> onResultListener;

    public LowBatteryDialog(Context context) {
        super(context);
        cancelable = true;
        title = context.getString(R.string.low_battery_title);
        message = context.getString(R.string.low_battery_message);
        leftText = context.getString(R.string.low_battery_start);
        leftListener = dialog -> answer(DialogInterface.BUTTON_NEGATIVE);
        rightText = context.getString(R.string.cancel);
        rightListener = dialog -> answer(DialogInterface.BUTTON_POSITIVE);
    }

    private void answer(int result) {
        dismiss();
        if (onResultListener != null) {
            onResultListener.accept(result);
        }
    }
}
