/*
 * A setting tab label that inflates setting_left_tab_view, binds its name text and tab line, and
 * reads the tab name and initial selected flag from XML. The selected flag is applied through
 * CameraUtils.setSelectedAll, and the name is then shown in the label. The selected field is read
 * only once here and is not tied to later view state.
 */
package com.prilaren.procamera.setting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.view.textview.AppUIBoldTextView;

import app.common.util.CameraUtils;
import app.layout.LabelRowBinding;

public class SettingTabView extends LinearLayout {

    public final String tabName;
    public boolean selected;
    public final LabelRowBinding binding;

    public SettingTabView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        LayoutInflater.from(context).inflate(R.layout.setting_left_tab_view, this);
        // resolve the layout's views; a missing one is reported by its resource name
        LabelRowBinding views = null;
        // missingId moves ahead of each lookup so the exception names the first view not found.
        int missingId = R.id.tv_setting_tab_name;
        AppUIBoldTextView nameText = (AppUIBoldTextView) findViewById(R.id.tv_setting_tab_name);
        if (nameText != null) {
            missingId = R.id.v_tab_line;
            View tabLine = findViewById(R.id.v_tab_line);
            if (tabLine != null) {
                views = new LabelRowBinding(this, nameText, tabLine);
            }
        }
        if (views == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(getResources().getResourceName(missingId)));
        }
        binding = views;
        ButterKnife.bind(this, this);

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingTabView);
        tabName = ta.getString(R.styleable.SettingTabView_stv_name);
        selected = ta.getBoolean(R.styleable.SettingTabView_stv_selected, false);

        // While the constructor runs this view has no parent yet, so getRootView returns this
        // tab's own tree.
        CameraUtils.setSelectedAll(selected, this.getRootView());
        ta.recycle();

        binding.labelText.setText(tabName);
    }
}
