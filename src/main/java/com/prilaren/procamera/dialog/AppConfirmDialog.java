package com.prilaren.procamera.dialog;

import android.content.Context;

import app.camera.core.dialog.BaseDialog;

/** A question with two answers, left and right; the message shows only when hasMessage is set. */
public class AppConfirmDialog extends BaseDialog {
    public boolean hasMessage;

    public AppConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        if (!hasMessage) {
            message = null;
        }
        super.onStart();
    }
}
