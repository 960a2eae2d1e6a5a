/*
 * Drives one rotating wheel, plus two menu lists and two side icons, for the pro camera
 * parameters: EV, ISO, shutter, focus, white balance and zoom. setProTabPanel supplies the tab
 * views and sends their clicks to onTabClicked. That method keeps one tab selected, loads the
 * wheel with that parameter's steps and labels, and positions it from CameraSettings.
 * setupFromCamera must run after setProTabPanel, because it updates the tab views and calls
 * readParamsFromSP, which needs cameraController. A java.util.Timer calls hideAll after a delay;
 * hideAll clears the selection, fades the controls out and reports the change through
 * onSelectTabListener.
 */
package com.prilaren.procamera.promode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.promode.rotatewheel.RotateWheelView;
import com.prilaren.procamera.view.recycler.NoItemAnimationRecyclerView;
import com.prilaren.procamera.view.textview.AppUIBoldTextView;

import app.media.recorder.CameraController;
import app.camera.CameraDevice;
import app.layout.RotateWheelLayoutViews;
import app.layout.TabBarViews;
import app.camera.orientation.panel.ExposureValues;
import app.camera.orientation.panel.PanelScrollListener;
import app.camera.orientation.panel.PanelSliderListener;
import app.camera.orientation.panel.ParamItem;
import d.f.k.params.wb.WbMenuAdapter;
import d.f.k.params.wb.WbModes;
import app.camera.settings.CameraCapabilities;
import app.camera.settings.CameraSettings;
import app.common.util.CameraUtils;
import app.ui.common.GridSpacingDecoration;
import app.device.CropUtil;
import app.device.RunnableTimerTask;
import app.device.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class ProPanel extends ConstraintLayout {

    /**
     * Kept for building the focus and white-balance menu adapters, which need a Context.
     */
    public final Context context;
    /**
     * Assigned only on the constructor's success path; every other path throws, so the final field
     * is always set on a live instance.
     */
    public final RotateWheelLayoutViews views;
    public ProTabPanel proTabPanel;

    /**
     * EV bounds in the camera's compensation units; setupFromCamera makes evMin the negative of
     * evMax.
     */
    public int evMin;
    public int evMax;
    /**
     * Fixed white-balance temperature range in kelvin, used to place the wheel and label its two
     * ends.
     */
    public int wbMaxTemp;
    public int wbMinTemp;

    /**
     * One listener object, created in the constructor and added to both the focus list and the
     * white-balance list.
     */
    public RecyclerView.OnScrollListener scrollListener;

    /**
     * Inflates the panel layout, then checks each required child in turn; the nested checks stop
     * at the first missing view and record its id, so the exception names exactly that resource.
     */
    public ProPanel(Context context,  AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_promode_panel, this);

        int id;
        ConstraintLayout clRsbContainer = (ConstraintLayout) findViewById(R.id.cl_rsb_container);
        if (clRsbContainer != null) {
            ImageView ivAuto = (ImageView) findViewById(R.id.iv_auto);
            if (ivAuto != null) {
                ImageView ivModeExpandIcon = (ImageView) findViewById(R.id.iv_mode_expand_icon);
                if (ivModeExpandIcon != null) {
                    ImageView ivPointer = (ImageView) findViewById(R.id.iv_pointer);
                    if (ivPointer != null) {
                        RotateWheelView rsbView = (RotateWheelView) findViewById(R.id.rsb_view);
                        if (rsbView != null) {
                            NoItemAnimationRecyclerView rvFocusModes = (NoItemAnimationRecyclerView) findViewById(R.id.rv_focus_modes);
                            if (rvFocusModes != null) {
                                NoItemAnimationRecyclerView rvWbModes = (NoItemAnimationRecyclerView) findViewById(R.id.rv_wb_modes);
                                if (rvWbModes != null) {
                                    AppUIBoldTextView tvValueCloseToRsb = (AppUIBoldTextView) findViewById(R.id.tv_value_close_to_rsb);
                                    if (tvValueCloseToRsb != null) {
                                        Guideline vLine = (Guideline) findViewById(R.id.v_line);
                                        if (vLine != null) {
                                            Guideline vLineOut = (Guideline) findViewById(R.id.v_line_out);
                                            if (vLineOut != null) {
                                                Guideline vLineRsbStart = (Guideline) findViewById(R.id.v_line_rsb_start);
                                                if (vLineRsbStart != null) {
                                                    // Reached only when every lookup succeeded; the
                                                    // wrapper groups the views that the rest of the
                                                    // class reaches through views.
                                                    views = new RotateWheelLayoutViews( this, clRsbContainer, ivPointer, ivAuto, ivModeExpandIcon, rsbView,  rvFocusModes, rvWbModes, tvValueCloseToRsb, vLine, vLineOut, vLineRsbStart);
                                                    // Binding this panel installs the auto-button and
                                                    // expand-icon click handlers.
                                                    ButterKnife.bind(this, this);
                                                    // Wheel drags are reported to a listener that holds
                                                    // this panel.
                                                    views.wheelView.setParamAdjustCallback(new PanelSliderListener(this));
                                                    scrollListener = new PanelScrollListener(this);
                                                    return;
                                                }
                                                // Every assignment to id below records which lookup
                                                // returned null; execution then falls through to the
                                                // throw.
                                                id = R.id.v_line_rsb_start;
                                            } else {
                                                id = R.id.v_line_out;
                                            }
                                        } else {
                                            id = R.id.v_line;
                                        }
                                    } else {
                                        id = R.id.tv_value_close_to_rsb;
                                    }
                                } else {
                                    id = R.id.rv_wb_modes;
                                }
                            } else {
                                id = R.id.rv_focus_modes;
                            }
                        } else {
                            id = R.id.rsb_view;
                        }
                    } else {
                        id = R.id.iv_pointer;
                    }
                } else {
                    id = R.id.iv_mode_expand_icon;
                }
            } else {
                id = R.id.iv_auto;
            }
        } else {
            id = R.id.cl_rsb_container;
        }
        // Failure path: the message joins a fixed prefix with the resource name of the first
        // missing view.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(
                        getResources().getResourceName(id)
                )
        );
    }

    /**
     * Static forwarders, so callers holding only a panel reference can cancel or restart the
     * auto-hide timer.
     */
    public static void cancelTimerOf(ProPanel panel) {
        panel.cancelTimer();
    }

    public static void scheduleAutoHideOf(ProPanel panel, float delaySeconds) {
        panel.scheduleAutoHide(delaySeconds);
    }

    // track states

    public boolean shutterSelected;
    /**
     * At most one of these flags is true at a time, because updateTabFlags derives them all from
     * selectedTabId, and resource ids are distinct.
     */
    public boolean isoSelected;
    public boolean focusSelected;
    public boolean evSelected;
    public boolean wbSelected;
    public boolean zoomSelected;

    /**
     * Enabled controls whether the tab is shown, available controls whether a mode menu and dial
     * icon are offered, and loaded records that the menu was already built, so it is built once.
     */
    public boolean focusEnabled;
    public boolean focusListLoaded;
    public boolean focusAvailable;

    public boolean wbEnabled;
    public boolean wbListLoaded;
    public boolean wbAvailable;

    public boolean zoomEnabled;

    /**
     * -1 means no tab is selected; otherwise it holds the view id of the selected tab.
     */
    public int selectedTabId = -1;
    /**
     * Set by readParamsFromSP; true only when EV is 0, ISO is auto, and focus and white balance
     * (where enabled) are on their automatic settings.
     */
    public boolean paramsApplied = true;
    public ProTabView selectedTab = null;
    public WbMenuAdapter wbAdapter;

    /**
     * While true, refreshFocusLabel leaves the focus tab's icon unchanged in auto focus mode.
     */
    public boolean focusIconLocked;

    public WbMenuAdapter focusAdapter;
    /**
     * True only while onClickTabListener runs inside onTabClicked.
     */
    public boolean clickingTab;
    public Runnable onClickTabListener;
    public OnSelectTabListener onSelectTabListener;
    public CameraController cameraController;
    /**
     * Same device object as cameraController.cameraDevice; isoManualToAuto switches ISO through
     * it.
     */
    public CameraDevice isoController;


    // wheel data

    public List<Pair<Float, String>> evLabels;
    /**
     * Each pair is a wheel position from 0 to 1 and the text shown there; setupFromCamera builds
     * all of them.
     */
    public List<Pair<Float, String>> shutterLabels;
    public List<Pair<Float, String>> isoLabels;
    public List<Pair<Float, String>> focusLabels;
    public List<Pair<Float, String>> wbLabels;
    public List<Pair<Float, String>> zoomLabels;

    // tabs
    public ProTabView evTab;
    public ProTabView isoTab;
    public ProTabView shutterTab;
    public ProTabView focusTab;
    public ProTabView wbTab;
    public ProTabView zoomTab;
    /**
     * Highest usable zoom index; 0 when the camera reports one ratio or none, which also disables
     * the zoom tab.
     */
    public int zoomMaxIndex;


    /**
     * Replaced on every scheduleAutoHide call; only the most recent timer can fire.
     */
    public Timer hideTimer;


    public int wheelRange = 200;

    /**
     * 200 - 40 = 160, so the EV wheel gets setData(40, 160 / 40 = 4).
     */
    public int evRange = 200 - 200 / 5;

    /**
     * With wheelRange 200, ISO, shutter, focus and WB get setData(100, 2) and zoom gets
     * setData(50, 4).
     */
    public int evStep = 40;
    public int isoStep = 100;
    public int shutterStep = 100;
    public int focusStep = 100;
    public int wbStep = 100;
    public int zoomStep = 50;
    /**
     * Sorted step tables that the ISO and shutter wheels map to and from through
     * ExposureValues.stepFraction.
     */
    public List<Long> shutterValues;
    public List<Long> isoValues;

    public float sliderRatio;
    public float lastPercent;


    /**
     * Hides the dial icon that sits beside the focus and white-balance wheels.
     */
    public final void hideDial() {
        views.rightIcon.setVisibility(INVISIBLE);
    }

    /**
     * Does nothing unless the view is visible; on low memory it hides the view at once, otherwise
     * it fades the view and slides it 300 px right over 100 ms, then marks it invisible.
     */
    public final void fadeOutView(View view) {
        if (view.getVisibility() == VISIBLE) {
            if (CameraUtils.isLowMemory()) {
                view.setVisibility(INVISIBLE);
            } else {
                // anim
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, 0.0f});
                ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationX", new float[]{0, 300});
                ArrayList<Animator> animators = new ArrayList<>();
                animators.add(alphaAnimator);
                animators.add(translationAnimator);
                animatorSet.playTogether(animators);
                animatorSet.setDuration(100);
                animatorSet.start();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(INVISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Sets the wheels and tabs up for the camera that has just opened: the EV, ISO and shutter
     * ranges it reports, white balance from 2000 K to 10000 K, its zoom steps, and which of the
     * focus and zoom tabs it can use; then the tab labels are read from the settings.
     */
    public void setupFromCamera(CameraController controller) {
        // Both the controller and its device are kept; later methods apply settings through each
        // of them.
        cameraController = controller;
        isoController = controller.cameraDevice;
        CameraDevice.CameraCapabilities caps = controller.cameraDevice.getCapabilities();
        evMax = caps.exposureCompensationMax;
        // The EV range is symmetric, so 0 falls exactly at the middle of the wheel, where the "0"
        // label sits.
        evMin = -evMax;
        evLabels = new ArrayList<>();
        evLabels.add(new Pair<>(0.0F, ExposureValues.formatEv(evMin, controller.evStep)));
        evLabels.add(new Pair<>(0.5F, "0"));
        evLabels.add(new Pair<>(1.0F, ExposureValues.formatEv(evMax, controller.evStep)));

        ExposureValues values = ExposureValues.getInstance();
        values.readSettings(controller);
        // readSettings must run first; the labels show the first and last shutter steps.
        shutterValues = values.getShutterSteps();
        shutterLabels = new ArrayList<>();
        shutterLabels.add(new Pair<>(0.0F, ExposureValues.formatShutter(shutterValues.get(0))));
        shutterLabels.add(new Pair<>(1.0F, ExposureValues.formatShutter(shutterValues.get(shutterValues.size() - 1))));
        // One ISO per wheel step, evenly spaced in stops from the lowest to the highest.
        isoValues = new ArrayList<>();
        // With minIso 100, maxIso 3200 and isoStep 100: i = 0 gives 100, i = 50 gives round(100 *
        // 32^0.5) = 566, and i = 100 gives 3200, for 101 values in all.
        for (int i = 0; i <= isoStep; i++) {
            isoValues.add(Math.round(controller.minIso * Math.pow((double) controller.maxIso / controller.minIso, (double) i / isoStep)));
        }
        isoLabels = new ArrayList<>();
        isoLabels.add(new Pair<>(0.0F, String.valueOf(controller.minIso)));
        isoLabels.add(new Pair<>(1.0F, String.valueOf(controller.maxIso)));

        wbMinTemp = 2000;
        wbMaxTemp = 10000;
        wbLabels = new ArrayList<>();
        wbLabels.add(new Pair<>(0.0F, wbMinTemp + "K"));
        wbLabels.add(new Pair<>(1.0F, wbMaxTemp + "K"));
        focusLabels = new ArrayList<>();
        focusLabels.add(new Pair<>(0.0F, "Macro"));
        focusLabels.add(new Pair<>(1.0F, "∞"));

        // For example, five zoom ratios give index 4; an empty list gives 0 instead of -1.
        zoomMaxIndex = Math.max(0, controller.zoomRatios.size() - 1);
        zoomLabels = new ArrayList<>();
        zoomLabels.add(new Pair<>(0.0F, "1.0x"));
        zoomLabels.add(new Pair<>(1.0F, String.format(Locale.ROOT, "%.1fx", controller.zoomRatioAt(zoomMaxIndex))));

        // Focus is shown only when the controller reports a non-zero focus range; the focus menu
        // also needs more than one focus mode.
        focusEnabled = controller.maxValueRange > 0.0F;
        focusAvailable = controller.supportedFocusModes != null && controller.supportedFocusModes.size() > 1;
        wbEnabled = true;
        wbAvailable = controller.supportedWbModes != null && !controller.supportedWbModes.isEmpty();
        zoomEnabled = zoomMaxIndex > 0;
        // Hiding a tab that is currently selected first closes the whole panel, so no wheel
        // remains open for a tab that is gone.
        setTabVisible(focusEnabled, focusTab);
        setTabVisible(zoomEnabled, zoomTab);
        // Must come after cameraController is set, because the EV label uses controller.evStep.
        readParamsFromSP();
    }

    /**
     * GONE rather than INVISIBLE, so a hidden tab takes no space in the tab bar.
     */
    public final void setTabVisible(boolean show, ProTabView tabView) {
        if (show) {
            tabView.setVisibility(VISIBLE);
        } else {
            if (tabView.isSelected()) {
                hideAll();
            }
            tabView.setVisibility(GONE);
        }
    }

    /**
     * Hides the wheel area (bottomLayout) and the auto icon together; the menus and dial icon are
     * handled separately.
     */
    public final void hideTabViews() {
        fadeOutView(views.bottomLayout);
        CameraUtils.setInvisible(views.leftIcon);
    }

    public boolean isAnyTabSelected() {
        return isoSelected || evSelected || wbSelected || shutterSelected || focusSelected || zoomSelected;
    }

    /**
     * Clicking the selected tab closes the panel; clicking any other tab switches the wheel, lists
     * and icons to that parameter.
     */
    public void onTabClicked(View view) {

        // Captured before the click listener runs, so the open-or-close decision uses the state at
        // click time.
        boolean selected = view.isSelected();
        if (onClickTabListener != null) {
            clickingTab = true;
            onClickTabListener.run();
            clickingTab = false;
        }
        ProTabView proTabView = (ProTabView)view;

        // Closing also stops the timer, so no delayed hideAll runs later.
        if (selected) {
            hideAll();
            cancelTimer();
            return;
        }

        // Previous selection, menus and side icons are cleared first; the branches below show only
        // what the new tab needs.
        clearTabSelection();

        fadeOutView(views.leftList);
        fadeOutView(views.rightList);
        CameraUtils.setInvisible(views.rightIcon, views.leftIcon);


        selectedTabId = view.getId();
        selectedTab = proTabView;
        // The flags must be updated before the branches below, which test them.
        updateTabFlags();
        // Any tab left idle closes after five seconds.
        scheduleAutoHide(5);

        proTabView.setSelectedAnimated(true);

        views.wheelTitle.setText(proTabView.getParamValue());

        if (evSelected) {
            views.wheelView.setData(evStep, evRange / evStep, evLabels);

            int proEv = CameraSettings.getInstance().getProEv();
            // Places the saved EV within evMin to evMax; for example, 0 in -6 to 6 lands at the
            // middle.
            float percent = CropUtil.relativePosition(evMin, evMax, proEv);
            views.wheelView.setToPercent(percent);
            animateWheel();
        } else if (isoSelected) {
            views.wheelView.setData(isoStep, wheelRange / isoStep, isoLabels);
            views.wheelView.setLongLineInterval(10);
            // The left icon is the auto button and is shown selected while ISO is automatic; the
            // wheel is positioned only in manual mode, where the saved ISO is a number.
            boolean selectedIso = !CameraSettings.getInstance().isAutoIso();
            views.leftIcon.setSelected(!selectedIso);
            if (selectedIso) {
                int x = Integer.parseInt(CameraSettings.getInstance().getIso());
                float percent = ExposureValues.stepFraction(isoValues, x);
                views.wheelView.setToPercent(percent);
            }
            animateWheel();
            CameraUtils.setVisible(views.leftIcon);

        } else if (shutterSelected) {
            views.wheelView.setData(shutterStep, wheelRange / shutterStep, shutterLabels);
            views.wheelView.setLongLineInterval(10);
            // Shutter reads the same auto-ISO setting, since the auto button switches ISO and
            // shutter together.
            boolean selectedShutter = !CameraSettings.getInstance().isAutoIso();
            views.leftIcon.setSelected(!selectedShutter);
            if (selectedShutter) {
                long x = CameraSettings.getInstance().getExposureTime();
                float percent = ExposureValues.stepFraction(shutterValues, x);
                views.wheelView.setToPercent(percent);
            }
            animateWheel();
            CameraUtils.setVisible(views.leftIcon);

        } else if (focusSelected) {
            // The focus menu is built only on first use, and only when the camera offers more than
            // one focus mode.
            if (!focusListLoaded && focusAvailable) {
                // 加载数据
                focusAdapter = new WbMenuAdapter(context);
                // Picking a mode applies it only when it differs from the saved one; every pick
                // restarts the five-second timer and switches between wheel and menu to fit the
                // new mode.
                focusAdapter.listener = (position, paramItem) -> {
                    String entryMenu = paramItem.label;
                    if (!TextUtils.equals(entryMenu, CameraSettings.getInstance().getFocusType())) {
                        cameraController.applyFocusMode(entryMenu,false, true, true);
                        refreshFocusLabel();
                    }
                    scheduleAutoHide(5);
                    showDialForCurrentTab();
                    refreshEvValue();
                };
                views.leftList.setAdapter(focusAdapter);
                views.leftList.addOnScrollListener(scrollListener);

                List<ParamItem> data = CameraCapabilities.InstanceHolder.INSTANCE.getFocusModes();
                // Roughly one column per three modes, between 1 and 3: 5 modes give 4 / 3 + 1 = 2,
                // 10 give 4, clamped to 3, and 0 give (-1) / 3 + 1 = 1, since Java integer
                // division truncates toward zero.
                int spanCount = (data.size() - 1) / 3 + 1;
                if (spanCount < 1) {
                    spanCount = 1;
                } else if (spanCount > 3) {
                    spanCount = 3;
                }

                // Old spacing decorations are removed first, so repeated builds do not stack
                // spacing.
                CameraUtils.removeItemDecorations(views.leftList);
                views.leftList.addItemDecoration(new GridSpacingDecoration(ScreenUtil.dpToPx(1), ScreenUtil.dpToPx(1), spanCount));

                GridLayoutManager manager = new GridLayoutManager(context, spanCount);
                views.leftList.setLayoutManager(manager);

                focusAdapter.items = data;
                focusAdapter.notifyDataSetChanged();

                focusListLoaded = true;
            }
            views.wheelView.setData(focusStep, wheelRange / focusStep, focusLabels);
            float focusDistance = CameraSettings.getInstance().getFocusDistance();
            // toPercentFromValue returns -1 when the camera reports no focus range.
            float percent = toPercentFromValue(focusDistance);
            views.wheelView.setToPercent(percent);
            showDialForCurrentTab();

            String selectFocusMode = CameraSettings.getInstance().getFocusType();
            if (focusAdapter != null) {
                // Marks the saved mode in the adapter, then scrolls the list to it if it was
                // found.
                focusAdapter.search(selectFocusMode);
                int selectedIndex = focusAdapter.getSelectedIndex();
                if (selectedIndex >= 0) {
                    views.leftList.scrollToPosition(selectedIndex);
                }
            }
        } else if (wbSelected) {
            if (!wbListLoaded && wbAvailable) {
                // 加载数据
                wbAdapter = new WbMenuAdapter(context);
                // Choosing a different mode applies and labels it; every pick restarts the
                // five-second timer and lets showWbDial choose between wheel and menu.
                wbAdapter.listener = (position, paramItem) -> {
                    String key = paramItem.label;
                    String currKey = CameraSettings.getInstance().getWhiteBalanceType();
                    if (TextUtils.equals(key, currKey)) {
                        WbModes.isManual(key);
                    } else {
                        applyWbType(key);
                        refreshWbLabel();
                    }
                    scheduleAutoHide(5);
                    showWbDial();
                };
                views.rightList.setAdapter(wbAdapter);
                views.rightList.addOnScrollListener(scrollListener);

                List<ParamItem> data = CameraCapabilities.InstanceHolder.INSTANCE.getWbModes();
                // For example, 8 items give (8 + 1) / 3 = 3 columns; a list of one or none gets one.
                int spanCount = Math.max(1, (data.size() + 1) / 3);
                CameraUtils.removeItemDecorations(views.rightList);
                views.rightList.addItemDecoration(new GridSpacingDecoration(ScreenUtil.dpToPx(1), ScreenUtil.dpToPx(1), spanCount));

                GridLayoutManager manager = new GridLayoutManager(context, spanCount);
                views.rightList.setLayoutManager(manager);

                wbAdapter.items = data;
                wbAdapter.notifyDataSetChanged();

                wbListLoaded = true;

            }
            // The white-balance wheel is positioned from the saved temperature even when a preset
            // mode is active.
            views.wheelView.setData(wbStep, wheelRange / wbStep, wbLabels);
            views.wheelView.setLongLineInterval(10);
            int wb = CameraSettings.getInstance().getWhiteBalanceTemperature();
            // For example, 6000 K in 2000 to 10000 K lies at (6000 - 2000) / 8000 = 0.5.
            float percent = CropUtil.relativePosition(wbMinTemp, wbMaxTemp, wb);
            views.wheelView.setToPercent(percent);
            String selectWbType = CameraSettings.getInstance().getWhiteBalanceType();
            if (wbAdapter != null) {
                wbAdapter.search(selectWbType);
                int selectedIndex = wbAdapter.getSelectedIndex();
                if (selectedIndex >= 0) {
                    views.rightList.scrollToPosition(selectedIndex);
                }
            }

            showWbDial();
        } else if (zoomSelected) {
            views.wheelView.setData(zoomStep, wheelRange / zoomStep, zoomLabels);
            int index = cameraController.currentZoomIndex();
            // zoomSelected is already true here, so this moves the wheel and sets the title.
            refreshZoomValue(index);
            animateWheel();
        }

        // Called only when a tab was opened; closing reaches the listener through hideAll with
        // false.
        if (onSelectTabListener != null) {
            onSelectTabListener.onTabSelected(true);
        }
    }

    /**
     * Refreshes every tab label from CameraSettings and recomputes paramsApplied. Zoom never
     * affects it; for example, EV 0, auto ISO and auto focus and white balance give true, and EV 1
     * gives false.
     */
    public final void readParamsFromSP() {
        boolean valid = true;

        int ev = CameraSettings.getInstance().getProEv();
        evTab.setParamValue(ExposureValues.formatEv(ev, cameraController.evStep));
        evTab.setSelectedBgVisible(false);
        valid &= ev == 0;


        String currIso = CameraSettings.getInstance().getIso();
        boolean isAutoISO = TextUtils.equals(currIso, "auto");
        Log.d("ProPanel", "readParamsFromSP: isAutoISO " + isAutoISO);
        // Auto ISO shows the selected background on both the ISO and shutter tabs, because the two
        // share one auto state.
        isoTab.setSelectedBgVisible(isAutoISO);
        shutterTab.setSelectedBgVisible(isAutoISO);

        // In auto mode the ISO and shutter tabs keep whatever value text they already had.
        if (!isAutoISO) {

            valid = false;
            isoTab.setParamValue(currIso);

            long exposureTime = CameraSettings.getInstance().getExposureTime();
            shutterTab.setParamValue(ExposureValues.formatShutter(exposureTime));
        }

        if (focusEnabled) {
            boolean focusOk = refreshFocusLabel();
            valid &= focusOk;
        }

        if (wbEnabled) {
            boolean wbOk = refreshWbLabel();
            valid &= wbOk;
        }

        if (zoomEnabled) {
            int index = cameraController.currentZoomIndex();
            refreshZoomValue(index);
            refreshZoomLabel(index);
        }

        paramsApplied = valid;
    }


    /**
     * The old timer is cancelled and a new one made, because a cancelled java.util.Timer cannot be
     * scheduled again; a delay of 5 becomes 5000 ms.
     */
    public final void scheduleAutoHide(float delaySeconds) {
        cancelTimer();
        hideTimer = new Timer();
        hideTimer.schedule(new RunnableTimerTask(this::hideAll),
                (long) (delaySeconds * 1000));
    }

    /**
     * Manual focus shows the wheel, plus the dial icon when a mode menu exists, and hides the
     * focus menu; any other mode hides the wheel and shows the menu instead.
     */
    public final void showDialForCurrentTab() {
        boolean manual = CameraUtils.isManualFocusMode();
        if (manual) {
            if (focusAvailable) {
                views.rightIcon.setVisibility(VISIBLE);
            }
            animateWheel();
            fadeOutView(views.leftList);
        } else {
            hideDial();
            hideTabViews();
            fadeInView(views.leftList);
        }
    }

    /**
     * The view is made visible before the low-memory check, so it still appears, without
     * animation, when animations are skipped.
     */
    public final void fadeInView(View view) {
        if (view.getVisibility() == VISIBLE) {
            return;
        }
        view.setVisibility(VISIBLE);
        if (CameraUtils.isLowMemory()) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.f, 1.f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationX", new float[]{300, 0});
        ArrayList<Animator> arrayList = new ArrayList<>();
        arrayList.add(animatorY);
        arrayList.add(alphaAnimator);
        animatorSet.playTogether(arrayList);
        animatorSet.setDuration(100);
        animatorSet.start();
    }

    /**
     * If the wheel area is hidden it is faded in instead; otherwise, over 300 ms, the wheel dips
     * to 0.8 alpha and 0.9 scale and back, while the title and center icon dip to 0.3 alpha.
     */
    public final void animateWheel() {
        if (views.bottomLayout.getVisibility() != VISIBLE) {
            fadeInView(views.bottomLayout);
            return;
        }
        if (CameraUtils.isLowMemory()) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(views.wheelView, "alpha", 1f, 0.8f, 1f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(views.wheelView, "scaleX", 1f, 0.9f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(views.wheelView, "scaleY", 1f, 0.9f, 1f);
        List<View> list = Arrays.asList(views.wheelTitle, views.centerIcon);
        ArrayList<Animator> animators = new ArrayList<>();
        animators.add(alphaAnimator);
        animators.add(scaleXAnimator);
        animators.add(scaleYAnimator);
        for (View v : list) {
            animators.add(ObjectAnimator.ofFloat(v, "alpha", 1f, 0.3f, 1f));
        }
        animatorSet.setDuration(300);
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    /**
     * Mirrors showDialForCurrentTab for white balance, using the right-hand list.
     */
    public final void showWbDial() {
        if (WbModes.isManualWhiteBalance()) {
            if (wbAvailable) {
                views.rightIcon.setVisibility(VISIBLE);
            }
            animateWheel();
            fadeOutView(views.rightList);
        } else {
            hideDial();
            hideTabViews();
            fadeInView(views.rightList);
        }
    }

    /**
     * Acts only in manual focus: it moves the wheel to the saved focus distance and copies the
     * focus tab's text into the wheel title.
     */
    public final void refreshEvValue() {
        if (CameraUtils.isManualFocusMode()) {
            float value = CameraSettings.getInstance().getFocusDistance();
            float percent = toPercentFromValue(value);
            views.wheelView.setToPercent(percent);
            views.wheelTitle.setText(focusTab.getParamValue());
        }
    }

    /**
     * Returns true only when the focus type is "focus_mode_auto". Manual focus shows the wheel
     * fraction as text, and other modes show that mode's icon, falling back to the auto icon for
     * an unknown mode.
     */
    public final boolean refreshFocusLabel() {
        String mode = CameraSettings.getInstance().getFocusType();
        if (CameraUtils.isManualFocusMode()) {
            float value = CameraSettings.getInstance().getFocusDistance();
            float percent = toPercentFromValue(value);
            focusTab.setParamValue(ExposureValues.evFormat.format(percent));
            focusTab.hideSelectedBg();
        } else {
            ParamItem focusMode = CameraUtils.findMode(mode, CameraUtils.getFocusModes());
            int icon;
            if (focusMode == null) {
                icon = R.drawable.selector_mode_auto_icon_tab;
            } else {
                icon = focusMode.tabIcon;
            }
            if (TextUtils.equals(CameraSettings.getInstance().getFocusType(), "focus_mode_auto")) {
                focusTab.showSelectedBg();
                if (!focusIconLocked) {
                    focusTab.setIconBelow(icon);
                }
                return true;
            } else {
                focusTab.hideSelectedBg();
                focusTab.setIconBelow(icon);
            }
        }
        return false;
    }

    /**
     * Derives all six flags from selectedTabId; with -1 every flag becomes false.
     */
    public final void updateTabFlags() {
        shutterSelected = selectedTabId == R.id.rl_tab_s;
        isoSelected = selectedTabId == R.id.rl_tab_iso;
        focusSelected = selectedTabId == R.id.rl_tab_f;
        evSelected = selectedTabId == R.id.rl_tab_ev;
        zoomSelected = selectedTabId == R.id.rl_tab_zoom;
        wbSelected = selectedTabId == R.id.rl_tab_wb;
    }

    /**
     * Does nothing when the type is unchanged; otherwise it sets the device, stores the type, and
     * refreshes the preview when leaving a manual mode.
     */
    public final void applyWbType(String type) {
        String currentType = CameraSettings.getInstance().getWhiteBalanceType();
        if (!TextUtils.equals(currentType, type)) {
            // 应用
            if (cameraController.cameraDevice != null)
                cameraController.cameraDevice.setWhiteBalance(type);
            CameraSettings.getInstance().prefs.mmkv.putString("KEY_PRO_MODE_WB_TYPE", type);
            if (WbModes.isManual(currentType)) {
                cameraController.refreshPreview();
            }
        }
    }

    /**
     * Manual mode shows the temperature, for example 5500 as "5500K", and returns false; any other
     * type shows its mode icon and returns true.
     */
    public final boolean refreshWbLabel() {
        boolean valid = false;
        String type = CameraSettings.getInstance().getWhiteBalanceType();
        if (TextUtils.equals(type, "manual")) {
            int temp = CameraSettings.getInstance().getWhiteBalanceTemperature();
            wbTab.hideSelectedBg();
            wbTab.setParamValue(temp + "K");
        } else {
            ParamItem wbMode = CameraUtils.findMode(type, WbModes.wbModes);
            wbTab.setIconBelow(wbMode.tabIcon);
            valid = true;
        }
        return valid;
    }

    /**
     * Acts only while the zoom tab is open; for example, index 5 of zoomMaxIndex 10 puts the wheel
     * at the middle.
     */
    public final void refreshZoomValue(int index) {
        if (zoomSelected) {
            float ratio = cameraController.zoomRatioAt(index);
            String zoomText = String.format(Locale.ROOT, "%.1fx", ratio);
            float percent = CropUtil.relativePosition(0, zoomMaxIndex, index);
            views.wheelView.setToPercent(percent);
            views.wheelTitle.setText(zoomText);
        }
    }

    /**
     * Updates the zoom tab's text whether or not the zoom tab is selected.
     */
    public final void refreshZoomLabel(int index) {
        float ratio = cameraController.zoomRatioAt(index);
        String zoomText = String.format(Locale.ROOT, "%.1fx", ratio);
        zoomTab.setParamValue(zoomText);
    }

    public void setOnClickTabListener(Runnable runnable) {
        this.onClickTabListener = runnable;
    }

    public void setOnSelectTabListener(OnSelectTabListener listener) {
        this.onSelectTabListener = listener;
    }

    /**
     * A null panel is ignored and leaves the tab fields as they were.
     */
    public void setProTabPanel(ProTabPanel proTabPanel) {
        if (proTabPanel == null)
            return;
        this.proTabPanel = proTabPanel;
        TabBarViews views = proTabPanel.views;

        // TabBarViews holds the tabs in id order (ev, f, iso, s, wb, zoom) under other names:
        // tabBurst is the EV tab, tabPhoto focus, tabPro ISO, tabSlow shutter, tabTimeLapse white
        // balance and tabVideo zoom.
        this.evTab = views.tabBurst;
        this.isoTab = views.tabPro;
        this.shutterTab = views.tabSlow;
        this.focusTab = views.tabPhoto;
        this.wbTab = views.tabTimeLapse;
        this.zoomTab = views.tabVideo;

        // Every tab click from the tab bar goes to onTabClicked.
        proTabPanel.setOnClickTabListener(this::onTabClicked);
    }

    /**
     * Log mapping from focus distance to wheel fraction, with values above the range clamped. With
     * a range of 10: value 10 gives 1 - log(100) / log(100) = 0 (the "Macro" end), value 0 gives 1
     * (the "∞" end), and value 1 gives 1 - log(10.9) / log(100), about 0.48. A range of 0 yields
     * -1.
     */
    public final float toPercentFromValue(float value) {
        if (cameraController.maxValueRange == 0) {
            return -1;
        }
        double percent = 1.0f - (float) (Math.log(Math.min(value, cameraController.maxValueRange) / cameraController.maxValueRange * 99.0 + 1.0) / Math.log(100));
        return (float) percent;
    }


    /**
     * Only cancels the timer; the stale object stays in hideTimer until scheduleAutoHide replaces
     * it.
     */
    public final void cancelTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    /**
     * Deselects every tab in the tab bar with animation, then resets the id so that all flags
     * become false.
     */
    public final void clearTabSelection() {
        for (ProTabView view : proTabPanel.proTabViewList) {
            view.setSelectedAnimated(false);
        }
        selectedTabId = -1;
        selectedTab = null;

        updateTabFlags();
    }

    /**
     * Also run by the auto-hide timer; it ends by telling the listener that no tab is selected.
     */
    public void hideAll() {
        clearTabSelection();
        hideTabViews();
        CameraUtils.setInvisible(views.rightIcon);
        fadeOutView(views.rightList);
        fadeOutView(views.leftList);

        if (onSelectTabListener != null) {
            onSelectTabListener.onTabSelected(false);
        }
    }

    public interface OnSelectTabListener {
        void onTabSelected(boolean tabSelected);
    }

    /**
     * Switches from auto to manual exposure. It keeps the device's current ISO, or 800 when none
     * is reported, and carries over the current exposure time, so the image does not jump.
     */
    public final void exposureAutoToManual() {
        if (cameraController == null || cameraController.cameraDevice == null)
            return;
        if (cameraController.cameraDevice.isManualExposure()) {
            return;
        }
        boolean supportsIso = cameraController.cameraDevice != null && cameraController.cameraDevice.hasCurrentIso();
        int iso = supportsIso ? cameraController.cameraDevice.getCurrentIso() : 800;
        if (cameraController.cameraDevice != null)
            cameraController.cameraDevice.setManualIso(true, iso);
        CameraSettings.getInstance().setProIso("" + iso);
        isoTab.hideSelectedBg();

        if (cameraController.cameraDevice != null && cameraController.cameraDevice.hasExposureTime()) {
            long exposureTime = cameraController.cameraDevice.getExposureTimeNs();
            cameraController.applyExposureTime(exposureTime);
        } else {
            Log.d("ProPanel", "exposureAutoToManual: 不存在已有的曝光时间设置");
        }
        shutterTab.hideSelectedBg();
        views.leftIcon.setSelected(false);
    }

    /**
     * Stores "auto", turns manual ISO off, and resets exposure to 33333333, about 1/30 s in the
     * nanosecond units that getExposureTimeNs feeds to the same method.
     */
    public final void isoManualToAuto() {
        // 自动iso
        if (cameraController == null || isoController == null)
            return;
        if (CameraSettings.getInstance().isAutoIso()) {
            return;
        }
        CameraSettings.getInstance().prefs.mmkv.putString("KEY_PRO_MODE_ISO", "auto");
        isoController.setManualIso(false, 0);
        isoTab.showSelectedBg();

        cameraController.applyExposureTime(33333333L);
        shutterTab.showSelectedBg();
        views.leftIcon.setSelected(true);
    }

}
