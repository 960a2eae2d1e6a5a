/*
 * Builds the time-lapse settings panel with four tabbed pickers: total duration, frame interval,
 * output frame rate and video resolution. Text lines show each current value and the resulting
 * video length. The option lists for the first three pickers are built once into static fields of
 * TimeLapseOptions, and every instance shares them. The constructor inflates and checks the
 * layout, binds the tab and list views, fills and preselects three pickers, refreshes the text
 * lines and opens one tab. The resolution picker gets its items only when show() reads the open
 * camera's sizes from activity. Picks of duration, interval or frame rate end in
 * refreshLengthOfText, which runs onUpdateParamListener.
 */
package com.prilaren.procamera.ui.param;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.MainActivity;
import com.prilaren.procamera.view.textview.AppUIBoldTextView;
import com.prilaren.procamera.view.textview.AppUIExtraBoldTextView;
import com.prilaren.procamera.view.textview.AppUIMediumTextView;
import com.prilaren.procamera.view.textview.AppUITextView;

import app.common.text.util.StringUtil;
import app.ui.widget.RevealLayout;
import app.device.ScreenUtil;
import app.camera.filter.ParamAdapter;
import app.layout.SettingsPageBinding;
import app.camera.core.model.timelapse.IntervalOption;
import app.camera.core.model.timelapse.TimeLapseOptions;
import app.camera.settings.CameraSettings;
import app.media.recorder.CameraController;
import app.camera.CameraDevice;
import app.common.util.CameraUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TimeLapseParamLayout extends RevealLayout {

    /**
     * Picker item widths, converted from dp once when the class loads; the resolution picker uses
     * the wider 44 dp size.
     */
    public static final int pickerWidth = ScreenUtil.dpToPx(40F);
    public static final int resolutionPickerWidth = ScreenUtil.dpToPx(44F);
    /**
     * Colour the video length line is reset to before each refresh, which replaces any red
     * warning.
     */
    public static final int grayColor = Color.parseColor("#585858");

    // Widgets列表
    @BindViews({R.id.rl_capture, R.id.rl_interval,
            R.id.rl_frame_rate, R.id.rl_resolution})
    public List<View> rlTabList;
    /**
     * Filled by ButterKnife.bind in the constructor, as rlTabList is. onClickRlTab hides every
     * view in this list before it shows one.
     */
    @BindViews({R.id.rv_capture, R.id.rv_interval,
            R.id.rv_frame_rate, R.id.rv_resolution})
    public List<View> rvList;

    /**
     * Set from outside. While it is null, show() leaves the resolution list as it is and
     * onResolutionSelected returns at once.
     */
    public MainActivity activity;
    /**
     * Set from outside. Its isFrontFacing() result goes with each time-lapse size read or write
     * here.
     */
    public CameraController cameraController;
    public Runnable onUpdateParamListener;

    /**
     * These fields alias the shared static lists in TimeLapseOptions, so each instance sees the
     * same list objects.
     */
    public final List<Integer> durations;
    public final List<IntervalOption> intervals;
    public final List<Integer> fpsOptions;

    public SettingsPageBinding viewBinding;

    public ParamAdapter durationPicker;
    public ParamAdapter intervalPicker;
    public ParamAdapter fpsPicker;
    public ParamAdapter resolutionPicker;

    public TimeLapseParamLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The first instance builds the list and later instances reuse it. Entries are in seconds:
        // 5 minutes becomes 300 and 360 minutes becomes 21600. A final -1 stands for no time
        // limit.
        if (TimeLapseOptions.durations == null) {
            TimeLapseOptions.durations = new ArrayList<>();
            for (int min : Arrays.asList(5, 20, 30, 60, 120, 240, 360)) {
                TimeLapseOptions.durations.add(min * 60);
            }
            TimeLapseOptions.durations.add(-1);
        }
        this.durations = TimeLapseOptions.durations;
        // Interval options pair a length in seconds with its label, and like the durations they
        // are built only once.
        if (TimeLapseOptions.intervals == null) {
            TimeLapseOptions.intervals = new ArrayList<>();
            // intervals = [0.5s, 1s, 2s, 3s, 5s, 10s, 1min, 2min]
            TimeLapseOptions.intervals.add(new IntervalOption(0.5f, "0.5s"));
            StringUtil.addIntervalOption(1f, "1s", TimeLapseOptions.intervals);
            StringUtil.addIntervalOption(2f, "2s", TimeLapseOptions.intervals);
            StringUtil.addIntervalOption(3f, "3s", TimeLapseOptions.intervals);
            StringUtil.addIntervalOption(5f, "5s", TimeLapseOptions.intervals);
            StringUtil.addIntervalOption(10f, "10s", TimeLapseOptions.intervals);
            StringUtil.addIntervalOption(60f, "1min", TimeLapseOptions.intervals);
            StringUtil.addIntervalOption(120f, "2min", TimeLapseOptions.intervals);
        }
        this.intervals = TimeLapseOptions.intervals;
        // Output frame rates offered for the finished video, built once and shared like the other
        // lists.
        if (TimeLapseOptions.fpsOptions == null) {
            TimeLapseOptions.fpsOptions = new ArrayList<>();
            // fpsList = [12, 24, 25, 30, 48, 50, 60]
            TimeLapseOptions.fpsOptions.addAll(Arrays.asList(12, 24, 25, 30, 48, 50, 60));
        }
        this.fpsOptions = TimeLapseOptions.fpsOptions;

        LayoutInflater.from(getContext()).inflate(R.layout.layout_time_lapse_param, this);
        // 按顺序查找控件，缺少时记下其ID
        int missingId = R.id.iv_tutorial;
        // Labelled block: each view is looked up in turn. The first null one breaks out with
        // missingId naming it, which leaves viewBinding null.
        findViews:
        {
            ImageView ivTutorial = (ImageView) findViewById(R.id.iv_tutorial);
            if (ivTutorial == null) break findViews;
            missingId = R.id.iv_tutorial_back;
            ImageView ivTutorialBack = (ImageView) findViewById(R.id.iv_tutorial_back);
            if (ivTutorialBack == null) break findViews;
            missingId = R.id.ll_main;
            LinearLayout llMain = (LinearLayout) findViewById(R.id.ll_main);
            if (llMain == null) break findViews;
            missingId = R.id.rl_capture;
            RelativeLayout rlCapture = (RelativeLayout) findViewById(R.id.rl_capture);
            if (rlCapture == null) break findViews;
            missingId = R.id.rl_content;
            RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.rl_content);
            if (rlContent == null) break findViews;
            missingId = R.id.rl_frame_rate;
            RelativeLayout rlFrameRate = (RelativeLayout) findViewById(R.id.rl_frame_rate);
            if (rlFrameRate == null) break findViews;
            missingId = R.id.rl_interval;
            RelativeLayout rlInterval = (RelativeLayout) findViewById(R.id.rl_interval);
            if (rlInterval == null) break findViews;
            missingId = R.id.rl_resolution;
            RelativeLayout rlResolution = (RelativeLayout) findViewById(R.id.rl_resolution);
            if (rlResolution == null) break findViews;
            missingId = R.id.rl_tutorial;
            RelativeLayout rlTutorial = (RelativeLayout) findViewById(R.id.rl_tutorial);
            if (rlTutorial == null) break findViews;
            missingId = R.id.rv_capture;
            RecyclerView rvCapture = (RecyclerView) findViewById(R.id.rv_capture);
            if (rvCapture == null) break findViews;
            missingId = R.id.rv_frame_rate;
            RecyclerView rvFrameRate = (RecyclerView) findViewById(R.id.rv_frame_rate);
            if (rvFrameRate == null) break findViews;
            missingId = R.id.rv_interval;
            RecyclerView rvInterval = (RecyclerView) findViewById(R.id.rv_interval);
            if (rvInterval == null) break findViews;
            missingId = R.id.rv_resolution;
            RecyclerView rvResolution = (RecyclerView) findViewById(R.id.rv_resolution);
            if (rvResolution == null) break findViews;
            missingId = R.id.sp_middle;
            Space spMiddle = (Space) findViewById(R.id.sp_middle);
            if (spMiddle == null) break findViews;
            missingId = R.id.tv_capture;
            AppUIExtraBoldTextView tvCapture = (AppUIExtraBoldTextView) findViewById(R.id.tv_capture);
            if (tvCapture == null) break findViews;
            missingId = R.id.tv_duration;
            AppUIBoldTextView tvDuration = (AppUIBoldTextView) findViewById(R.id.tv_duration);
            if (tvDuration == null) break findViews;
            missingId = R.id.tv_frame_rate;
            AppUIExtraBoldTextView tvFrameRate = (AppUIExtraBoldTextView) findViewById(R.id.tv_frame_rate);
            if (tvFrameRate == null) break findViews;
            missingId = R.id.tv_how_formula;
            AppUIMediumTextView tvHowFormula = (AppUIMediumTextView) findViewById(R.id.tv_how_formula);
            if (tvHowFormula == null) break findViews;
            missingId = R.id.tv_interval;
            AppUIExtraBoldTextView tvInterval = (AppUIExtraBoldTextView) findViewById(R.id.tv_interval);
            if (tvInterval == null) break findViews;
            missingId = R.id.tv_length_of;
            AppUITextView tvLengthOf = (AppUITextView) findViewById(R.id.tv_length_of);
            if (tvLengthOf == null) break findViews;
            missingId = R.id.tv_resolution;
            AppUIExtraBoldTextView tvResolution = (AppUIExtraBoldTextView) findViewById(R.id.tv_resolution);
            if (tvResolution == null) break findViews;
            missingId = R.id.tv_too_short_warning;
            AppUITextView tvTooShortWarning = (AppUITextView) findViewById(R.id.tv_too_short_warning);
            if (tvTooShortWarning == null) break findViews;
            missingId = R.id.v_line_1;
            View vLine1 = findViewById(R.id.v_line_1);
            if (vLine1 == null) break findViews;
            missingId = R.id.v_line_2;
            View vLine2 = findViewById(R.id.v_line_2);
            if (vLine2 == null) break findViews;
            missingId = R.id.v_line_3;
            View vLine3 = findViewById(R.id.v_line_3);
            if (vLine3 == null) break findViews;
            missingId = R.id.v_line_tutorial;
            View vLineTutorial = findViewById(R.id.v_line_tutorial);
            if (vLineTutorial == null) break findViews;
            viewBinding = new SettingsPageBinding(this, ivTutorial, ivTutorialBack, llMain,
                    rlCapture, rlContent, rlFrameRate, rlInterval,
                    rlResolution, rlTutorial, rvCapture, rvFrameRate, rvInterval,
                    rvResolution, spMiddle, tvCapture, tvDuration, tvFrameRate,
                    tvHowFormula, tvInterval, tvLengthOf, tvResolution, tvTooShortWarning,
                    vLine1, vLine2, vLine3, vLineTutorial);
        }
        // viewBinding is null here only after a break, so missingId holds the ID that was not
        // found.
        if (viewBinding == null) {
            String resourceName = getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // Fills rlTabList and rvList and wires the tab click handler. It must run before
        // onClickRlTab below, which iterates both lists.
        ButterKnife.bind(this, this);

        // ========================================初始化Picker列表
        // [5, 20, 30, 60, 120, 240, 360, Inf]
        ArrayList<String> durations = new ArrayList<>();
        // The loop variable holds seconds, not minutes: 1200 is shown as "20", and the -1 entry
        // shows the infinity label.
        for (int min : this.durations) {
            if (min > 0) {
                durations.add(String.valueOf(min / 60));
            } else {
                durations.add(getContext().getString(R.string.function_param_inf));
            }
        }
        durationPicker = ParamAdapter.createForMode(5);
        durationPicker.itemSize = pickerWidth;
        durationPicker.useCustomFont = true;
        durationPicker.items = durations;
        durationPicker.notifyDataSetChanged();
        durationPicker.attachTo(this.viewBinding.list1);
        // The stored total must be one of the duration values; otherwise indexOf returns -1 and
        // get throws.
        durationPicker.setSelected(durations.get(this.durations.indexOf(CameraSettings.getInstance().getTimeLapseTotalTime())), true);
        durationPicker.listener = this::onDurationSelected;

        // intervals = [0.5s, 1s, 2s, 3s, 5s, 10s, 1min, 2min]
        ArrayList<String> intervals = new ArrayList<>();
        String defaultIntervalStr = null;
        for (IntervalOption option : this.intervals) {
            intervals.add(option.label);
            // This is an exact float comparison against each option's seconds. If none matches,
            // defaultIntervalStr stays null and null is passed to setSelected.
            if (option.seconds == CameraSettings.getInstance().getTimeLapseInterval()) {
                defaultIntervalStr = option.label;
            }
        }
        intervalPicker = ParamAdapter.createForMode(5);
        intervalPicker.itemSize = pickerWidth;
        intervalPicker.useCustomFont = true;
        intervalPicker.items = intervals;
        intervalPicker.notifyDataSetChanged();
        // Durations go to list1, intervals to list3 and frame rates to list2; onClickRlTab shows
        // the list that matches each tab.
        intervalPicker.attachTo(this.viewBinding.list3);
        intervalPicker.setSelected(defaultIntervalStr, true);
        intervalPicker.listener = this::onIntervalSelected;

        // Frame rate
        ArrayList<String> fpsStrs = new ArrayList<>();
        for (Integer fps : this.fpsOptions) {
            fpsStrs.add(String.valueOf(fps));
        }
        fpsPicker = ParamAdapter.createForMode(5);
        fpsPicker.itemSize = pickerWidth;
        fpsPicker.useCustomFont = true;
        fpsPicker.items = fpsStrs;
        fpsPicker.notifyDataSetChanged();
        fpsPicker.attachTo(this.viewBinding.list2);
        // The stored frame rate must be in fpsOptions, or the lookup throws as it does for
        // durations.
        fpsPicker.setSelected(fpsStrs.get(this.fpsOptions.indexOf(CameraSettings.getInstance().getTimeLapseFps())), true);
        fpsPicker.listener = this::onFpsSelected;

        // resolution
        resolutionPicker = new ParamAdapter();
        // No items yet: the resolution choices depend on the open camera, and show() fills them
        // in.
        resolutionPicker.itemSize = resolutionPickerWidth;
        resolutionPicker.horizontalSpacing = 2;
        resolutionPicker.useCustomFont = true;
        resolutionPicker.attachTo(this.viewBinding.list4);

        // 根据设置更新
        refreshDurationText();
        // The interval line shows the interval picker's selected label as it is, not a formatted
        // value.
        viewBinding.title5Text.setText(intervalPicker.selected);
        refreshFpsText();
        refreshResolutionText();
        // Runs last of the refreshes. Nothing in this constructor sets onUpdateParamListener, so
        // its null check skips the callback here.
        refreshLengthOfText();

        // Opens the tab held as section1Layout; its ID decides which list becomes visible.
        onClickRlTab(viewBinding.section1Layout);
    }

    /** Shows the panel; the resolution tab lists the gears the open camera has. */
    @Override
    public void show() {
        setVisibility(VISIBLE);
        viewBinding.contentLayout.setVisibility(VISIBLE);
        viewBinding.section6Layout.setVisibility(INVISIBLE);
        // gears is null when there is no activity, and then the resolution picker keeps whatever
        // items it had.
        Map<Integer, CameraDevice.VideoSize> gears = activity == null ? null : activity.getActivePhotoSelection();
        if (gears != null) {
            List<Integer> modes = new ArrayList<>();
            List<String> names = new ArrayList<>();
            // Entries with a null size are skipped, so modes and names stay parallel: names.get(i)
            // is the label for modes.get(i), in the map's iteration order.
            for (Map.Entry<Integer, CameraDevice.VideoSize> gear : gears.entrySet()) {
                if (gear.getValue() != null) {
                    modes.add(gear.getKey());
                    names.add(getResolutionName(gear.getKey()));
                }
            }
            resolutionPicker.setItems(names);
            // The listener captures this call's modes list, so each show() ties row indices to the
            // sizes listed now.
            resolutionPicker.listener = (index, selected) -> onResolutionSelected(modes, index, selected);
            // Preselects the label of the size stored for the current facing, passing false where
            // the constructor passes true.
            resolutionPicker.setSelected(getResolutionName(CameraSettings.getInstance().getTimeLapseSize(cameraController.isFrontFacing())), false);
            refreshResolutionText();
        }
    }

    public void onDurationSelected(int index, String selected) {
        // 决定了照片或视频能拍多长
        CameraSettings.getInstance().prefs.mmkv.putInt("KEY_TIME_LAPSE_TOTAL_TIME", durations.get(index));
        refreshDurationText();
        refreshLengthOfText();
    }

    public void onIntervalSelected(int index, String selected) {
        // 照片或者视频每一帧的间隔
        CameraSettings.getInstance().prefs.mmkv.putFloat("KEY_TIME_LAPSE_INTERVAL", intervals.get(index).seconds);
        viewBinding.title5Text.setText(intervalPicker.selected);
        refreshLengthOfText();
    }

    public void onFpsSelected(int index, String selected) {
        // 拍好的视频按多少FPS输出
        CameraSettings.getInstance().prefs.mmkv.putInt("KEY_TIME_LAPSE_FPS", fpsOptions.get(index));
        refreshFpsText();
        refreshLengthOfText();
    }

    /**
     * sizeModes holds Integer size modes in row order. The call does nothing without an activity,
     * without cameraController, or with an out-of-range index.
     */
    public void onResolutionSelected(final List sizeModes, int index, String selected) {
        if (activity == null) return;
        if (cameraController == null) {
            return;
        }
        // Guards the raw list lookup. The rows index into the list that show() built alongside the
        // names.
        if (index < 0 || index >= sizeModes.size()) return;
        final int mode = (Integer) sizeModes.get(index);
        // Saves the size for the current facing before the text refresh, so refreshResolutionText
        // reads the new value.
        CameraSettings.getInstance().setTimeLapseSize(mode, cameraController.isFrontFacing());
        refreshResolutionText();
        activity.saveTimelapseSize();
    }

    // 更新生成视频的时长
    public final void refreshLengthOfText() {
        // A negative length means the capture has no limit, and the infinity label is shown.
        float lengthOfVideo = TimeLapseOptions.getVideoLength();
        // Colour and warning are reset first, so a warning from an earlier short length does not
        // stay after a longer one is picked.
        viewBinding.title2Text.setTextColor(grayColor);
        viewBinding.label2Text.setVisibility(INVISIBLE);
        // 决定了最后视频能拍多长，单位——秒
        if (lengthOfVideo < 0) {
            // 永远
            viewBinding.title2Text.setText(R.string.function_param_inf);
        } else {
            // The cast drops the fraction, so 12.8 formats as 12. A length of 0.6 formats as 0 and
            // also gets the red warning.
            viewBinding.title2Text.setText(CameraUtils.formatDuration((long) lengthOfVideo));
            // 时长小于1s提示
            if (lengthOfVideo < 1f) {
                viewBinding.title2Text.setTextColor(Color.RED);
                viewBinding.label2Text.setVisibility(VISIBLE);
            }
        }
        // Each duration, interval and frame rate pick ends here, so the owner is told once per
        // such change; resolution picks do not pass through here.
        if (onUpdateParamListener != null)
            onUpdateParamListener.run();
    }

    // 更新总时长
    public final void refreshDurationText() {
        int totalTime = CameraSettings.getInstance().getTimeLapseTotalTime();
        // A negative total means no limit; otherwise the stored seconds, such as 1200, are
        // formatted.
        if (totalTime < 0) {
            viewBinding.title1Text.setText(R.string.function_param_inf);
        } else {
            viewBinding.title1Text.setText(CameraUtils.formatDuration(totalTime));
        }
    }

    // 更新FPS
    public final void refreshFpsText() {
        // Locale.ROOT keeps the digits plain in any locale, so 24 becomes "24FPS".
        viewBinding.title3Text.setText(String.format(Locale.ROOT,
                "%dFPS", CameraSettings.getInstance().getTimeLapseFps()));
    }

    // 更新分辨率
    public final void refreshResolutionText() {
        // Without cameraController the flag is false, so the non-mirrored size is read.
        boolean mirrorFront = cameraController != null && cameraController.isFrontFacing();
        viewBinding.title6Text.setText(getResolutionName(CameraSettings.getInstance().getTimeLapseSize(mirrorFront)));
    }

    @OnClick({R.id.rl_capture, R.id.rl_interval, R.id.rl_frame_rate, R.id.rl_resolution})
    public void onClickRlTab(View clickedTab) {
        // Clears every tab and hides every list before it marks the clicked tab, so only the
        // clicked tab stays selected.
        for (View tab : rlTabList) {
            tab.setSelected(false);
        }
        for (View rv : rvList) {
            rv.setVisibility(INVISIBLE);
        }
        clickedTab.setSelected(true);
        // rl_capture shows list1 with the duration picker, rl_interval shows list3, rl_frame_rate
        // shows list2 and rl_resolution shows list4. Any other ID marks the view as selected but
        // shows no list.
        if (clickedTab.getId() == R.id.rl_capture) {
            viewBinding.list1.setVisibility(VISIBLE);
        } else if (clickedTab.getId() == R.id.rl_interval) {
            viewBinding.list3.setVisibility(VISIBLE);
        } else if (clickedTab.getId() == R.id.rl_frame_rate) {
            viewBinding.list2.setVisibility(VISIBLE);
        } else if (clickedTab.getId() == R.id.rl_resolution) {
            viewBinding.list4.setVisibility(VISIBLE);
        }
    }

    public void setOnUpdateParamListener(Runnable onUpdateParamListener) {
        this.onUpdateParamListener = onUpdateParamListener;
    }

    /**
     * Maps a size mode to its display label, and any mode other than 0 to 3 gives an empty string.
     */
    public static String getResolutionName(int sizeMode) {
        if (sizeMode == 0) {
            return "4K";
        } else if (sizeMode == 1) {
            return "1080P";
        } else if (sizeMode == 2) {
            return "720P";
        } else if (sizeMode == 3) {
            return "480P";
        }
        return "";
    }
}
