/*
 * Binds the required back button in the source view so that a debounced click hides the target
 * panel; unbind clears that listener and both references.
 */
package com.prilaren.procamera.setting.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.changpeng.pro.camera.hd.R;

public class SettingListLayout_ViewBinding implements Unbinder {
    public SettingListLayout target;
    public View backView;

    public SettingListLayout_ViewBinding(final SettingListLayout target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickIvBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hide();
            }
        });
    }

    @Override
    public void unbind() {
        SettingListLayout target;
        target = this.target;
        if (target != null) {
            this.target = null;
            if (backView != null) {
                backView.setOnClickListener((View.OnClickListener) null);
                backView = null;
            }
            return;
        }
    }
}
