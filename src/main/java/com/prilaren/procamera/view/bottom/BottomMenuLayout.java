/*
 * A bottom menu panel for the camera screen that inflates its sub-panels and ties each option list
 * to the shared CameraSettings singleton. Selections are written to settings and then update the
 * toolbar icons, the lists and the camera. Opening a panel first runs reportMenuClose, which logs
 * what changed in any panel still open and hides all of them; only then is the requested panel
 * made visible. The lastGridMode, lastTimerMode and lastCaptureMode snapshots are taken when a
 * submenu opens and compared when it closes. The camera and mainActivity fields are assigned from
 * outside, so many handlers return early while they are null.
 */
package com.prilaren.procamera.view.bottom;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.MainActivity;
import com.prilaren.procamera.view.FilterMenuLayout;
import com.prilaren.procamera.view.FilterProgressLayout;
import com.prilaren.procamera.view.textview.AppUIBoldTextView;

import app.ui.common.SlideAnimator;
import app.media.recorder.CameraController;
import app.layout.MenuViews;
import app.camera.CameraDevice;
import app.camera.settings.CameraCapabilities;
import app.camera.settings.CameraSettings;
import app.media.util.state.FunctionState;
import app.common.util.CameraUtils;
import app.common.util.EventTracker;
import app.camera.core.ui.menu.option.CaptureOptions;
import app.camera.option.FpsOptions;
import app.camera.core.ui.menu.option.GridOptions;
import app.camera.option.ModeOptions;
import app.camera.core.ui.menu.option.PhotoFormatOptions;
import app.camera.core.ui.menu.option.PhotoSizeOptions;
import app.camera.option.ResolutionOptions;
import app.camera.option.TimerIconOptions;
import app.camera.core.ui.menu.option.ToolbarAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A RelativeLayout that owns every bottom sub-panel; showing a panel makes it visible, and hiding
 * slides the whole panel out, then resets every sub-panel.
 */
public class BottomMenuLayout extends RelativeLayout {

    /**
     * Holds the child views found in the constructor; each one is required, so a missing ID throws
     * before this field is set.
     */
    public MenuViews views;

    // 记录上一个导数页的状态
    public int lastGridMode;
    /**
     * Values captured when the timer and capture submenus open; reportMenuClose compares the
     * current setting against these to decide whether a change event is logged.
     */
    public int lastTimerMode;
    public int lastCaptureMode;

    public CaptureOptions captureMenu;
    public GridOptions gridMenu;
    public TimerIconOptions timerMenu;
    public ToolbarAdapter toolbarAdapter;

    // 拍照分辨率选择适配器
    public PhotoSizeOptions photoSizeMenu;
    // 拍照格式选择适配器
    public PhotoFormatOptions photoFormatMenu;
    // 录像帧率选择适配器
    public FpsOptions frameRateMenu;
    // 录像分辨率选择适配器
    public ResolutionOptions videoSizeMenu;
    // 视频格式选择适配器
    public ModeOptions videoFormatMenu;

    /**
     * Null until initHideAnimation runs after the first layout pass; until then showMenu and
     * reportMenuChanges skip the slide animation.
     */
    public SlideAnimator hideAnimator;

    /**
     * Told true when the panel becomes visible from a hidden state and false after the slide-out
     * animation finishes.
     */
    public OnMenuVisibilityListener visibilityListener;

    public MainActivity mainActivity;
    /**
     * Assigned from outside after construction; list handlers that use it mostly check for null
     * first.
     */
    public CameraController camera;
    public FilterProgressLayout filterProgressLayout;

    /**
     * Run after every show and every reset of the sub-panels, so whatever it refreshes stays in
     * step with panel visibility.
     */
    public Runnable dotUpdater;

    /**
     * Earlier on/off values under keys 1, 3 and 5, compared in reportMenuChanges against
     * straighten, shutter sound and max brightness; a missing key means that toggle is never
     * logged.
     */
    public final Map<Integer, Boolean> dotStates = new HashMap<>();

