/*
 * Builds the burst settings panel, with one picker for burst count and one for burst spacing. Each
 * picker lists labels made from a fixed list of integer settings. The constructor inflates the
 * layout and checks the two lists it needs. It then fills both pickers and preselects the rows
 * that match the values CameraSettings returns now. A pick stores the value at that row in the
 * settings store under its key, then runs onUpdateParamListener if one is set, so the owner reacts
 * only after the value is saved.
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
import app.layout.RecyclerPairBinding;
import app.camera.settings.CameraSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * 连拍界面
 *
 */
public class BurstParamLayout extends RevealLayout {

    /**
     * Setting values in row order; each value equals its index, so picking row 4 stores 4. The
     * current burst count must be one of these, or indexOf gives -1 and the get in the constructor
     * throws.
     */
    public static final List<Integer> burstNumbers =
            Arrays.asList(0, 1, 2, 3, 4, 5, 6);
    public static final List<Integer> burstSpeeds =
            Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7);

    public Runnable onUpdateParamListener;
    public RecyclerPairBinding viewBinding;

    public ParamAdapter numberPicker; // 连拍数量
    public ParamAdapter speedPicker; // 连拍间隔

    public BurstParamLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_burst_param, this);
        RelativeLayout llContent = (RelativeLayout) findViewById(R.id.ll_content);
        RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        // missingId is moved to each ID just before it is looked up, so the exception below names
        // the first list that was not found.
        int missingId = R.id.rv_interval;
        RecyclerView rvInterval = (RecyclerView) findViewById(R.id.rv_interval);
        if (rvInterval != null) {
            missingId = R.id.rv_number;
            RecyclerView rvNumber = (RecyclerView) findViewById(R.id.rv_number);
            if (rvNumber != null) {
                viewBinding = new RecyclerPairBinding(this, llContent, rlContent, rvInterval, rvNumber);
            }
        }
        if (viewBinding == null) {
            String resourceName = getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        ArrayList<String> numbers = new ArrayList<>();
        for (Integer num : burstNumbers) {
            numbers.add(CameraSettings.fpsValueLabel(num));
        }
        numberPicker = new ParamAdapter();
        numberPicker.items = numbers;
        numberPicker.notifyDataSetChanged();
        numberPicker.attachTo(viewBinding.secondaryList);
        // Preselects the label at the stored count's position. The listener is assigned only after
        // this, so this first selection is made before onNumberChanged is attached.
        numberPicker.setSelected(numbers.get(burstNumbers.indexOf(CameraSettings.getInstance().getBurstNum())), true);
        numberPicker.listener = this::onNumberChanged;

        ArrayList<String> speeds = new ArrayList<>();
        for (Integer speed : burstSpeeds) {
            speeds.add(CameraSettings.formatExposure(speed));
        }
        speedPicker = new ParamAdapter();
        speedPicker.items = speeds;
        speedPicker.notifyDataSetChanged();
        speedPicker.attachTo(viewBinding.primaryList);
        speedPicker.setSelected(speeds.get(burstSpeeds.indexOf(CameraSettings.getInstance().getBurstSpeed())), true);
        speedPicker.listener = this::onSpeedChanged;
    }

    public void onNumberChanged(int i, String selected) {
        // i is the picked row; burstNumbers.get(i) turns it back into the setting value before it
        // is saved, and the listener runs only after the write.
        CameraSettings.getInstance().prefs.mmkv.putInt("BurstNum", burstNumbers.get(i));
        if (onUpdateParamListener != null)
            onUpdateParamListener.run();
    }

    public void onSpeedChanged(int i, String selected) {
        CameraSettings.getInstance().prefs.mmkv.putInt("BurstSpeed", burstSpeeds.get(i));
        if (onUpdateParamListener != null)
            onUpdateParamListener.run();
    }

    public void setOnUpdateParamListener(Runnable onUpdateParamListener) {
        this.onUpdateParamListener = onUpdateParamListener;
    }
}
