/*
 * Builds the slow shutter panel with two pickers, one for shutter length and one for shutter mode.
 * Each picker lists labels made from a fixed list of integer settings. The constructor checks the
 * three views it needs, fills both pickers and preselects the rows that match the current
 * CameraSettings values. Only then does it assign each picker's listener. A pick maps the row back
 * to its setting value, stores it under its key in the settings store and runs
 * onUpdateParamListener when one is set.
 */
package com.prilaren.procamera.ui.param;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.changpeng.pro.camera.hd.R;

import app.ui.widget.RevealLayout;
import app.camera.filter.ParamAdapter;
import app.layout.PreviewListBinding;
import app.camera.settings.CameraSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SlowShutterParamLayout extends RevealLayout {

    // 模式
    public static final List<Integer> shutterModes =
            Arrays.asList(0, 1);
    // 长度
    public static final List<Integer> shutterLengths =
            Arrays.asList(1, 2, 3, 4, 5, 6, 0);

    public Runnable onUpdateParamListener;
    public PreviewListBinding viewBinding;

    public ParamAdapter modePicker;
    public ParamAdapter lengthPicker; // Length

    public SlowShutterParamLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_slow_shutter_param, this);
        // missingId tracks the ID about to be looked up, so the exception names the first view
        // that was not found.
        int missingId = R.id.rl_content;
        RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        if (rlContent != null) {
            missingId = R.id.rv_slow_length;
            RecyclerView rvSlowLength = (RecyclerView) findViewById(R.id.rv_slow_length);
            if (rvSlowLength != null) {
                missingId = R.id.rv_slow_mode;
                RecyclerView rvSlowMode = (RecyclerView) findViewById(R.id.rv_slow_mode);
                if (rvSlowMode != null) {
                    viewBinding = new PreviewListBinding(this, rlContent, rvSlowLength, rvSlowMode);
                }
            }
        }
        if (viewBinding == null) {
            String resourceName = getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        ArrayList<String> lengths = new ArrayList<>();
        for (Integer length : shutterLengths) {
            lengths.add(CameraSettings.shutterText(length, false));
        }
        lengthPicker = new ParamAdapter();
        lengthPicker.items = lengths;
        lengthPicker.notifyDataSetChanged();
        lengthPicker.attachTo(viewBinding.primaryList);
        // The current length must appear in shutterLengths; indexOf gives -1 otherwise, and
        // lengths.get throws.
        lengthPicker.setSelected(lengths.get(shutterLengths.indexOf(CameraSettings.getInstance().getSlowShutterLength())), true);
        lengthPicker.listener = this::onLengthChanged;

        ArrayList<String> purples = new ArrayList<>();
        for (Integer purple : shutterModes) {
            purples.add(CameraSettings.slowShutterLabel(purple));
        }
        modePicker = new ParamAdapter(3);
        modePicker.horizontalSpacing = 6;
        modePicker.textSize = 16;
        modePicker.items = purples;
        modePicker.notifyDataSetChanged();
        modePicker.attachTo(viewBinding.secondaryList);
        // Same rule as the length picker: the stored mode must be 0 or 1, or the lookup throws.
        modePicker.setSelected(purples.get(shutterModes.indexOf(CameraSettings.getInstance().getSlowShutterMode())), true);
        modePicker.listener = this::onModeChanged;
    }

    public void onModeChanged(int i, String selected) {
        // Row i of the mode picker stores shutterModes.get(i), so row 0 stores 0 and row 1 stores
        // 1.
        CameraSettings.getInstance().prefs.mmkv.putInt("slowShutterMode", shutterModes.get(i));
        if (onUpdateParamListener != null)
            onUpdateParamListener.run();
    }

    public void onLengthChanged(int i, String selected) {
        // Lengths are not in numeric order and 0 comes last. So row 0 stores 1, row 5 stores 6 and
        // row 6 stores 0.
        CameraSettings.getInstance().prefs.mmkv.putInt("slowShutterLength", shutterLengths.get(i));
        if (onUpdateParamListener != null)
            onUpdateParamListener.run();
    }

    public void setOnUpdateParamListener(Runnable onUpdateParamListener) {
        this.onUpdateParamListener = onUpdateParamListener;
    }
}