    public BottomMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's children directly, so the findViewById
        // lookups below can see them.
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_menu, this);
        ImageView ivClose = (ImageView) requireView(R.id.iv_close);
        ImageView ivIconCapture = (ImageView) requireView(R.id.iv_icon_capture);
        ImageView ivIconGrid = (ImageView) requireView(R.id.iv_icon_grid);
        ImageView ivIconTimer = (ImageView) requireView(R.id.iv_icon_timer);
        LinearLayout llFrameRate = (LinearLayout) requireView(R.id.ll_frame_rate);
        LinearLayout llPhotoFormat = (LinearLayout) requireView(R.id.ll_photo_format);
        LinearLayout llPhotoSize = (LinearLayout) requireView(R.id.ll_photo_size);
        LinearLayout llVideoFormat = (LinearLayout) requireView(R.id.ll_video_format);
        LinearLayout llVideoSize = (LinearLayout) requireView(R.id.ll_video_size);
        RelativeLayout rlIconCapture = (RelativeLayout) requireView(R.id.rl_icon_capture);
        RelativeLayout rlIconGrid = (RelativeLayout) requireView(R.id.rl_icon_grid);
        RelativeLayout rlIconTimer = (RelativeLayout) requireView(R.id.rl_icon_timer);
        RelativeLayout rlMenuCapture = (RelativeLayout) requireView(R.id.rl_menu_capture);
        FilterMenuLayout rlMenuFilter = (FilterMenuLayout) requireView(R.id.rl_menu_filter);
        RelativeLayout rlMenuGrid = (RelativeLayout) requireView(R.id.rl_menu_grid);
        RelativeLayout rlMenuMore = (RelativeLayout) requireView(R.id.rl_menu_more);
        RelativeLayout rlMenuPhoto = (RelativeLayout) requireView(R.id.rl_menu_photo);
        RelativeLayout rlMenuTimer = (RelativeLayout) requireView(R.id.rl_menu_timer);
        RelativeLayout rlMenuVideo = (RelativeLayout) requireView(R.id.rl_menu_video);
        RelativeLayout rlMenus = (RelativeLayout) requireView(R.id.rl_menus);
        RecyclerView rvCapture = (RecyclerView) requireView(R.id.rv_capture);
        RecyclerView rvFrameRate = (RecyclerView) requireView(R.id.rv_frame_rate);
        RecyclerView rvGrid = (RecyclerView) requireView(R.id.rv_grid);
        RecyclerView rvMoreFeature = (RecyclerView) requireView(R.id.rv_more_feature);
        RecyclerView rvPhotoFormat = (RecyclerView) requireView(R.id.rv_photo_format);
        RecyclerView rvPhotoSize = (RecyclerView) requireView(R.id.rv_photo_size);
        RecyclerView rvTimer = (RecyclerView) requireView(R.id.rv_timer);
        RecyclerView rvVideoFormat = (RecyclerView) requireView(R.id.rv_video_format);
        RecyclerView rvVideoSize = (RecyclerView) requireView(R.id.rv_video_size);
        AppUIBoldTextView tvToast = (AppUIBoldTextView) requireView(R.id.tv_toast);
        View vLineCapture = requireView(R.id.v_line_capture);
        View vLineGrid = requireView(R.id.v_line_grid);
        View vLineTimer = requireView(R.id.v_line_timer);
        views = new MenuViews(this, ivClose, ivIconCapture, ivIconGrid, ivIconTimer,
                llFrameRate, llPhotoFormat, llPhotoSize, llVideoFormat,
                llVideoSize, rlIconCapture, rlIconGrid, rlIconTimer,
                rlMenuCapture, rlMenuFilter, rlMenuGrid, rlMenuMore,
                rlMenuPhoto, rlMenuTimer, rlMenuVideo, rlMenus,
                rvCapture, rvFrameRate, rvGrid, rvMoreFeature, rvPhotoFormat,
                rvPhotoSize, rvTimer, rvVideoFormat, rvVideoSize, tvToast,
                vLineCapture, vLineGrid, vLineTimer);
        // Binds the @OnClick on the close icon to onClickIvClose; it must follow inflation so the
        // icon exists.
        ButterKnife.bind(this, this);

        // Posted because the menus layout has no height before its first layout pass, and the
        // slide distance is taken from getHeight.
        views.menusLayout.post(this::initHideAnimation);

        photoSizeMenu = new PhotoSizeOptions();
        // Skips work when the tapped size equals the stored one for the current facing; otherwise
        // it stores the size and lets the activity refresh its icons and timelapse size.
        photoSizeMenu.listener = (pos, value) -> {
            if (CameraSettings.getInstance().getPhotoSize(camera.isFrontFacing()) == value) {
                return;
            }

            CameraSettings.getInstance().setPhotoSize(value, camera.isFrontFacing());
            refreshActivity();
        };
        photoSizeMenu.attachTo(views.photoSizeList);


        photoFormatMenu = new PhotoFormatOptions();
        photoFormatMenu.listener = this::onPhotoFormatSelected;
        photoFormatMenu.attachTo(views.photoFormatList);
        updatePhotoFormatState();

        frameRateMenu = new FpsOptions();
        // A value of zero or less is stored as the text default rather than a number;
        // refreshFrameRateList later fails to parse it and falls back to selection 0.
        frameRateMenu.listener = (pos, value) -> {
            if (camera == null)
                return;

            CameraSettings.getInstance().setVideoFps(camera.getCameraId(), value > 0 ? String.valueOf(value) : "default");
            if (mainActivity != null) {
                mainActivity.updateFunctionIcon();
            }
            applyFilterName();
        };
        frameRateMenu.unsupportedListener = (pos, value) -> {
            showToast(R.string.menu_toast_frame_rate_not_supported);
        };
        frameRateMenu.attachTo(views.frameRateList);

        videoSizeMenu = new ResolutionOptions();
        // The order matters: the new size is stored first because refreshFrameRateList reads it to
        // decide which frame rates are enabled, and applyFilterName looks up the profile for that
        // same size.
        videoSizeMenu.listener = (pos, value) -> {
            if (camera == null) {
                return;
            }

            if (CameraSettings.getInstance().getVideoSize(camera.isFrontFacing()) == value)
                return;
            CameraSettings.getInstance().setVideoSize(value, camera.isFrontFacing());
            refreshFrameRateList();
            refreshVideoList();
            if (mainActivity != null) {
                mainActivity.updateFunctionIcon();
            }
            applyFilterName();
        };
        videoSizeMenu.attachTo(views.videoSizeList);


        videoFormatMenu = new ModeOptions();
        // Only stores the format and refreshes nothing else; an unchanged value returns early.
        videoFormatMenu.listener = (pos, value) -> {
            if (CameraSettings.getInstance().getVideoFormat() == value) {
                return;
            }

            CameraSettings.getInstance().setVideoFormat(value);
        };
        videoFormatMenu.attachTo(views.videoFormatList);

        toolbarAdapter = new ToolbarAdapter();
        {
            RecyclerView list = views.toolbarList;
            // Lays out a single horizontal row; removing the item animator makes the
            // notifyItemChanged calls from selectToolbarItem redraw rows without the default
            // change animation.
            list.setLayoutManager(new LinearLayoutManager(list.getContext(), LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(toolbarAdapter);
            list.setItemAnimator(null);
        }

        toolbarAdapter.onGridClick = this::showGridMenu;
        toolbarAdapter.onTimerClick = this::showTimerMenu;
        toolbarAdapter.onCaptureClick = this::showCaptureMenu;
        toolbarAdapter.onSoundToast = () -> {
            showToast(CameraSettings.getInstance().isSoundEnabled() ? R.string.menu_toast_sound_on : R.string.menu_toast_sound_off);
        };
        toolbarAdapter.onSoundChange = this::onSoundChanged;
        toolbarAdapter.onBrightnessChange = this::onBrightnessChanged;
        toolbarAdapter.onOrientationChange = this::onOrientationChanged;

        // Each of the three option lists is set from the stored value before its icon is drawn, so
        // the toolbar state matches settings when the view first appears.
        gridMenu = new GridOptions();
        gridMenu.listener = this::onModeSelected;
        gridMenu.attachTo(views.gridList);
        gridMenu.setSelected(CameraSettings.getInstance().getGridMode(), true);
        updateGridIcon();

        timerMenu = new TimerIconOptions();
        // The new mode is saved before onClickIvClose; while the timer submenu is still visible,
        // that call reopens the more menu through showMenu, whose reportMenuClose then compares
        // the saved value with lastTimerMode.
        timerMenu.listener = (pos, value) -> {
            CameraSettings.getInstance().setTimerMode(value);
            onClickIvClose();
            updateTimerIcon();
        };
        timerMenu.attachTo(views.timerList);
        timerMenu.setSelected(CameraSettings.getInstance().getTimerMode(), true);
        updateTimerIcon();

        captureMenu = new CaptureOptions();
        // Follows the same save-then-close order as the timer list, so the capture change is
        // logged against lastCaptureMode before the panel is hidden.
        captureMenu.listener = (pos, value) -> {
            CameraSettings.getInstance().setCapture(value);
            onClickIvClose();
            updateCaptureIcon();

            // Values 1 and 2 each show a matching explanatory toast; value 0 and any other value
            // show none.
            if (value == 1) {
                showToast(R.string.menu_toast_capture_voice_key);
            } else if (value == 2) {
                showToast(R.string.menu_toast_capture_touch);
            }
        };
        captureMenu.attachTo(views.captureList);
        captureMenu.setSelected(CameraSettings.getInstance().getCapture(), true);
        updateCaptureIcon();
    }

    // Looks up a view of the inflated layout and fails with its resource name when it is missing
    private View requireView(int id) {
        View view = findViewById(id);
        if (view == null) {
            // Reports the resource name rather than the raw integer, so the message says which
            // view the layout lacks.
            throw new NullPointerException("Missing required view with ID: ".concat(getResources().getResourceName(id)));
        }
        return view;
    }

    /**
     * A null menu is ignored. Otherwise all panels are reset and logged first, and then only the
     * requested one is shown, so at most one sub-panel is visible after this call.
     */
    public final void showMenu(View menu) {
        if (menu == null) {
            return;
        }

        reportMenuClose();

        // The filter panel also scrolls to its selected filter. The plain scroll always runs, but
        // centering runs only when the list is non-empty and the index is in range; an index of -1
        // is not centered.
        if (menu instanceof FilterMenuLayout) {
            FilterMenuLayout filterMenu = (FilterMenuLayout) menu;
            filterMenu.setVisibility(View.VISIBLE);

            if (filterMenu.filterAdapter != null) {
                filterMenu.views.primaryList.scrollToPosition(filterMenu.filterAdapter.getSelectedIndex());
            }

            if (filterMenu.filterAdapter != null && filterMenu.filterAdapter.getItemCount() > 0) {
                int index = filterMenu.filterAdapter.getSelectedIndex();
                if (index >= 0 && index < filterMenu.filterAdapter.getItemCount()) {
                    CameraUtils.scrollAndCenter(filterMenu.views.primaryList, index, true, 0);
                }
            }

        } else {
            menu.setVisibility(View.VISIBLE);
        }

        if (dotUpdater != null) {
            dotUpdater.run();
        }

        // The slide-in and the listener call run only when the whole panel was hidden; switching
        // between panels while it is shown just swaps visibility.
        if (!isMenuShown()) {
            setVisibility(View.VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(true);
            }
            if (hideAnimator != null) {
                hideAnimator.show(views.menusLayout);
            }
        }
    }

    /**
     * The snapshot is taken after showMenu, because showMenu's reportMenuClose would otherwise
     * compare against the snapshot of this opening.
     */
    public void showGridMenu() {
        showMenu(views.gridMenuLayout);
        lastGridMode = CameraSettings.getInstance().getGridMode();
        // Grid modes 4-6 are reported as mode 3
        if (lastGridMode == 4 || lastGridMode == 5 || lastGridMode == 6) {
            lastGridMode = 3;
        }
        EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "网格_点击", "1.0");
    }

    public void showTimerMenu() {
        showMenu(views.timerMenuLayout);
        lastTimerMode = CameraSettings.getInstance().getTimerMode();
    }

    public void showCaptureMenu() {
        showMenu(views.captureMenuLayout);
        lastCaptureMode = CameraSettings.getInstance().getCapture();
    }

    /**
     * Sets the text, then fades the toast in; hideProgress cancels that fade and sets the alpha to
     * 0.
     */
    public final void showToast(int resId) {
        views.toastView.setText(resId);
        CameraUtils.fadeIn(views.toastView);
    }

    public final void refreshActivity() {
        if (mainActivity != null) {
            mainActivity.updateFunctionIcon();
            mainActivity.saveTimelapseSize();
        }
    }

    /**
     * Finds the profile string for the stored video size of the current facing, stores it under
     * the camera ID, then asks the activity to reapply camera settings. It returns silently if the
     * activity, the camera, the profile map or the entry for that size is missing.
     */
    public final void applyFilterName() {
        if (mainActivity == null)
            return;

        if (camera != null) {
            int sizeIndex = CameraSettings.getInstance().getVideoSize(camera.isFrontFacing());
            Map<Integer, String> map = mainActivity.getActiveVideoProfiles();
            if (map == null) return;
            String size = map.get(sizeIndex);
            if (size == null) return;
            CameraSettings.getInstance().setKeyedString(camera.getCameraId(), size);
            mainActivity.applyCameraSettings(true);
        }
    }

    @OnClick(R.id.iv_close)
    public void onClickIvClose() {
        // From a grid, timer or capture submenu this goes back to the more menu; from any other
        // state it hides the whole panel and logs toggle changes.
        if (hasOpenSubMenu()) {
            showMenu(views.moreMenuLayout);
        } else {
            reportMenuChanges();
        }
    }

    /**
     * Mode 0, or a mode with no entry in ICONS, falls back to the default selector drawable; the
     * icon layout is marked selected for any nonzero mode.
     */
    public final void updateCaptureIcon() {
        int capture = CameraSettings.getInstance().getCapture();
        Integer icon;
        int iconRes;
        if (capture != 0 && (icon = CaptureOptions.ICONS.get(CameraSettings.getInstance().getCapture())) != null) {
            iconRes = icon;
        } else {
            iconRes = 0;
        }
        views.iconCapture.setImageResource(iconRes == 0 ? R.drawable.selector_more_icon_capture : iconRes);
        views.captureIconLayout.setSelected(CameraSettings.getInstance().getCapture() != 0);
        // Redraws the toolbar row whose item is 4; the grid and timer icon methods use 0 and 2 in
        // the same way.
        selectToolbarItem(4);
    }

    public final void updateGridIcon() {
        int gridMode = CameraSettings.getInstance().getGridMode();
        Integer icon;
        int iconRes;
        if (gridMode != 0 && (icon = GridOptions.ICONS.get(gridMode)) != null) {
            iconRes = icon;
        } else {
            iconRes = 0;
        }
        views.iconGrid.setImageResource(iconRes == 0 ? R.drawable.selector_more_icon_grid : iconRes);
        views.gridIconLayout.setSelected(CameraSettings.getInstance().getGridMode() != 0);
        selectToolbarItem(0);
    }

    /**
     * Rebuilds the lists from the current camera and activity data, then lets the toolbar redraw
     * its decorations.
     */
    public void refreshMenus() {
        refreshAllLists();
        if (toolbarAdapter != null) {
            toolbarAdapter.refreshDecorations();
        }
    }

    /**
     * Linear search for the first toolbar item equal to what, skipping null entries. For example,
     * with items [0, 2, 4] a call with 4 refreshes index 2, and a call with 3 refreshes nothing.
     */
    public final void selectToolbarItem(int what) {
        if (toolbarAdapter != null) {
            int index = -1;
            for (int k = 0; k < toolbarAdapter.items.size(); k++) {
                Integer item = toolbarAdapter.items.get(k);
                if (item != null && item == what) {
                    index = k;
                    break;
                }
            }
            if (index != -1) {
                toolbarAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Same fallback as the capture icon, but the timer icons are looked up in iconMap.
     */
    public final void updateTimerIcon() {
        int timerMode = CameraSettings.getInstance().getTimerMode();
        Integer icon;
        int iconRes;
        if (timerMode != 0 && (icon = TimerIconOptions.iconMap.get(timerMode)) != null) {
            iconRes = icon;
        } else {
            iconRes = 0;
        }
        views.iconTimer.setImageResource(iconRes == 0 ? R.drawable.selector_more_icon_timer : iconRes);
        views.timerIconLayout.setSelected(CameraSettings.getInstance().getTimerMode() != 0);
        selectToolbarItem(2);
    }

    public interface OnMenuVisibilityListener {
        void onVisibilityChanged(boolean shown);
    }

    public boolean isMoreMenuVisible() {
        return views.moreMenuLayout.getVisibility() == VISIBLE;
    }

    /**
     * True while any of the grid, timer or capture submenus is visible; the close button uses this
     * to decide whether to go back or hide the whole panel.
     */
    public boolean hasOpenSubMenu() {
        return views.gridMenuLayout.getVisibility() == VISIBLE
            || views.timerMenuLayout.getVisibility() == VISIBLE
            || views.captureMenuLayout.getVisibility() == VISIBLE;
    }

    public boolean isMenuShown() {
        return getVisibility() == VISIBLE;
    }

    public boolean isPreviewMenuVisible() {
        return views.photoMenuLayout.getVisibility() == VISIBLE || views.videoMenuLayout.getVisibility() == VISIBLE;
    }

    /**
     * Must run before the panels are hidden, because each event check depends on which submenu is
     * still visible. Afterwards every panel, including the filter panel and its progress, is set
     * INVISIBLE.
     */
    public final void reportMenuClose() {
       if (views.gridMenuLayout.getVisibility() == VISIBLE) {
           int currentMode = CameraSettings.getInstance().getGridMode();
           // Mode is folded the same way as in showGridMenu, so the two values compared here are
           // on the same scale.
           if (currentMode == 4 || currentMode == 5 || currentMode == 6) {
               currentMode = 3;
           }
           if (lastGridMode != currentMode) {
               if (currentMode == 0) {
                   EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "网格_关闭", "1.0");
               } else if (currentMode == 1) {
                   EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "网格_井", "1.0");
               } else if (currentMode == 2) {
                   EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "网格_phi3", "1.0");
               } else if (currentMode == 3) {
                   EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "网格_黄金比例", "1.0");
               }
           }
       }
        if (views.timerMenuLayout.getVisibility() == VISIBLE) {
            boolean currentOff = CameraSettings.getInstance().getTimerMode() == 0;
            boolean lastOff = lastTimerMode == 0;
            // Only a switch between off and on is logged; moving from one nonzero timer mode to
            // another logs nothing.
            if (currentOff ^ lastOff) {
                if (currentOff) {
                    //选择了关闭
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "倒数定时_关闭", "1.0");
                } else {
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "倒数定时_打开", "1.0");
                }
            }
        }

        if (views.captureMenuLayout.getVisibility() == VISIBLE) {
            int currentMode = CameraSettings.getInstance().getCapture();
            // Any change of value is compared, but only the values 0, 1 and 2 have an event to
            // log.
            if (lastCaptureMode != currentMode) {
                if (currentMode == 0) {
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "触摸拍摄_关闭", "1.0");
                } else if (currentMode == 1) {
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "触摸拍摄_音量键", "1.0");
                } else if (currentMode == 2) {
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "触摸拍摄_触屏", "1.0");
                }
            }
        }

        views.photoMenuLayout.setVisibility(INVISIBLE);
        views.videoMenuLayout.setVisibility(INVISIBLE);
        views.moreMenuLayout.setVisibility(INVISIBLE);
        views.gridMenuLayout.setVisibility(INVISIBLE);
        views.timerMenuLayout.setVisibility(INVISIBLE);
        views.captureMenuLayout.setVisibility(INVISIBLE);
        views.filterMenuLayout.hideProgress();
        views.filterMenuLayout.setVisibility(INVISIBLE);

        hideProgress();

        if (dotUpdater != null) {
            dotUpdater.run();
        }
    }

    /**
     * Also runs the progress layout's showListener after hiding it. The toast's fade is cancelled
     * and its alpha set to 0, so a pending fade-in cannot bring it back.
     */
    public final void hideProgress() {
        if (filterProgressLayout != null) {
            filterProgressLayout.setVisibility(INVISIBLE);
            if (filterProgressLayout.showListener != null) {
                filterProgressLayout.showListener.run();
            }
        }

        views.toastView.animate().cancel();
        views.toastView.setAlpha(0);
    }

    public void initHideAnimation() {
        // Uses the measured height as the slide distance with a duration of 130 ms;
        // shownTranslation 0 leaves the panel in its laid-out position when shown.
        int y = views.menusLayout.getHeight();
        SlideAnimator animator = new SlideAnimator(y, 130L);
        animator.shownTranslation = 0;
        // The reset and the visibility listener wait for the slide-out to finish, so the panels
        // stay visible while they move off screen.
        animator.onHidden = () -> {
            reportMenuClose();
            setVisibility(INVISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(false);
            }
        };
        this.hideAnimator = animator;
    }

    /**
     * Saves the grid mode before closing so the close is logged against the new value, then has
     * the preview view redraw with the new mode.
     */
    public void onModeSelected(int pos, Integer value) {
        CameraSettings.getInstance().setGridMode(value);
        onClickIvClose();
        if (mainActivity != null) {
            mainActivity.cameraPreview.previewView.invalidate();
        }
        updateGridIcon();
    }

    public void onSoundChanged() {
        if (mainActivity != null) {
            mainActivity.cameraPreview.previewView.invalidate();
        }
    }

    public void onBrightnessChanged() {
        showToast(CameraSettings.getInstance().isMaxBrightness() ?
                R.string.menu_toast_bright_on : R.string.menu_toast_bright_off);
        if (mainActivity != null) {
            mainActivity.applyScreenBrightness();
        }
    }

    /**
     * The screen-fit setting goes straight to setRequestedOrientation, so it must hold an Android
     * screen orientation value.
     */
    public void onOrientationChanged() {
        if (mainActivity != null) {
            mainActivity.setRequestedOrientation(CameraSettings.getInstance().getScreenFit());
        }
    }

    /**
     * Rebuilds the photo size list from the active sizes, in CameraSettings.currentOrder(),
     * keeping only types with a non-empty size list. The video size list keeps videoSizeIds
     * entries that have a profile. Both select the stored value for the current facing, and the
     * frame rate and video format lists are then rebuilt.
     */
    public final void refreshAllLists() {
        if (camera != null) {
            Map<Integer, List<CameraDevice.VideoSize>> sizeMap = mainActivity.getActivePhotoSizes();
            if (sizeMap != null && photoSizeMenu != null) {
                photoSizeMenu.items = new ArrayList<>();
                for (int type : CameraSettings.currentOrder()) {
                    List<CameraDevice.VideoSize> sizes = sizeMap.get(type);
                    if (sizes != null && !sizes.isEmpty()) {
                        photoSizeMenu.items.add(type);
                    }
                }
                photoSizeMenu.notifyDataSetChanged();
                photoSizeMenu.selected = CameraSettings.getInstance().getPhotoSize(camera.isFrontFacing());
            }
        }
        updatePhotoFormatState();

        if (camera != null && mainActivity != null) {
            Map<Integer, String> activeVideoMap = mainActivity.getActiveVideoProfiles();
            if (activeVideoMap != null && videoSizeMenu != null) {
                videoSizeMenu.items = new ArrayList<>();
                for (int type : CameraSettings.videoSizeIds) {
                    if (activeVideoMap.get(type) != null) {
                        videoSizeMenu.items.add(type);
                    }
                }
                videoSizeMenu.notifyDataSetChanged();
                videoSizeMenu.selected = CameraSettings.getInstance().getVideoSize(camera.isFrontFacing());
            }
        }
        refreshFrameRateList();
        refreshVideoList();
    }

    /**
     * Does nothing when the panel is already hidden, so no toggle events are logged.
     */
    public void hideIfShown() {
        if (isMenuShown()) {
            reportMenuChanges();
        }
    }

    public void reportMenuChanges() {
        // Each toggle is logged only when an earlier value was recorded under its key and differs
        // from the current setting; for example, key 3 holding false with sound now enabled logs
        // one sound-on event.
        if (isMoreMenuVisible() && dotStates != null) {
            Boolean oldValue = dotStates.get(1);
            boolean newValue = CameraSettings.getInstance().isStraighten();
            if (oldValue != null && oldValue != newValue) {
                if (newValue) {
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "水平仪_打开", "1.0");
                } else {
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "水平仪_关闭", "1.0");
                }
            }

            oldValue = dotStates.get(3);
            newValue = CameraSettings.getInstance().isSoundEnabled();
            if (oldValue != null && oldValue != newValue) {
                if (newValue) {
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "快门声音_打开", "1.0");
                } else {
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "快门声音_关闭", "1.0");
                }
            }

            oldValue = dotStates.get(5);
            newValue = CameraSettings.getInstance().isMaxBrightness();
            if (oldValue != null && oldValue != newValue) {
                if (newValue) {
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "最大亮度_打开", "1.0");
                } else {
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "最大亮度_关闭", "1.0");
                }
            }
        }

        // When shown, the reset and visibility callback are left to the animator's onHidden; when
        // already hidden, the reset runs right away.
        if (isMenuShown()) {
            hideProgress();

            if (hideAnimator != null) {
                hideAnimator.hide(views.menusLayout);
            }
        } else {
            reportMenuClose();
        }
    }

    /**
     * A null layout is ignored; otherwise the filter panel shares it and shows a failure toast
     * when a filter download fails.
     */
    public void setFilterProgressLayout(FilterProgressLayout fpl) {
        if (fpl == null)
            return;

        this.filterProgressLayout = fpl;
        views.filterMenuLayout.setFilterProgressLayout(fpl);
        views.filterMenuLayout.setOnFailToastListener(() -> showToast(R.string.menu_toast_filter_download_fail));
    }


    public void setOnShowMenuListener(OnMenuVisibilityListener mOnShowMenuListener) {
        visibilityListener = mOnShowMenuListener;
    }


    /**
     * The format list depends on facing, so it must be rebuilt after a camera switch or a video
     * size change.
     */
    public final void refreshVideoList() {
        if (videoFormatMenu == null || camera == null) {
            return;
        }

        videoFormatMenu.items = CameraSettings.getAvailableVideoFormats(camera.isFrontFacing());
        videoFormatMenu.notifyDataSetChanged();
        videoFormatMenu.setSelected(CameraSettings.getInstance().getVideoFormat(), true);
    }

    /**
     * Entries of zero or less always stay and are always enabled. A positive rate stays only if at
     * least one size from videoSizeIds that the device lists for this facing supports it, and it
     * is enabled only when the currently selected resolution supports it. So a rate supported by
     * some other size still appears in the list but is marked false in enabled.
     */
    public final void refreshFrameRateList() {
        if (frameRateMenu == null || camera == null) {
            return;
        }

        boolean front = camera.isFrontFacing();
        Point resolution = CameraSettings.resolutionOf(CameraSettings.getInstance().getVideoSize(front));
        frameRateMenu.items = new ArrayList<>();
        for (int fps : CameraSettings.fpsValues) {
            if (fps > 0) {
                // Only keep a frame rate that one of the listed video sizes supports
                CameraCapabilities capabilities = CameraCapabilities.InstanceHolder.INSTANCE;
                List<CameraDevice.VideoSize> sizes = front ? capabilities.frontSizes : capabilities.backSizes;
                ArrayList<CameraDevice.VideoSize> videoSizes = new ArrayList<>();
                for (int videoSize : CameraSettings.videoSizeIds) {
                    Point point = CameraSettings.resolutionOf(videoSize);
                    // Only the first device size with the same width and height is taken for each
                    // ID; IDs with no match add nothing.
                    for (CameraDevice.VideoSize size : sizes) {
                        if (size.width == point.x && size.height == point.y) {
                            videoSizes.add(size);
                            break;
                        }
                    }
                }
                if (!CameraDevice.CameraCapabilities.containsFrameRate(videoSizes, fps)) {
                    continue;
                }
            }
            frameRateMenu.items.add(fps);
        }
        // The enabled array is built at the same length as items, so both can be indexed by one
        // position.
        if (frameRateMenu.items.size() > 0) {
            frameRateMenu.enabled = new boolean[frameRateMenu.items.size()];
            int count = frameRateMenu.items.size();
            for (int k = 0; k < count; k++) {
                Integer value = frameRateMenu.items.get(k);
                if (value <= 0) {
                    frameRateMenu.enabled[k] = true;
                } else {
                    frameRateMenu.enabled[k] = CameraCapabilities.InstanceHolder.INSTANCE.hasSize(front, resolution.x, resolution.y, value);
                }
            }
        }
        frameRateMenu.notifyDataSetChanged();

        // A stored number such as "30" selects 30; the text default fails to parse, and the catch
        // then selects 0, the entry for zero or less.
        String savedFps = CameraSettings.getInstance().getVideoFps(camera.getCameraId());
        int selected;
        try {
            selected = Integer.parseInt(savedFps);
        } catch (Exception e) {
            e.printStackTrace();
            selected = 0;
        }
        frameRateMenu.selected = selected;
    }

    public void setOnUpdateDotListener(Runnable dotListener) {
        dotUpdater = dotListener;
    }

    /**
     * The value is written under the key photoFormat in the settings store. Formats 2 and 3 form
     * one group, and the camera is reopened only when the choice crosses between that group and
     * the others; moving from 2 to 3 reopens nothing.
     */
    public void onPhotoFormatSelected(int pos, Integer value) {
        int oldFormat = CameraSettings.getInstance().getPhotoFormat();
        if (oldFormat == value) {
            return;
        }

        CameraSettings.getInstance().prefs.mmkv.putInt("photoFormat", value);
        boolean oldIsLiving = oldFormat == 2 || oldFormat == 3;
        boolean newIsLiving = value == 2 || value == 3;
        if (oldIsLiving ^ newIsLiving) {
            if (camera != null) {
                camera.reopenCamera();
            }
        }
    }

    /**
     * When slow shutter is active the format row is GONE, taking up no space, but the list
     * selection is still synced to the stored format.
     */
    public final void updatePhotoFormatState() {
        views.photoFormatLayout.setVisibility(FunctionState.getInstance().isSlowShutter() ? GONE : VISIBLE);
        if (photoFormatMenu != null) {
            photoFormatMenu.setSelected(CameraSettings.getInstance().getPhotoFormat(), true);
        }
    }

}
