/*
 * Connects the main camera screen's buttons and masks to their click and touch handlers, and
 * undoes those connections later. The constructor looks up each required view in the source
 * hierarchy and keeps it in a field. It then attaches a listener whose body works directly on the
 * target activity, its camera controller, the bottom menu, flash settings stored in MMKV and
 * analytics events. Most click handlers first close any open panels with hideAllPanels before
 * acting. unbind is meant to be called once after construction: it detaches every listener and
 * clears the fields, and a second call throws.
 */
package com.prilaren.procamera;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.setting.SettingPageLayout;
import com.prilaren.procamera.setting.view.CameraSizeLayout;
import com.prilaren.procamera.view.bottom.BottomMenuLayout;
import com.tencent.mmkv.MMKV;

import app.common.text.util.StringUtil;
import app.camera.orientation.GalleryState;
import app.pro.camera.SoundManager;
import app.camera.core.device.DeviceInfo;
import app.pro.camera.function.state.ModeState;
import app.media.recorder.CameraController;
import app.media.recorder.ControlCallback;
import app.media.recorder.RemoveOverlayTask;
import app.ui.common.ResolutionSettings;
import app.camera.settings.CameraSettings;
import app.common.util.CameraUtils;
import app.common.util.EventTracker;
import app.media.util.state.FunctionState;
import app.pro.camera.util.SettingCallback;
import app.device.ThreadUtil;
import app.device.Throttle;
import app.device.ToastUtil;
import app.core.camera.util.screen.ScreenUtil;
import app.ui.widget.RevealLayout;

import java.io.IOException;

/**
 * Butter Knife style binding object: the activity field doubles as the marker that the bindings
 * are still live, and unbind checks it.
 */
public class MainActivity_ViewBinding implements Unbinder {
   public MainActivity activity;

   /**
    * Each view field is set once in the constructor and kept only so that unbind can remove its
    * listener and drop the reference.
    */
   public View bottomMenuMaskView;
   public View lockScreenButton;
   public View videoPauseButton;
   public View videoCaptureButton;
   public View flashButton;
   public View switchCameraButton;
   public View sizeButton;
   public View filterButton;
   public View moreButton;
   public View settingButton;
   public View shutterButton;
   public View albumButton;
   public View functionButton;
   public View functionParamLayout;
   public View touchMaskView;

