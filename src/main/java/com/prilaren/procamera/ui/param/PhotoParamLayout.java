/*
 * Builds the photo settings panel: one picker for the photo modes 0 to 3, plus a text line
 * describing the selected mode. The constructor checks the three views it needs, fills the picker
 * with mode labels, preselects the current mode and shows its description. A pick stores the new
 * mode through CameraSettings and updates the description. It then asks the hosting MainActivity
 * to refresh its function parameters and reapply camera settings, in that order.
 */
package com.prilaren.procamera.ui.param;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.MainActivity;
import com.prilaren.procamera.view.textview.AppUIMediumTextView;

import app.ui.widget.RevealLayout;
import app.camera.filter.ParamAdapter;
import app.layout.RecyclerLabelBinding;
import app.camera.settings.CameraSettings;

import java.util.ArrayList;
import java.util.List;

// 照片设置页
public class PhotoParamLayout extends RevealLayout {

    /**
     * Mode numbers in row order, filled by the constructor. Row i holds mode i, so the lookup in
     * onModeSelected maps rows 0 to 3 to modes 0 to 3 unchanged.
     */
    public final List<Integer> modes = new ArrayList<>();

    public RecyclerLabelBinding viewBinding;
    public ParamAdapter modePicker;

    public PhotoParamLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_photo_param, this);
        // missingId is moved to each ID before its lookup, so the thrown message names the first
        // view missing from the layout.
        int missingId = R.id.rl_content;
        RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        if (rlContent != null) {
            missingId = R.id.rv_photo_mode;
            RecyclerView rvPhotoMode = (RecyclerView) findViewById(R.id.rv_photo_mode);
            if (rvPhotoMode != null) {
                missingId = R.id.tv_photo_mode_desc;
                AppUIMediumTextView tvPhotoModeDesc = (AppUIMediumTextView) findViewById(R.id.tv_photo_mode_desc);
                if (tvPhotoModeDesc != null) {
                    viewBinding = new RecyclerLabelBinding(this, rlContent, rvPhotoMode, tvPhotoModeDesc);
                }
            }
        }
        if (viewBinding == null) {
            String resourceName = getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // STD, NR, DRO and HDR, labelled as the camera settings label them.
        ArrayList<String> labels = new ArrayList<>();
        for (int mode = 0; mode <= 3; mode++) {
            modes.add(mode);
            labels.add(CameraSettings.photoModeLabel(mode));
        }
        modePicker = new ParamAdapter();
        modePicker.items = labels;
        modePicker.notifyDataSetChanged();
        modePicker.attachTo(viewBinding.listView);
        int current = CameraSettings.getInstance().getPhotoMode();
        // The stored mode must be 0 to 3. Any other value makes indexOf return -1, and labels.get
        // throws before the description is set.
        modePicker.setSelected(labels.get(modes.indexOf(current)), true);
        viewBinding.labelText.setText(getModeDescResId(current));
        // The screen is the panel's context; a choice is applied to it.
        modePicker.listener = (index, selected) -> onModeSelected((MainActivity) getContext(), index, selected);
    }

    /**
     * Maps a mode number to its description string resource; any mode outside 0 to 3 yields 0.
     * Both callers here pass a mode that is already in the modes list.
     */
    public final int getModeDescResId(int mode) {
        int resId;
        switch (mode) {
            case 0:
                resId = R.string.photo_param_mode_desc_std;
                break;
            case 1:
                resId = R.string.photo_param_mode_desc_nr;
                break;
            case 2:
                resId = R.string.photo_param_mode_desc_dro;
                break;
            case 3:
                resId = R.string.photo_param_mode_desc_hdr;
                break;
            default:
                resId = 0;
                break;
        }
        return resId;
    }

    // index : 模式的index
    public void onModeSelected(final MainActivity activity, int index, String selected) {
        final int mode = modes.get(index);
        // The mode is saved before the activity calls, so updateFunctionParam and
        // applyCameraSettings run after the new mode is already set.
        CameraSettings.getInstance().setPhotoMode(mode);
        viewBinding.labelText.setText(getModeDescResId(mode));
        activity.updateFunctionParam();
        activity.applyCameraSettings(true);
    }

}