   /**
    * Every id must exist under source, because Utils.findRequiredView throws when a view is
    * missing; the description string is used in that error. The lint suppression covers the touch
    * listener attached at the end, which never calls performClick.
    */
   @SuppressLint("ClickableViewAccessibility")
   public MainActivity_ViewBinding(final MainActivity target, View source) {
      this.activity = target;

      // Tapping the mask that lies over the bottom menu only closes that menu through
      // onClickIvClose; no panels are hidden first.
      View view = Utils.findRequiredView(source, R.id.v_touch_mask_bottom_menu, "method 'onClickVTouchMaskBottomMenu'");
      this.bottomMenuMaskView = view;
      // Butter Knife's DebouncingOnClickListener ignores a second click until the main thread
      // posts its re-enable, so a fast double tap runs doClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View click) { target.binding.bottomMenu.onClickIvClose(); }
      });

      view = Utils.findRequiredView(source, R.id.iv_lock_screen, "method 'onClickIvLockScreen'");
      this.lockScreenButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View click) {
            MainActivity activity = target;
            activity.hideAllPanels();
            activity.binding.bottomMenu.reportMenuChanges();
            // Toggles the hide-all flag; the button's selected state mirrors the new value, and
            // updateViewVisibility applies it to the screen.
            activity.animateHiddenViews = !activity.animateHiddenViews;
            activity.binding.ivLockScreen.setSelected(activity.animateHiddenViews);
            activity.updateViewVisibility();
            // The event label is chosen from the state after the toggle.
            if (activity.animateHiddenViews) {
               EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "隐藏所有_隐藏", "1.1");
            } else {
               EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "隐藏所有_显示", "1.1");
            }
         }
      });

      view = Utils.findRequiredView(source, R.id.iv_video_pause, "method 'onClickIvVideoPause'");
      this.videoPauseButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View click) {
            MainActivity activity = target;
            // The label is picked from the paused state before this tap changes it.
            if (activity.cameraPreview.isVideoPaused()) {
               EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "video_点击继续", "1.0");
            } else {
               EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "video_点击暂停", "1.0");
            }

            CameraController camera = activity.cameraPreview;

            // MediaRecorder.pause and resume exist only from API 24 (Android N), so older devices
            // just log and leave recording untouched.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
               Log.e("Preview", "pauseVideo called but requires Android N");
            } else if (camera.isVideoRecording()) {
               // On resume a new segment starts, so its start time is reset; the time spent paused
               // is never added to recordedMillis.
               if (camera.videoPaused) {
                  camera.mediaRecorder.resume();
                  camera.videoPaused = false;

                  camera.segmentStartTime = System.currentTimeMillis();
               } else {
                  // On pause the running segment's length is added to the total, e.g. a segment
                  // started at 10,000 ms and paused at 13,500 ms adds 3,500 ms.
                  camera.mediaRecorder.pause();
                  camera.videoPaused = true;

                  long delta = System.currentTimeMillis() - camera.segmentStartTime;
                  camera.recordedMillis += delta;
               }
            } else {
               Log.e("Preview", "pauseVideo called but not video recording");
            }

            // Runs on every path, including the logged failures, so the button always shows the
            // controller's current paused state.
            activity.binding.ivVideoPause.setSelected(activity.cameraPreview.isVideoPaused());
         }
      });

      view = Utils.findRequiredView(source, R.id.iv_video_capture, "method 'onClickIvVideoCapture'");
      this.videoCaptureButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View click) {
            MainActivity activity = target;
            // Taps under the same key within 500 ms of each other are dropped before anything is
            // logged or played.
            if (Throttle.isThrottledFor("onClickIvVideoCapture", 500L)) return;
            EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "video_录制中_点击拍摄", "1.0");
            SoundManager.getInstance().play(R.raw.shutter);
            // The flag is raised before the capture starts, and clearCameraFlag is posted to run
            // 500 ms later, matching the throttle window.
            activity.cameraInterface.shutterState.shutterPressed = true;
            ThreadUtil.postDelayed(() -> activity.clearCameraFlag(), 500L);
            activity.onShutterClick(true);
         }
      });

      view = Utils.findRequiredView(source, R.id.iv_flash, "method 'onClickIvFlash'");
      this.flashButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View click) {
            MainActivity activity = target;
            activity.hideAllPanels();
            activity.binding.bottomMenu.hideIfShown();
            // The flash mode lives in MMKV under flashMode; 0 is the default when nothing has been
            // stored.
            MMKV mmkv = CameraSettings.getInstance().prefs.mmkv;
            int mode = mmkv.getInt("flashMode", 0);
            int idx = -1;
            // Finds the stored mode's position in the current cycle order and steps to the next
            // entry, wrapping round. For example, with an order of {0, 3, 1} and a stored 1, idx
            // is 2, so (2 + 1) % 3 = 0 picks mode 0.
            int[] order = CameraSettings.currentOrder();
            for (int j = 0; j < order.length; j++) {
               if (mode == order[j]) {
                  idx = j;
                  break;
               }
            }
            // A mode missing from the order, or an empty order, leaves idx at -1 and resets to 0,
            // so the modulo never divides by zero.
            if (idx != -1) mode = order[(idx + 1) % order.length];
            else mode = 0;
            // The new mode is saved before it is applied, so the preference changes even when the
            // camera is not updated below.
            CameraSettings.getInstance().prefs.mmkv.putInt("flashMode", mode);

            CameraController camera = activity.cameraPreview;
            String value = CameraSettings.flashModeName(mode);
            // The camera receives the new flash value unless its phase is 2 outside video mode;
            // the icon and toast still update in both cases.
            if (camera.phase != 2 || camera.isVideo) {
               camera.updateFlash(value, true);
            }

            activity.updateFlashIcon();
            // Only modes 0 to 3 set a toast text; any other value keeps the previous text, yet it
            // is still faded in.
            if (mode == 0) {
               activity.binding.tvFlashToast.setText(R.string.toast_flash_off);
            } else if (mode == 1) {
               activity.binding.tvFlashToast.setText(R.string.toast_flash_on);
            } else if (mode == 2) {
               activity.binding.tvFlashToast.setText(R.string.toast_flash_torch);
            } else if (mode == 3) {
               activity.binding.tvFlashToast.setText(R.string.toast_flash_auto);
            }
            CameraUtils.fadeIn(activity.binding.tvFlashToast);
         }
      });

      view = Utils.findRequiredView(source, R.id.iv_switch, "method 'onClickIvSwitch'");
      this.switchCameraButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View click) {
            MainActivity activity = target;
            activity.hideAllPanels();
            activity.binding.bottomMenu.hideIfShown();

            CameraController.OpenState opening = CameraController.OpenState.CAMERAOPENSTATE_OPENING;
            // Ignored while a camera is still opening, so a close cannot overlap an open in
            // progress.
            if (activity.cameraPreview.openState == opening) return;
            if (activity.cameraPreview.isCameraAvailable()) {
               int nextCameraId;
               // With no device open, the cycle starts from the interface's camera id; otherwise
               // it starts from the id last requested from the controller.
               if (activity.cameraPreview.cameraDevice == null) {
                  nextCameraId = activity.cameraInterface.cameraId;
               } else {
                  nextCameraId = activity.cameraPreview.getRequestedCameraId();
               }
               if (activity.cameraPreview.isCameraAvailable()) {
                  if (activity.isMultiCamEnabled()) {
                     // The type of the current id picks which group's first id to use next, so
                     // the groups take turns. Ordinal 0 (back) goes to the front list, then the
                     // external list. Ordinal 1 (front) goes to the external list, then the back
                     // list. Any other ordinal goes to the back list, then the front list. If both
                     // lists are empty, nextCameraId stays as it was.
                     switch (activity.cameraPreview.cameraManager.getFacing(nextCameraId).ordinal()) {
                        case 0:
                           if (activity.frontCameraIds.size() > 0)
                              nextCameraId = activity.frontCameraIds.get(0);
                           else if (activity.externalCameraIds.size() > 0)
                              nextCameraId = activity.externalCameraIds.get(0);
                           break;
                        case 1:
                           if (activity.externalCameraIds.size() > 0)
                              nextCameraId = activity.externalCameraIds.get(0);
                           else if (activity.backCameraIds.size() > 0)
                              nextCameraId = activity.backCameraIds.get(0);
                           break;
                        default:
                           if (activity.backCameraIds.size() > 0)
                              nextCameraId = activity.backCameraIds.get(0);
                           else if (activity.frontCameraIds.size() > 0)
                              nextCameraId = activity.frontCameraIds.get(0);
                           break;
                     }
                  } else {
                     // Without multi-camera support, ids simply cycle by count, e.g. with 3
                     // cameras id 2 wraps to 0.
                     int cameraNum = activity.cameraPreview.cameraManager.getCameraCount();
                     nextCameraId = (nextCameraId + 1) % cameraNum;
                  }
               }

               // Drop pending preview callbacks and remove the overlay view on the UI thread
               if (activity.isMultiCamEnabled()) {
                  CameraController camera = activity.cameraPreview;
                  camera.handler.removeCallbacksAndMessages(null);
                  camera.cameraInterface.activity.runOnUiThread(new RemoveOverlayTask(camera));
               }

               // The switching flag is raised before the close starts.
               activity.cameraInterface.setSwitching(true);
               CameraController camera = activity.cameraPreview;
               int cameraId = 0;
               // An out-of-range id, such as -1 or one equal to the camera count, falls back to
               // camera 0.
               if (nextCameraId >= 0 && nextCameraId < camera.cameraManager.getCameraCount()) {
                  cameraId = nextCameraId;
               }
               if (camera.openState != opening && camera.isCameraAvailable()) {
                  // The next id travels in the ControlCallback handed to closeCamera; nothing here
                  // opens a camera directly.
                  camera.closeCamera(true, new ControlCallback(camera, cameraId));
               }
            }
         }
      });

      view = Utils.findRequiredView(source, R.id.iv_size, "method 'onClickIvSize'");
      this.sizeButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View click) {
            MainActivity activity = target;
            activity.hideAllPanels();
            BottomMenuLayout bottomMenu = activity.binding.bottomMenu;
            // A tap while the size menu shows goes to reportMenuChanges instead of reopening the
            // menu; otherwise the video or photo menu is chosen from the current function state.
            if (bottomMenu.isPreviewMenuVisible()) {
               bottomMenu.reportMenuChanges();
            } else if (FunctionState.getInstance().isVideo()) {
               bottomMenu.showMenu(bottomMenu.views.videoMenuLayout);
            } else {
               bottomMenu.showMenu(bottomMenu.views.photoMenuLayout);
            }
         }
      });

      view = Utils.findRequiredView(source, R.id.iv_filter, "method 'onClickIvFilter'");
      this.filterButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View click) {
            MainActivity activity = target;
            activity.hideAllPanels();
            BottomMenuLayout bottomMenu = activity.binding.bottomMenu;
            // Same toggle as the size button, but the analytics event is logged only when the
            // filter menu is opened.
            if (bottomMenu.views.filterMenuLayout.getVisibility() == View.VISIBLE) {
               bottomMenu.reportMenuChanges();
            } else {
               bottomMenu.showMenu(bottomMenu.views.filterMenuLayout);
               EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "滤镜_点击", "1.0");
            }
         }
      });

      view = Utils.findRequiredView(source, R.id.iv_more, "method 'onClickIvMore'");
      this.moreButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View click) {
            MainActivity activity = target;
            activity.hideAllPanels();
            BottomMenuLayout bottomMenu = activity.binding.bottomMenu;
            // An open sub-menu counts as the more menu being shown, so the tap goes to
            // reportMenuChanges rather than stacking the menu again.
            if (bottomMenu.isMoreMenuVisible() || bottomMenu.hasOpenSubMenu()) {
               bottomMenu.reportMenuChanges();
            } else {
               bottomMenu.showMenu(bottomMenu.views.moreMenuLayout);
               // Dot states are rebuilt from the current settings every time the menu opens, under
               // keys 1, 3 and 5, so stale entries never survive.
               bottomMenu.dotStates.clear();
               bottomMenu.dotStates.put(1, CameraSettings.getInstance().isStraighten());
               bottomMenu.dotStates.put(3, CameraSettings.getInstance().isSoundEnabled());
               bottomMenu.dotStates.put(5, CameraSettings.getInstance().isMaxBrightness());
               EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "更多_点击", "1.0");
            }
         }
      });
      
      view = Utils.findRequiredView(source, R.id.iv_setting, "method 'onClickIvSetting'");
      this.settingButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View click) {
            MainActivity activity = target;
            activity.hideAllPanels();
            activity.binding.bottomMenu.hideIfShown();
            // The throttle check comes after the panels are hidden, so a throttled tap still
            // closes panels; the event is logged before the busy check below.
            if (Throttle.isThrottledFor("openSetting", 200L)) return;
            EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "设置页_点击", "1.0");
            CameraController camera = activity.cameraPreview;
            // The page is not opened while recording or while the controller reports busy.
            if (camera != null && (camera.isVideoRecording() || activity.cameraPreview.isBusy())) return;
            SettingPageLayout settingPage = activity.binding.settingPage;
            settingPage.mainActivity = activity;
            // The callback is created lazily on the first open and reused on later opens.
            if (activity.settingCallback == null) {
               activity.settingCallback = new SettingCallback(activity);
            }
            settingPage.settingCallback = activity.settingCallback;
            // The page's photo index receives the back camera id and its video index the front
            // camera id; both are later passed on as camera ids.
            settingPage.photoSizeIndex = settingPage.mainActivity.getBackCameraId();
            settingPage.videoSizeIndex = settingPage.mainActivity.getFrontCameraId();
            (settingPage.resolutionSettings = new ResolutionSettings()).setSizeLists(settingPage.mainActivity.backPhotoSizes, false);
            settingPage.resolutionSettings.setSizeLists(settingPage.mainActivity.frontPhotoSizes, true);
            settingPage.resolutionSettings.setProfileSizes(settingPage.mainActivity.backVideoProfiles, settingPage.photoSizeIndex, false);
            settingPage.resolutionSettings.setProfileSizes(settingPage.mainActivity.frontVideoProfiles, settingPage.videoSizeIndex, true);

            CameraSizeLayout sizeLayout = settingPage.binding.sizeLayout;
            ResolutionSettings resolutions = settingPage.resolutionSettings;
            int videoIndex = settingPage.videoSizeIndex;
            int photoIndex = settingPage.photoSizeIndex;
            if (resolutions != null) {
               // The camera ids (the page's video index is the front camera's, its photo index the
               // back camera's) are set before the lists are built; each list is built for both
               // facings (true is the front camera).
               sizeLayout.frontCameraId = videoIndex;
               sizeLayout.backCameraId = photoIndex;
               sizeLayout.buildPhotoSizes(resolutions, true);
               sizeLayout.buildPhotoSizes(resolutions, false);
               sizeLayout.buildVideoSizes(resolutions, true);
               sizeLayout.buildVideoSizes(resolutions, false);
               sizeLayout.initialized = true;
            }

            // Keep the top bar clear of the screen inset
            int inset = ScreenUtil.getInstance().getStatusBarHeight(settingPage.mainActivity.getWindow());
            // In landscape the inset goes into the first margin slot and in portrait into the
            // second; the other slots are passed -1.
            if (CameraUtils.isLandscape(settingPage.context)) {
               CameraUtils.setMargins(settingPage.binding.toolsLayout, inset, -1, -1, -1);
            } else {
               CameraUtils.setMargins(settingPage.binding.toolsLayout, -1, inset, -1, -1);
            }
            settingPage.setVisibility(View.VISIBLE);
            settingPage.updateViews();
            // The main UI is made invisible, not gone, while the settings page is shown.
            activity.binding.rlAllUi.setVisibility(View.INVISIBLE);
         }
      });

      view = Utils.findRequiredView(source, R.id.shutter_button, "method 'onClickShutterButton'");
      this.shutterButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View click) {
            // Taps within 200 ms are dropped, and nothing happens at all without a camera
            // controller.
            if (Throttle.isThrottledFor("mainTakePhoto", 200L)) return;
            if (target.cameraPreview == null) return;

            // Capture analytics are logged only when none of these conditions hold, so taps made
            // while recording, during a time-lapse or while the mode state is active are not
            // counted.
            if (target.cameraPreview.phase != 2 && !target.cameraPreview.isVideoRecording() && !target.cameraPreview.isTimelapseActive() && !ModeState.Holder.INSTANCE.isActive()) {
               if (FunctionState.getInstance().isPhoto()) {
                  EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "Photo_点击拍摄", "1.0");

                  // Photo modes 0 to 3 each have their own event; any other mode logs only the
                  // general photo event.
                  int photoMode = CameraSettings.getInstance().getPhotoMode();
                  if (photoMode == 0) {
                     EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄统计_STD_点击", "1.0");
                  } else if (photoMode == 1) {
                     EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄统计_NR_点击", "1.0");
                  } else if (photoMode == 2) {
                     EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄统计_DRO_点击", "1.0");
                  } else if (photoMode == 3) {
                     EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄统计_HDR_点击", "1.0");
                  }
               } else if (FunctionState.FunctionStateHolder.INSTANCE.isVideo()) {
                  EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "Video_点击拍摄", "1.0");
               } else if (FunctionState.FunctionStateHolder.INSTANCE.isBurst()) {
                  EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "Burst_点击拍摄", "1.0");
               } else if (FunctionState.FunctionStateHolder.INSTANCE.isSlowShutter()) {
                  EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "slowShutter_点击拍摄", "1.0");
               } else if (FunctionState.FunctionStateHolder.INSTANCE.isTimeLapse()) {
                  EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "timeLapse_点击拍摄", "1.0");
               }
            }
            // Slow-shutter analytics run outside the gate above, so they are logged even when that
            // gate blocked the capture events.
            if (FunctionState.getInstance().isSlowShutter()) {
               String className = "无穷";
               // During an active exposure, the measured shutter time is converted from
               // milliseconds to seconds and compared against thresholds derived from 2, 3, 5 and
               // 6. The first threshold it falls under becomes the label; if none match, the
               // default label stays. For example, 2.5 s against thresholds of 1, 2 and 4 would
               // pick 4.
               if (target.cameraPreview.slowShutterActive) {
                  float realShutter = target.cameraPreview.getShutterMillis(false);
                  realShutter /= 1000;
                  int[] expectShutters = {2, 3, 5, 6};
                  for (int i = 0; i < 4; ++i) {
                     int expect = CameraSettings.toShutterSeconds(expectShutters[i]);
                     if (realShutter < expect) {
                        className = String.valueOf(expect);
                        break;
                     }
                  }
                  EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "慢快门_时长统计_实际拍摄_小于" + className, "1.0");
                  // The stop-capturing toast is shown whenever a slow-shutter tap arrives during
                  // an active exposure.
                  ToastUtil.showToastRes(R.string.Stop_capturing);
               } else {
                  int slowShutterValue = CameraSettings.getInstance().getSlowShutterValue();
                  // A stored value of -1 falls back to the default label.
                  String valueName = slowShutterValue != -1 ? String.valueOf(slowShutterValue) : className;
                  EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", StringUtil.formatKey("慢快门_时长统计_选择", valueName, "_点击拍摄"), "1.0");
               }
            }
            // Runs for every tap that passed the throttle and null checks, whether or not any
            // analytics were logged.
            target.onShutterClick(false);
         }
      });

      view = Utils.findRequiredView(source, R.id.rl_album, "method 'onClickRlAlbum'");
      this.albumButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View click) {
            MainActivity activity = target;
            activity.hideAllPanels();
            // While the album thumbnail still shows its loading indicator, the tap only shows a
            // saving toast.
            if (activity.binding.ivAlbumLoading.getVisibility() == View.VISIBLE) {
               ToastUtil.showToastRes(R.string.Saving_image);
               return;
            }
            EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "相册_点击", "1.0");

            GalleryState galleryState = activity.cameraInterface.galleryState;
            Uri galleryUri = galleryState.uri;
            // Without a stored uri, one is resolved from the gallery icon info, and that info's
            // package is remembered when present.
            if (galleryUri == null) {
               GalleryState.GalleryIconInfo info = galleryState.getIconInfo();
               if (info != null) {
                  galleryUri = info.resolveUri(activity);
                  if (info.pkg != null) GalleryState.rememberPackage(info.pkg);
               }
            }
            // Unless restricted, the uri is probed by opening it read-only and closing it at once;
            // a null descriptor or an IOException discards it.
            if (galleryUri != null && !GalleryState.isRestricted()) {
               try {
                  ParcelFileDescriptor pfd = activity.getContentResolver().openFileDescriptor(galleryUri, "r");
                  if (pfd != null) {
                     pfd.close();
                  } else {
                     galleryUri = null;
                  }
               } catch (IOException e) {
                  galleryUri = null;
               }
            }
            if (galleryUri == null) {
               // Any uri that was missing or failed the probe falls back to the shared images
               // collection.
               galleryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            boolean success = false;

            try {
               // The review action is tried first; only an ActivityNotFoundException leads to the
               // generic gallery launcher below.
               Intent intent = new Intent("com.android.camera.action.REVIEW", galleryUri);
               activity.startActivity(intent);
               success = true;
            } catch (ActivityNotFoundException e) {
               e.printStackTrace();
            }

            if (!success) {
               try {
                  // The fallback opens any app in the gallery category without pointing it at a
                  // specific item.
                  Intent intent = new Intent();
                  intent.setAction(Intent.ACTION_MAIN);
                  intent.addCategory(Intent.CATEGORY_APP_GALLERY);
                  activity.startActivity(intent);
               } catch (ActivityNotFoundException e) {
                  e.printStackTrace();
               } catch (SecurityException e) {
                  Log.e("MainActivity", "SecurityException from ACTION_VIEW startActivity");
                  e.printStackTrace();
               }
            }
         }
      });

      view = Utils.findRequiredView(source, R.id.rl_function, "method 'onClickRlFunction'");
      this.functionButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View click) {
            MainActivity activity = target;
            // Read before hideAllPanels runs, so that call cannot change the value passed to
            // setPreviewFlag.
            boolean anchorToRight = !activity.modeMenuShown;
            activity.hideAllPanels();
            activity.setPreviewFlag(anchorToRight);
         }
      });

      view = Utils.findRequiredView(source, R.id.ll_function_param, "method 'onClickLlFunctionParam'");
      this.functionParamLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View click) {
            MainActivity activity = target;
            RevealLayout functionView = activity.getActiveFunctionView();
            if (functionView == null) return;
            // Visibility is captured before hideAllPanels, so the tap toggles the panel based on
            // its state at tap time.
            final boolean visible = functionView.getVisibility() == View.VISIBLE;
            activity.hideAllPanels();
            if (visible) {
               functionView.setVisibility(View.INVISIBLE);
            } else {
               // On non-tablets the panel is centred by setting its end margin to half the spare
               // width, e.g. 1080 px of screen and a 600 px panel give (1080 - 600) / 2 = 240 px.
               // The cast assumes margin layout params.
               if (!DeviceInfo.isTablet()) {
                  RelativeLayout layout = activity.getActiveFunctionView();
                  if (layout != null) {
                     ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
                     params.setMarginEnd((activity.binding.rlAllUi.getWidth() - layout.getWidth()) / 2);
                     layout.setLayoutParams(params);
                  }
               }
               // show is called after the margin is set, so the panel appears in its centred
               // position.
               functionView.show();
            }
         }
      });

      view = Utils.findRequiredView(source, R.id.v_touch_mask_1, "method 'onTouchVTouchMask'");
      this.touchMaskView = view;
      view.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent e) {
            // The activity's return value decides whether the touch is consumed, so later touch
            // handling depends on it.
            return target.onTouchVTouchMask(e);
         }
      });
      
   }

   @Override
   public void unbind() {
      // A second call throws; activity is cleared first so that any later call fails fast.
      if (activity == null) throw new IllegalStateException("Bindings already cleared.");
      activity = null;

      // Each listener captures the target activity, so removing the listeners keeps the views from
      // holding on to it after unbinding.
      bottomMenuMaskView.setOnClickListener(null);
      bottomMenuMaskView = null;
      lockScreenButton.setOnClickListener(null);
      lockScreenButton = null;
      videoPauseButton.setOnClickListener(null);
      videoPauseButton = null;
      videoCaptureButton.setOnClickListener(null);
      videoCaptureButton = null;
      flashButton.setOnClickListener(null);
      flashButton = null;
      switchCameraButton.setOnClickListener(null);
      switchCameraButton = null;
      sizeButton.setOnClickListener(null);
      sizeButton = null;
      filterButton.setOnClickListener(null);
      filterButton = null;
      moreButton.setOnClickListener(null);
      moreButton = null;
      settingButton.setOnClickListener(null);
      settingButton = null;
      shutterButton.setOnClickListener(null);
      shutterButton = null;
      albumButton.setOnClickListener(null);
      albumButton = null;
      functionButton.setOnClickListener(null);
      functionButton = null;
      functionParamLayout.setOnClickListener(null);
      functionParamLayout = null;
      touchMaskView.setOnTouchListener(null);
      touchMaskView = null;
   }
}
