/*
 * Runs the main camera screen. It builds the view binding, wires the shared CameraInterface
 * singleton and a CameraController preview, and turns shutter taps, volume keys and permission
 * results into photo, burst, video, slow-shutter and time-lapse captures. At startup it groups
 * cameras by facing and works out three things per camera: photo sizes per aspect ratio,
 * time-lapse sizes per gear and video profile names per quality gear. These are kept in front and
 * back maps, and the active camera's facing picks which one is used. Capture state lives in
 * boolean flags that startCaptureMode and stopRecordingMode set, and updateViewVisibility turns
 * those flags into view visibility. onResume registers the display, accelerometer and battery
 * listeners, onPause removes them and closes the camera, and onDestroy frees RenderScript contexts
 * and overlay bitmaps.
 */
package com.prilaren.procamera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.hardware.display.DisplayManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.renderscript.RSInvalidStateException;
import android.renderscript.RenderScript;
import android.text.TextUtils;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.dialog.AppConfirmDialog;
import com.prilaren.procamera.dialog.LowBatteryDialog;
import com.prilaren.procamera.dialog.TLReminderDialog;
import com.prilaren.procamera.promode.ProPanel;
import com.prilaren.procamera.promode.ProTabPanel;
import com.prilaren.procamera.setting.SettingPageLayout;
import com.prilaren.procamera.ui.StorageAndBatteryLayout;
import com.prilaren.procamera.ui.VideoVolumeLayout;
import com.prilaren.procamera.ui.param.BurstParamLayout;
import com.prilaren.procamera.ui.param.PhotoParamLayout;
import com.prilaren.procamera.ui.param.SlowShutterParamLayout;
import com.prilaren.procamera.ui.param.TimeLapseParamLayout;
import com.prilaren.procamera.view.AlbumView;
import com.prilaren.procamera.view.FilterProgressLayout;
import com.prilaren.procamera.view.OrientationTutorialLayout;
import com.prilaren.procamera.view.ShutterButton;
import com.prilaren.procamera.view.bottom.BottomMenuLayout;
import com.prilaren.procamera.view.textview.AppUIBoldTextView;
import com.prilaren.procamera.view.textview.AppUIExtraBoldTextView;
import com.prilaren.procamera.view.textview.AppUITextView;

import app.camera.core.CameraInterface;
import app.camera.core.CountdownTask;
import app.camera.core.DialogCancelListener;
import app.camera.core.ImageSaver;
import app.camera.core.LongCaptureCallback;
import app.camera.core.PanoramaSensor;
import app.camera.core.PermissionHandler;
import app.camera.core.RenderHelper;
import app.camera.core.RenderProcessor;
import app.camera.core.ResourceHelper;
import app.camera.core.ResourceTracker;
import app.camera.core.SaveLocationHistory;
import app.camera.core.StartTimeLapseRunnable;
import app.camera.core.StateManager;
import app.camera.core.StorageUtils;
import app.camera.core.UriImporter;
import app.ui.common.SlideAnimator;
import d.f.k.ui.CameraActivity;
import app.camera.CameraDevice;
import app.camera.Camera2Manager;
import app.layout.MainLayoutViews;
import app.camera.core.device.DeviceInfo;
import app.camera.core.dialog.BaseDialog;
import app.camera.core.dialog.InfoDialog;
import app.camera.core.dialog.MessageDialog;
import app.camera.core.overlay.DrawPreview;
import app.ui.widget.RevealLayout;
import app.media.recorder.CameraController;
import app.camera.core.preview.DelayedTask;
import app.media.recorder.SizeSelector;
import app.camera.orientation.panel.ExposureValues;
import app.camera.settings.CameraCapabilities;
import app.camera.settings.CameraSettings;
import app.camera.core.settings.FeatureSupport;
import app.camera.settings.AudioLevelMeter;
import app.camera.settings.LevelUpdateTask;
import app.media.util.state.AppStatePrefs;
import app.media.util.state.FunctionState;
import app.common.util.EventTracker;
import app.common.util.CameraUtils;
import app.camera.core.model.timelapse.IntervalOption;
import app.camera.core.model.timelapse.TimeLapseOptions;
import app.camera.core.timelapse.recorder.TimeLapseRecorder;
import app.device.BatteryMonitor;
import app.device.BatteryReceiver;
import app.device.PermissionHelper;
import app.device.RunnableTimerTask;
import app.device.ScreenUtil;
import app.camera.core.util.SizeUtil;
import app.camera.core.util.StateSync;
import app.device.ThreadUtil;
import app.device.Throttle;
import app.device.ToastUtil;
import app.device.info.DeviceInfoUtil;
import app.pro.camera.util.SettingCallback;
import app.device.prefs.PreferenceStore;
import app.device.prefs.PrefsManager;
import app.camera.core.widget.ToastDialog;
import app.camera.core.ui.menu.option.ToolbarAdapter;
import app.camera.filter.FunctionAdapter;
import app.camera.filter.SpacingDecoration;
import app.common.text.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@SuppressLint({"NonConstantResourceId"})
public class MainActivity extends CameraActivity {

    // Counts live instances: onCreate adds one and onDestroy removes one, and
    // RenderScript.releaseAllContexts runs only when the count falls back to 0.
    public static int activityCount;

    // Maps a photo-size gear from getPhotoSize to its toolbar icon; updateFunctionIcon leaves the
    // icon unchanged for a gear with no entry.
    public static final Map<Integer, Integer> RATIO_ICONS = new LinkedHashMap<>();
    // Quality-gear icons used when the video frame rate is "default" or has no FPS_ICONS entry;
    // updateFunctionIcon also scales them by 1.5 and clears the background.
    public static final Map<Integer, Integer> QUALITY_ICONS_DEFAULT = new LinkedHashMap<>();
    // Quality-gear icons drawn over an FPS_ICONS background; the gear keys are the values
    // CameraSettings.getVideoSize returns.
    public static final Map<Integer, Integer> QUALITY_ICONS = new LinkedHashMap<>();
    // Keyed by the frame-rate string from CameraSettings.getVideoFps, so a lookup needs the exact
    // text, such as "30", not a number.
    public static final Map<String, Integer> FPS_ICONS = new LinkedHashMap<>();

    // Created in onResume and unregistered and nulled in onPause, so it is non-null only while the
    // activity is resumed.
    public DisplayRotationListener displayListener;

    // Set once in onCreate from Camera2Manager.useCamera2Api; applyCameraSettings checks it before
    // it compares the fake-flash preference with the open device.
    public boolean useCamera2;
    // History of save folders; under scoped storage onCreate rewrites entries inside the base
    // folder to relative paths and drops those with no relative part.
    public SaveLocationHistory saveLocationHistory;
    // Built in onCreate only when storage uses SAF, or lazily when a folder tree is picked through
    // request 42.
    public SaveLocationHistory safSaveLocationHistory;

    // The pending thumbnail load; while it is non-null updateGalleryIcon starts no other load, and
    // onPause cancels it.
    public Future<?> galleryIconTask;

    // True only when onCreate finds more than two cameras, two or more of them sharing a facing,
    // and at least two facings in use; the three id lists are kept only then.
    public boolean multiCamEnabled;
    public List<Integer> backCameraIds;
    public List<Integer> frontCameraIds;
    public List<Integer> externalCameraIds;

    // getScreenOrientation caches its answer here until onResume clears the flag.
    public boolean orientationCached;
    public Orientation cachedOrientation;

    // getDisplayRotation reuses cachedRotation for under 1000 ms after lastRotationTime; onResume
    // clears rotationCached to force a fresh read.
    public boolean rotationCached;
    public long lastRotationTime;
    public int cachedRotation;

    // For each aspect-ratio id, a list headed by the size used for capture and followed by the
    // other exact-ratio sizes; built by fillPhotoSizes, and null when that camera is absent.
    public Map<Integer, List<CameraDevice.VideoSize>> backPhotoSizes;
    public Map<Integer, List<CameraDevice.VideoSize>> frontPhotoSizes;
    // Quality gear to camcorder profile name, from loadVideoProfiles or queryCameraProfiles; a
    // gear may map to null when no profile matched.
    public Map<Integer, String> backVideoProfiles;
    public Map<Integer, String> frontVideoProfiles;

    // Time-lapse gear to the smallest output size covering that gear, from fillPhotoSelection; a
    // gear may map to null or be missing entirely.
    public Map<Integer, CameraDevice.VideoSize> backPhotoSelection;
    public Map<Integer, CameraDevice.VideoSize> frontPhotoSelection;

    // Built by hand in onCreate; every view in it is checked non-null there except the optional
    // ones listed at the flash container.
    public MainLayoutViews binding;

    // Each dialog is built on first use and reused; the show paths check the other permission
    // dialog so that two of them never show together.
    public MessageDialog storagePermissionDialog;
    public MessageDialog cameraPermissionDialog;
    public AppConfirmDialog recordPermissionDialog;

    public InfoDialog saveFailDialog;
    public InfoDialog timeLapseDialog;
    // Ticks once a second during a time-lapse with a finite total; countdownRemaining is the
    // number of seconds left, and onCountdownTick decrements it.
    public Timer countdownTimer;
    public int countdownRemaining;

    public FunctionAdapter functionAdapter;

    public SlideAnimator modeSwitchAnimator;
    public SensorManager sensorManager;
    public Sensor accelerometer;

    // Handles onRequestPermissionsResult; its activity field leads back to this activity's preview
    // and restartCamera.
    public PermissionHandler permissionHelper;
    public UriImporter safUriHandler;

    public CameraInterface cameraInterface;
    public StateManager stateManager;
    public SettingCallback settingCallback;
    public CameraController cameraPreview;

    // Starts true, so the onResumeHook call in onCreate skips restarting the camera; onResume
    // clears it and onPause sets it again.
    public boolean paused = true;
    // While true, volume keys fall through to default handling and onResume does not resume the
    // camera; onResumeHook resets it to false.
    public boolean keyHandlingDisabled = false;

    // Registered for the accelerometer in onResume at SENSOR_DELAY_NORMAL; it writes the smoothed
    // gravity, pitch and level angle straight into the CameraController's fields.
    public final SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            CameraController preview = MainActivity.this.cameraPreview;
            preview.hasGravity = true;
            // Low-pass filter: each axis keeps 80% of its old value and takes 20% of the new
            // reading, so an old 9.0 and a new 10.0 give 9.2 and brief shakes barely move the
            // level.
            for (int i = 0; i < 3; i++) {
                preview.gravity[i] = event.values[i] * 0.19999999F + preview.gravity[i] * 0.8F;
            }
            double x = preview.gravity[0];
            double y = preview.gravity[1];
            double z = preview.gravity[2];
            double magnitude = Math.sqrt(z * z + (y * y + x * x));
            preview.hasPitchAngle = false;
            // A near-zero vector would leave -z / magnitude undefined, so the angles are computed
            // only above 1e-8.
            if (magnitude > 1e-08) {
                preview.hasPitchAngle = true;
                // Pitch comes from the z share of gravity: z equal to -magnitude gives asin(1) =
                // 90 degrees, and z of 0 gives 0.
                preview.pitchAngle = Math.asin(-z / magnitude) * 180.0 / Math.PI;
                preview.hasLevelAngle = true;
                // atan2(-x, y) gives the roll in degrees, and negative values are moved into
                // 0..360 below, so -30 becomes 330.
                double naturalAngle = Math.atan2(-x, y) * 180.0 / Math.PI;
                preview.naturalLevelAngle = naturalAngle;
                if (naturalAngle < -0.0) {
                    preview.naturalLevelAngle = naturalAngle + 360.0;
                }
                if (preview.hasLevelAngle) {
                    preview.levelAngle = preview.naturalLevelAngle;
                    // The stored calibration offset, 0 when unset, is subtracted before the
                    // orientation is taken off.
                    double calibration = preview.cameraInterface.prefs.getFloat("preference_calibrate_level_angle", 0.0F);
                    double calibrated = preview.levelAngle - calibration;
                    preview.levelAngle = calibrated;
                    preview.origLevelAngle = calibrated;
                    // The UI's orientation: how far the phone is turned clockwise for the display's rotation.
                    preview.currentOrientation = (360 - preview.getDisplayRotation()) % 360;
                    // The result is wrapped into -180..180: a calibrated 300 with
                    // currentOrientation 90 gives 210, which becomes -150.
                    double level = calibrated - preview.currentOrientation;
                    preview.levelAngle = level;
                    if (level < -180.0) {
                        preview.levelAngle = level + 360.0;
                    } else if (level > 180.0) {
                        preview.levelAngle = level - 360.0;
                    }
                }
            } else {
                // The level angle is flagged unavailable here; pitch was already cleared before
                // the magnitude test.
                Log.e("Preview", "accel sensor has zero mag: " + magnitude);
                preview.hasLevelAngle = false;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public boolean uiEnabled = true;
    // Refreshed in onCreate from CameraUtils.isWideScreen; updateParamText, updateViewVisibility
    // and setPreviewFlag branch on it.
    public boolean wideScreen = true;

    // Holds -1 until the first storage permission result; onDeviceStateChanged shows the settings
    // dialog only for a 2 that arrives while it is still -1, and onCameraPermissionCancelled
    // resets it.
    public int storagePermissionState = -1;

    // When true, updateViewVisibility passes the toggled views to CameraUtils.animateViews after
    // setting them.
    public boolean animateHiddenViews = false;
    // capturing is the general flag that startCaptureMode sets and stopRecordingMode clears; the
    // flags after it record which kind of capture is running.
    public boolean capturing = false;
    public boolean timerRunning = false;
    public boolean videoRecording = false;
    public boolean burstCapturing = false;
    public boolean timeLapseCapturing = false;

    // Frames taken in the current burst; updateViewVisibility shows the counter once this is above
    // 0.
    public int captureCount = 0;

    // Whether the mode menu is open; setPreviewFlag returns early when it is asked for the state
    // it already has.
    public boolean modeMenuShown = false;

    // Set in onCreate from ActivityManager: hasLargeHeap when the large memory class is at least
    // 128, hasHighMemory when the normal class is at least 128 or the large class is at least 512.
    public boolean hasLargeHeap;
    public boolean hasHighMemory;
    public int largeMemoryClass;
    // The four mode parameter panels, filled in onCreate; hideAllPanels hides each one and reports
    // whether any was visible.
    public final List<RevealLayout> paramLayouts = new ArrayList<>();

    static {
        RATIO_ICONS.put(0, R.drawable.nav_ratio_full);
        RATIO_ICONS.put(1, R.drawable.nav_ratio_16_9);
        RATIO_ICONS.put(2, R.drawable.nav_ratio_4_3);
        RATIO_ICONS.put(3, R.drawable.nav_ratio_1_1);
        // LinkedHashMap keeps insertion order, so iterating these maps follows the put order, with
        // quality gears running 0, 4, 1, 2, 3, 5, 6.
        QUALITY_ICONS_DEFAULT.put(0, R.drawable.nav_video_4k_def);
        QUALITY_ICONS_DEFAULT.put(4, R.drawable.nav_video_1440p_def);
        QUALITY_ICONS_DEFAULT.put(1, R.drawable.nav_video_1080p_def);
        QUALITY_ICONS_DEFAULT.put(2, R.drawable.nav_video_720p_def);
        QUALITY_ICONS_DEFAULT.put(3, R.drawable.nav_video_480p_def);
        QUALITY_ICONS_DEFAULT.put(5, R.drawable.nav_video_360p_def);
        QUALITY_ICONS_DEFAULT.put(6, R.drawable.nav_video_240p_def);
        QUALITY_ICONS.put(0, R.drawable.nav_video_4k);
        QUALITY_ICONS.put(4, R.drawable.nav_video_1440p);
        QUALITY_ICONS.put(1, R.drawable.nav_video_1080p);
        QUALITY_ICONS.put(2, R.drawable.nav_video_720p);
        QUALITY_ICONS.put(3, R.drawable.nav_video_480p);
        QUALITY_ICONS.put(5, R.drawable.nav_video_360p);
        QUALITY_ICONS.put(6, R.drawable.nav_video_240p);
        // The keys are strings to match getVideoFps; "default" has no entry, which sends
        // updateFunctionIcon to its default-icon branch.
        FPS_ICONS.put("15", R.drawable.nav_video_15fps);
        FPS_ICONS.put("24", R.drawable.nav_video_24fps);
        FPS_ICONS.put("25", R.drawable.nav_video_25fps);
        FPS_ICONS.put("30", R.drawable.nav_video_30fps);
        FPS_ICONS.put("60", R.drawable.nav_video_60fps);
        FPS_ICONS.put("120", R.drawable.nav_video_120fps);
    }

    // Splits a save path into the part below the base storage folder. With base /x/y/ and path
    // /x/y/Pics/A the result is (false, "Pics/A"); a path outside the base folder gives (true,
    // null). The flag is false whenever isInBaseFolder holds, even if the prefix test then fails
    // and relativePath stays null.
    public static CheckSaveLocationResult checkSaveLocation(String path) {

        String relativePath = null;
        if (StorageUtils.isInBaseFolder(path)) {
            String pathString = StorageUtils.getBaseFolder().getAbsolutePath();
            // A trailing slash on the base is dropped, so the prefix test and substring work with
            // either form.
            if (pathString.length() >= 1 && pathString.charAt(pathString.length() - 1) == '/') {
                pathString = pathString.substring(0, pathString.length() - 1);
            }
            if (path.startsWith(pathString)) {
                relativePath = path.substring(pathString.length());
                // The separator left after the base is removed, so the relative path never starts
                // with a slash.
                if (relativePath.length() >= 1 && relativePath.charAt(0) == '/') {
                    relativePath = relativePath.substring(1);
                }
            }
            return new CheckSaveLocationResult(false, relativePath);
        }
        return new CheckSaveLocationResult(true, null);
    }

    // Called by DisplayRotationListener after a half turn of the display; throw null turns a null
    // activity into an immediate NullPointerException.
    public static void onDisplayFlipped(MainActivity activity) {
        if (activity == null) {
            throw null;
        }
        // The first time the phone is turned over, the orientation tutorial shows.
        if (AppStatePrefs.AppStateHolder.INSTANCE.takeFlag("isFirstShowOrientationTutorial")) {
            OrientationTutorialLayout tutorial = activity.binding.orientationTutorial;
            tutorial.setVisibility(View.VISIBLE);
            tutorial.startTutorial();
        }
    }

    // Decodes an image downsampled so that its shorter side stays at or above the screen's shorter
    // side, multiplies the sample size by sampleSize and, unless ignoreExif is set, rotates it by
    // EXIF. It returns null when decoding fails or an IOException is thrown; the exception is
    // logged.
    public static Bitmap loadGhostBitmap(MainActivity activity, Uri uri, int sampleSize, boolean ignoreExif) {
        Bitmap result = null;
        if (activity == null) {
            throw null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            InputStream stream = activity.getContentResolver().openInputStream(uri);
            // The first pass reads only the dimensions, so no pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            int shorterSide = options.outWidth;
            int height = options.outHeight;
            Point point = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(point);
            // The screen size is made landscape so that point.y is its shorter side.
            if (point.x < point.y) {
                point.set(point.y, point.x);
            }
            if (shorterSide >= height) {
                shorterSide = height;
            }
            options.inSampleSize = 1;
            // Doubles the sample size while half the shorter side still covers the screen. For a
            // 4000x3000 image on a 1080-pixel screen side, 3000/2 = 1500 keeps 2 and 3000/4 = 750
            // stops, so inSampleSize is 2 before it is multiplied by sampleSize.
            while (shorterSide / (options.inSampleSize * 2) >= point.y) {
                options.inSampleSize *= 2;
            }
            options.inSampleSize *= sampleSize;
            options.inJustDecodeBounds = false;
            stream.close();
            // The stream is reopened because the bounds pass has already consumed it.
            stream = activity.getContentResolver().openInputStream(uri);
            result = BitmapFactory.decodeStream(stream, null, options);
            if (result == null) {
                Log.e("MainActivity", "decodeStream returned null bitmap for ghost image last");
            }
            stream.close();
            if (!ignoreExif) {
                result = activity.rotateBitmapByExif(result, uri);
            }
        } catch (IOException e) {
            Log.e("MainActivity", "failed to load bitmap for ghost image last");
            e.printStackTrace();
        }
        return result;
    }

    // Hands onCountdownTick to ThreadUtil.postDelayed with no delay instead of running it on the
    // caller's thread.
    public static void postCountdownTick(MainActivity activity) {
        if (activity == null) {
            throw null;
        }
        ThreadUtil.postDelayed(() -> activity.onCountdownTick(), 0L);
    }

    // Immutable pair returned by checkSaveLocation; onCreate uses it to migrate the current save
    // folder and the folder history.
    public static class CheckSaveLocationResult {
        public final boolean isOutsideStorage;
        public final String relativePath;

        public CheckSaveLocationResult(boolean isOutsideStorage, String relativePath) {
            this.isOutsideStorage = isOutsideStorage;
            this.relativePath = relativePath;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof CheckSaveLocationResult)) {
                return false;
            }
            CheckSaveLocationResult result = (CheckSaveLocationResult) obj;
            if (result.isOutsideStorage == isOutsideStorage) {
                String otherPath = result.relativePath;
                // Paths compare equal when both are null or when they are equal strings.
                if (otherPath == relativePath || (otherPath != null && otherPath.equals(relativePath))) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Equal results give equal hashes: a fixed constant per flag XORed with the path's
            // hash, or with 0 for a null path.
            return (isOutsideStorage ? 1249 : 1259) ^ (relativePath == null ? 0 : relativePath.hashCode());
        }

        @Override
        public String toString() {
            return StringUtil.finish(StringUtil.builder("CheckSaveLocationResult{").append(isOutsideStorage).append(" , "), relativePath, "}");
        }
    }

    // Remembers the display rotation so that each change can be compared with the one before it;
    // lastRotation is read when onResume constructs the listener.
    public class DisplayRotationListener implements DisplayManager.DisplayListener {
        public int lastRotation = MainActivity.this.getWindowManager().getDefaultDisplay().getRotation();

        public DisplayRotationListener() {
        }

        @Override
        public void onDisplayAdded(int displayID) {
        }

        @Override
        public void onDisplayRemoved(int displayID) {
        }

        @Override
        public void onDisplayChanged(int displayID) {
            int rotation = MainActivity.this.getWindowManager().getDefaultDisplay().getRotation();
            // a 180 degree turn does not trigger a configuration change
            if ((rotation == 0 && lastRotation == 2) || ((rotation == 2 && lastRotation == 0) || ((rotation == 1 && lastRotation == 3) || (rotation == 3 && lastRotation == 1)))) {
                MainActivity.onDisplayFlipped(MainActivity.this);
            }
            // Updated on every change, so two quarter turns in a row, such as 0 to 1 and then 1 to
            // 2, are never reported as a flip.
            lastRotation = rotation;
        }
    }

    // Result type of getScreenOrientation; portrait has no reverse variant.
    public enum Orientation {
        LANDSCAPE,
        PORTRAIT,
        REVERSE_LANDSCAPE
    }

    // captureBlocked is set to the negation of isCaptureAllowed; applyCameraSettings calls this on
    // every settings change.
    public void refreshPreviewFlag() {
        cameraInterface.drawPreview.captureBlocked = !cameraInterface.isCaptureAllowed();
    }

    // Shows progress as the Capturing string plus "count/total", and sets captureCount, which
    // updateViewVisibility uses to reveal the counter. A burst with burst setting 6 shows a
    // running count without a total.
    public void updateCaptureCount(int count, int total) {
        captureCount = count;
        String text = getString(R.string.Capturing) + " " + captureCount + "/" + total;
        if (FunctionState.getInstance().isBurst() && CameraSettings.getInstance().getBurstNum() == 6) {
            text = StringUtil.concat("Capturing...", count);
        }
        binding.tvBurstCount.setText(text);
        updateViewVisibility();
    }

    // Builds, for every aspect-ratio id in CameraSettings.orderAll, the list of this camera's
    // output sizes offered for that ratio and puts it in map. The head of each list is the size
    // syncPhotoSize falls back to. An empty output list stores null for every ratio id.
    public final void fillPhotoSizes(Map<Integer,
            List<CameraDevice.VideoSize>> map, int cameraId) {
        List<CameraDevice.VideoSize> allSizes = Camera2Manager.listOutputSizes(this, cameraId);

        for (int ratioId : CameraSettings.orderAll) {
            PointF ratioPoint = CameraSettings.ratioOf(ratioId);
            ArrayList<CameraDevice.VideoSize> validSizes = (ArrayList<CameraDevice.VideoSize>) allSizes;
            List<CameraDevice.VideoSize> result = null;
            if (!validSizes.isEmpty()) {
                ArrayList<CameraDevice.VideoSize> finalSizes = new ArrayList<>();
                CameraDevice.VideoSize fixedCaptureSize = null;
                if (!validSizes.isEmpty()) {
                    ArrayList<CameraDevice.VideoSize> sizes = new ArrayList<>();
                    sizes.addAll(validSizes);
                    float x = ratioPoint.x;
                    float y = ratioPoint.y;
                    // The ratio point is made landscape so ratio is always at least 1; a 9:16
                    // point becomes 16:9, a ratio of about 1.78.
                    if (x < y) {
                        ratioPoint.set(y, x);
                    }
                    float ratio = ratioPoint.x / ratioPoint.y;
                    int index = -1;
                    // 先寻找精确匹配宽高比的尺寸
                    for (int i = 0; i < sizes.size(); i++) {
                        if (Camera2Manager.matchesAspect(sizes.get(i), ratio)) {
                            index = i;
                            break;
                        }
                    }
                    // 无精确匹配时，选裁剪到该宽高比后面积最大的尺寸，面积相同则选原尺寸更小的
                    if (index == -1) {
                        int maxPixels = 0;
                        for (int i = 0; i < sizes.size(); i++) {
                            CameraDevice.VideoSize size = sizes.get(i);
                            // If no size is exactly 1:1 and the crops give 9,000,000 pixels for
                            // one size and 1,166,400 for another, the first wins; on equal crop
                            // areas the size with fewer original pixels is kept.
                            Rect rect = SizeUtil.cropToRatio(size.width, size.height, ratio);
                            int pixel = rect.height() * rect.width();
                            if (pixel > maxPixels) {
                                maxPixels = pixel;
                                index = i;
                            } else if (pixel == maxPixels && index != -1) {
                                CameraDevice.VideoSize maxFixedCaptureSize = sizes.get(index);
                                if (size.width * size.height < maxFixedCaptureSize.width * maxFixedCaptureSize.height) {
                                    index = i;
                                }
                            }
                        }
                    }
                    fixedCaptureSize = sizes.get(index);
                }
                // The capture size always heads the list, so syncPhotoSize falls back to element 0
                // when the stored size is not in the list.
                finalSizes.add(fixedCaptureSize);

                // 再加入所有精确匹配宽高比的尺寸
                float ratio = ratioPoint.x / ratioPoint.y;
                for (CameraDevice.VideoSize size : validSizes) {
                    if (Camera2Manager.matchesAspect(size, ratio)) {
                        boolean sizeDuplicate = false;
                        // Duplicates are matched by width and height, so the capture size is not
                        // listed twice when it is an exact match itself.
                        for (CameraDevice.VideoSize existSize : finalSizes) {
                            if (existSize.width == size.width && existSize.height == size.height) {
                                sizeDuplicate = true;
                                break;
                            }
                        }
                        if (!sizeDuplicate) {
                            finalSizes.add(size);
                        }
                    }
                }

                result = finalSizes;

            }
            // A ratio with no sizes gets an explicit null entry rather than no entry.
            map.put(ratioId, result);
        }
    }

    // Stores the capture size for the current mode, then reapplies camera settings with a preview
    // restart. In time-lapse mode the selected gear's size for the active camera is saved as
    // "width height" under "TL-" plus that camera's resolution key; in other modes the front and
    // back photo sizes are synced. A missing size map, preview, selection or gear entry returns
    // early, so settings are not reapplied.
    public void saveTimelapseSize() {
        if (getActivePhotoSizes() == null) {
            return;
        }
        if (cameraPreview == null) {
            return;
        }
        boolean front = cameraPreview.isFrontFacing();
        if (FunctionState.getInstance().isTimeLapse()) {
            int gear = CameraSettings.getInstance().getTimeLapseSize(front);
            Map<Integer, CameraDevice.VideoSize> activePhotoSizes = getActivePhotoSelection();
            if (activePhotoSizes == null || activePhotoSizes.isEmpty()) {
                return;
            }
            CameraDevice.VideoSize size = activePhotoSizes.get(gear);
            if (size == null) {
                return;
            }
            // A 1920x1080 gear stores the string "1920 1080".
            String value = size.width + " " + size.height;
            PreferenceStore store = CameraSettings.getInstance().prefs;
            String key = StringUtil.builder("TL-").append(DeviceInfoUtil.getCameraResolutionKey(cameraPreview.getCameraId())).toString();
            store.mmkv.putString(key, value);
        } else {
            syncPhotoSize(true);
            syncPhotoSize(false);
        }
        applyCameraSettings(true);
    }

    // For time-lapse gears 0..3, stores the smallest output size that is at least as large as the
    // gear's size in both dimensions, or null when none is. Gear 0 gets no entry at all without 4K
    // support.
    public final void fillPhotoSelection(Map<Integer, CameraDevice.VideoSize> map, int cameraId, boolean isFront) {
        final List<CameraDevice.VideoSize> allSizes = Camera2Manager.listOutputSizes(this, cameraId);

        final int[] gears = {0, 1, 2, 3};
        for (int gear : gears) {
            if (gear == 0 && !FeatureSupport.getInstance().supports4K()) continue;
            PointF gearPoint = CameraSettings.getVideoSizePoint(gear);
            CameraDevice.VideoSize selection = null;
            // 选择满足该档位尺寸的最小尺寸
            if (!((ArrayList<CameraDevice.VideoSize>) allSizes).isEmpty()) {
                ArrayList<CameraDevice.VideoSize> sizes = new ArrayList<>();
                sizes.addAll(allSizes);
                float x = gearPoint.x;
                float y = gearPoint.y;
                // The gear point is made landscape, so width is compared with the longer side and
                // height with the shorter one.
                if (x < y) {
                    gearPoint.set(y, x);
                }
                int minPixels = Integer.MAX_VALUE;
                int index = -1;
                for (int i = 0; i < sizes.size(); i++) {
                    CameraDevice.VideoSize size = sizes.get(i);
                    // For a 1920x1080 gear and sizes 4000x3000, 1920x1080 and 1280x720, the last
                    // is too small and 1920x1080 wins with 2,073,600 pixels.
                    if (size.width < gearPoint.x || size.height < gearPoint.y) continue;
                    int pixels = size.width * size.height;
                    if (pixels < minPixels) {
                        minPixels = pixels;
                        index = i;
                    }
                }
                if (index != -1) {
                    selection = sizes.get(index);
                }
            }
            map.put(gear, selection);
        }

        final int[] fallbackGears = {1, 0, 2, 3};
        // 当前档位为1但不可用时，切到第一个可用的档位
        if (!((ArrayList<CameraDevice.VideoSize>) allSizes).isEmpty()) {
            int curGear = CameraSettings.getInstance().getTimeLapseSize(isFront);
            // If no gear has a size, the setting is left at 1.
            if (curGear == 1 && map.get(1) == null) {
                for (int fallbackGear : fallbackGears) {
                    if (map.get(fallbackGear) != null) {
                        CameraSettings.getInstance().setTimeLapseSize(fallbackGear, isFront);
                        return;
                    }
                }
            }
        }
    }

    // A mode outside the current flash order is reset to 0 and flash value 0 is pushed to the preview, unless
    // phase is 2 outside video. Only indexes 0..3 change the icon.
    public final void updateFlashIcon() {
        int flashModeIndex = CameraSettings.getInstance().prefs.mmkv.getInt("flashMode", 0);
        // The stored index must appear in CameraSettings.currentOrder(); with an order of {0, 1,
        // 3}, a stored 2 is reset to 0 and written back.
        if (java.util.Arrays.stream(CameraSettings.currentOrder()).boxed().noneMatch(Integer.valueOf(flashModeIndex)::equals)) {
            flashModeIndex = 0;
            CameraSettings.getInstance().prefs.mmkv.putInt("flashMode", flashModeIndex);
            CameraController preview = cameraPreview;
            String flashValue = CameraSettings.flashModeName(0);
            if (preview.phase != 2 || preview.isVideo) {
                preview.updateFlash(flashValue, true);
            }
        }
        if (flashModeIndex == 0) {
            binding.ivFlash.setImageResource(R.drawable.nav_flash_off);
        } else if (flashModeIndex == 1) {
            binding.ivFlash.setImageResource(R.drawable.nav_flash_on);
        } else if (flashModeIndex == 2) {
            binding.ivFlash.setImageResource(R.drawable.nav_flash_torch);
        } else if (flashModeIndex == 3) {
            binding.ivFlash.setImageResource(R.drawable.nav_flash_auto);
        }
    }

    // Fills the gear-to-profile-name map for one camera and stores it as the front or back map.
    // With async true it queries the device at once, without the Camera1 size pass. With async
    // false it reads names cached under the keys built from "cid_", the id, "_q_" and the gear,
    // the same keys queryCameraProfiles writes. It then runs the full query on a new thread, and
    // that map replaces this one when the query finishes. onCreate passes firstInit as async.
    public final void loadVideoProfiles(int cameraId, boolean front, boolean async) {
        LinkedHashMap<Integer, String> profiles = new LinkedHashMap<>();
        if (async) {
            queryCameraProfiles(profiles, cameraId, front, false);
            if (front) {
                frontVideoProfiles = profiles;
            } else {
                backVideoProfiles = profiles;
            }
        } else {
            for (int gear : CameraSettings.videoSizeIds) {
                // Gears 0 and 4 are left out without 4K or 1440p support, so those keys are absent
                // from the map.
                if (gear == 0 && !FeatureSupport.getInstance().supports4K()) continue;
                if (gear == 4 && !FeatureSupport.getInstance().supports1440p()) continue;
                String key = StringUtil.join("cid_", cameraId, "_q_", gear);
                String fallback = CameraSettings.getInstance().prefs.getString(key, null);
                profiles.put(gear, fallback);
            }
            {
                // 当前档位不可用时，回退到列表中第一个可用档位
                int curGear = CameraSettings.getInstance().getVideoSize(front);
                String fallback = profiles.get(curGear);
                if (fallback == null) {
                    for (int gear : CameraSettings.videoSizeIds) {
                        fallback = profiles.get(gear);
                        if (fallback != null) {
                            CameraSettings.getInstance().setVideoSize(gear, front);
                            break;
                        }
                    }
                }
            }
            if (front) {
                frontVideoProfiles = profiles;
            } else {
                backVideoProfiles = profiles;
            }
            ThreadUtil.runOnNewThread(() -> loadVideoProfilesAsync(cameraId, front));
        }
    }

    // Chooses between restarting the preview and reopening the camera. A reopen is needed when the
    // ISO mode isn't auto, the Camera2 fake-flash preference differs from the open device, the
    // tonemap profile changes between two non-off values, or multi-image capture is in use or
    // requested. needsReopen holds that decision.
    public void applyCameraSettings(boolean restartPreview) {
        // Records the current save folder in the history on every call.
        saveLocationHistory.update(cameraInterface.storage.getSaveLocation(), true);
        refreshPreviewFlag();
        boolean needsReopen = false;
        // With no open device needsReopen stays false, yet the restart branch below still reopens
        // because cameraDevice is null.
        if (restartPreview && cameraPreview.cameraDevice != null) {
            // 检查是否有需要重新打开相机才能生效的设置
            String isoMode = cameraPreview.cameraDevice.getIsoMode();
            // A null ISO mode counts as "auto".
            if ("auto".equals(isoMode == null ? "auto" : isoMode)) {
                if (cameraInterface.activity.useCamera2) {
                    final boolean fakeFlash = cameraPreview.cameraDevice.usesFakeFlash();
                    if (cameraInterface.prefs.getBoolean("preference_camera2_fake_flash", false) != fakeFlash) {
                        needsReopen = true;
                    }
                }
            } else {
                needsReopen = true;
            }
            if (!needsReopen) {
                CameraDevice.ToneMapProfile currentProfile = cameraPreview.cameraDevice.getToneMapProfile();
                if (currentProfile != CameraDevice.ToneMapProfile.TONEMAPPROFILE_OFF) {
                    CameraDevice.ToneMapProfile requestedProfile = cameraInterface.getTonemapProfile();
                    if (requestedProfile != CameraDevice.ToneMapProfile.TONEMAPPROFILE_OFF && requestedProfile != currentProfile) {
                        needsReopen = true;
                    }
                }
            }
            if (!needsReopen) {
                final boolean usingMultiImage = cameraPreview.cameraDevice.usesMultiImage();
                final boolean multiImageRequested = cameraInterface.isMultiImageRequested();
                if (usingMultiImage || multiImageRequested) {
                    needsReopen = true;
                }
            }
        }
        // Panorama sensors are updated even when restartPreview is false.
        updatePanoramaSensors();
        if (restartPreview) {
            if (!needsReopen && cameraPreview.cameraDevice != null) {
                // Keeping the open device means three steps: settings are re-read, parameters are
                // applied and the preview is restarted.
                cameraPreview.refreshSettings();
                cameraPreview.applyParameters(true);
                cameraPreview.restartPreview();
            } else {
                // StateSync.sync runs before the camera is reopened, as it does in the permission
                // and dialog handlers.
                StateSync.sync();
                cameraPreview.reopenCamera();
            }
        }
    }

    // In panorama mode all angle state is zeroed and both sensors are registered at
    // SENSOR_DELAY_UI. In any other mode the listener is removed.
    public final void updatePanoramaSensors() {
        if (cameraInterface.getPhotoMode() == CameraInterface.PhotoMode.Panorama) {
            PanoramaSensor sensor = cameraInterface.panoramaSensor;
            sensor.initialized = false;
            sensor.tracking = false;
            for (int i = 0; i < 3; i++) {
                sensor.angles[i] = 0.0f;
                sensor.deltas[i] = 0.0f;
                sensor.offsets[i] = 0.0f;
            }
            if (sensor.primarySensor != null) {
                sensor.sensorManager.registerListener(sensor, sensor.primarySensor, SensorManager.SENSOR_DELAY_UI);
            }
            if (sensor.secondarySensor != null) {
                sensor.sensorManager.registerListener(sensor, sensor.secondarySensor, SensorManager.SENSOR_DELAY_UI);
            }
        } else {
            PanoramaSensor sensor = cameraInterface.panoramaSensor;
            sensor.sensorManager.unregisterListener(sensor);
        }
    }

    // Runs when request 999 returns. It shows the UI and refreshes icons, the volume meter, the
    // storage and battery display and the menus. It then copies the profile names of the chosen
    // front and back quality gears into per-camera settings through setKeyedString. Last,
    // saveTimelapseSize stores sizes, which also reapplies settings.
    public void refreshAfterResult() {
        binding.rlAllUi.setVisibility(View.VISIBLE);
        updateLayoutWeights();
        updateLoadingIndicator();
        updateStorageBatteryLayout();
        BottomMenuLayout bottomMenu = binding.bottomMenu;
        bottomMenu.refreshMenus();
        ToolbarAdapter toolbarAdapter = bottomMenu.toolbarAdapter;
        if (toolbarAdapter != null) {
            toolbarAdapter.refreshDecorations();
        }
        int frontGear = CameraSettings.getInstance().getVideoSize(true);
        final Map<Integer, String> frontProfiles = frontVideoProfiles;
        if (frontProfiles != null) {
            // Nothing is written when the map is null or the gear has no matching profile name.
            final String configValue = frontProfiles.get(frontGear);
            if (configValue != null) {
                CameraSettings.getInstance().setKeyedString(getFrontCameraId(), configValue);
            }
        }
        int backGear = CameraSettings.getInstance().getVideoSize(false);
        final Map<Integer, String> backProfiles = backVideoProfiles;
        if (backProfiles != null) {
            final String configValue = backProfiles.get(backGear);
            if (configValue != null) {
                CameraSettings.getInstance().setKeyedString(getBackCameraId(), configValue);
            }
        }
        saveTimelapseSize();
    }

    // Calls ResourceHelper.setup once onCreate has created the helper; onResume, onResumeHook and
    // location permission grants go through here.
    public void restartCamera() {
        ResourceHelper helper = cameraInterface.resourceHelper;
        if (helper != null) {
            helper.setup();
        }
    }

    // Starts a ThumbnailLoader on a new single-thread executor. The loader gets a main-looper
    // Handler and a flag telling whether the ghost-image preference is "last". A non-null
    // galleryIconTask makes the call log and return, so only one load started here is tracked at a
    // time.
    public void updateGalleryIcon(boolean refresh) {
        if (galleryIconTask != null) {
            Log.d("MainActivity", "previous updateGalleryIcon task already running");
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String ghostImage = prefs.getString("preference_ghost_image", "preference_ghost_image_off");
        boolean ghostLast = ghostImage.equals("preference_ghost_image_last");

        Handler handler = new Handler(Looper.getMainLooper());
        ThumbnailLoader loader = new ThumbnailLoader(this, ghostLast, handler, refresh);
        galleryIconTask = Executors.newSingleThreadExecutor().submit(loader);
    }

    // Both the detection in onCreate and the multi-cam button preference, which defaults to true,
    // must allow it.
    public boolean isMultiCamEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return multiCamEnabled && prefs.getBoolean("preference_multi_cam_button", true);
    }

    // Hides the lock icon while a timer runs during capture, or on cutout screens while a pro tab
    // is selected or the filter progress layout shows. Otherwise the icon is visible. Called from
    // updateViewVisibility and from the pro-panel and filter listeners.
    public final void updateLevelVisibility() {
        boolean gyroVisible = this.capturing && this.timerRunning;
        boolean electronicLevelVisible = CameraUtils.hasCutout(this)
                && (binding.proPanel.isAnyTabSelected() || binding.filterProgressLayout.getVisibility() == View.VISIBLE);
        binding.ivLockScreen.setVisibility(electronicLevelVisible || gyroVisible ? View.INVISIBLE : View.VISIBLE);
    }

    // Fills the two parameter lines under the mode name for burst, slow shutter and time-lapse,
    // and hides them in other modes. Video hides the whole row. On a wide screen the row is shown
    // but its texts are left as they are.
    public final void updateParamText() {
        if (FunctionState.getInstance().isVideo()) {
            binding.llFunctionParam.setVisibility(View.GONE);
            return;
        }
        binding.llFunctionParam.setVisibility(View.VISIBLE);
        if (wideScreen) {
            return;
        }

        boolean showParams = true;

        if (FunctionState.FunctionStateHolder.INSTANCE.isBurst()) {
            binding.tvFunctionParam1.setText(getString(R.string.burst_param_number) + ": "
                    + CameraSettings.fpsValueLabel(CameraSettings.getInstance().getBurstNum()));
            binding.tvFunctionParam2.setText(getString(R.string.burst_param_interval) + ": "
                    + CameraSettings.formatExposure(CameraSettings.getInstance().getBurstSpeed()) + "s");
        } else if (FunctionState.FunctionStateHolder.INSTANCE.isSlowShutter()) {
            binding.tvFunctionParam1.setText(CameraSettings.slowShutterLabel(CameraSettings.getInstance().getSlowShutterMode()));
            binding.tvFunctionParam2.setText(getString(R.string.slow_shutter_param_length) + ": "
                    + CameraSettings.shutterText(CameraSettings.getInstance().getSlowShutterLength(), true));
        } else if (FunctionState.FunctionStateHolder.INSTANCE.isTimeLapse()) {
            int num = CameraSettings.getInstance().getTimeLapseTotalTime();
            // A negative total means no limit and shows the infinity string; a value such as 90
            // goes through CameraUtils.formatDuration.
            String capture = num < 0 ? getString(R.string.function_param_inf) : CameraUtils.formatDuration(num);
            binding.tvFunctionParam1.setText(getString(R.string.time_lapse_param_capture) + ": " + capture);
            TextView intervalView = binding.tvFunctionParam2;
            float interval = CameraSettings.getInstance().getTimeLapseInterval();
            String intervalDisplay = "";
            List<IntervalOption> intervals = TimeLapseOptions.intervals;
            if (intervals != null) {
                for (IntervalOption item : intervals) {
                    // Floats are compared within 1e-5 so that an interval like 0.5 still finds its
                    // label; with no match the label stays empty.
                    if (Math.abs(item.seconds - interval) < 1e-05F) {
                        intervalDisplay = item.label;
                        break;
                    }
                }
            }
            intervalView.setText(getString(R.string.time_lapse_param_interval) + ": " + intervalDisplay);
        } else {
            showParams = false;
        }

        binding.tvFunctionParam1.setVisibility(showParams ? View.VISIBLE : View.GONE);
        binding.tvFunctionParam2.setVisibility(showParams ? View.VISIBLE : View.GONE);
        binding.vLineParam.setVisibility(showParams ? View.VISIBLE : View.GONE);
    }

    // Derives every capture-related visibility from the flags and the bottom menu. During a burst,
    // capturing and burstCapturing are true, so the top bar, bottom row and both pro panels become
    // invisible and the mask shows. The counter shows once burst setting 6 is on or captureCount
    // is above 0. While video records, the pro panels stay visible.
    public final void updateViewVisibility() {
        final boolean extendedBottomMenu = binding.bottomMenu.isMenuShown();
        binding.llTopBar.setVisibility(capturing ? View.INVISIBLE : View.VISIBLE);
        binding.rlBottom.setVisibility(!capturing && !extendedBottomMenu ? View.VISIBLE : View.INVISIBLE);
        binding.shutterButton.setVisibility(extendedBottomMenu ? View.INVISIBLE : View.VISIBLE);
        // && binds tighter than ||, so the tab panel hides during non-video capture, or on a wide
        // screen while the bottom menu is extended.
        binding.proTabPanel.setVisibility(capturing && !videoRecording || wideScreen && extendedBottomMenu
                ? View.INVISIBLE : View.VISIBLE);
        binding.proPanel.setVisibility(capturing && !videoRecording ? View.INVISIBLE : View.VISIBLE);

        // The recording overlay hides while a timer runs, but the elapsed-time text stays visible.
        binding.clVideoIng.setVisibility(videoRecording && !timerRunning ? View.VISIBLE : View.INVISIBLE);
        binding.tvVideoTime.setVisibility(videoRecording ? View.VISIBLE : View.INVISIBLE);
        binding.tvBurstCount.setVisibility(burstCapturing
                && (CameraSettings.getInstance().getBurstNum() == 6 || captureCount > 0)
                ? View.VISIBLE : View.INVISIBLE);
        binding.llTlCount.setVisibility(timeLapseCapturing ? View.VISIBLE : View.INVISIBLE);
        binding.rlDevice.setVisibility(View.VISIBLE);
        binding.vBurstMask.setVisibility(burstCapturing || timeLapseCapturing ? View.VISIBLE : View.INVISIBLE);

        updateLevelVisibility();

        if (animateHiddenViews) {
            View[] views = {
                    binding.rlBottom, binding.proTabPanel, binding.proPanel, binding.tvVideoTime, binding.tvBurstCount,
                    binding.rlDevice, binding.llTopBar,
            };
            CameraUtils.animateViews(views);
        }
    }

    // Chooses the capture size for one facing's stored photo gear and writes it with
    // setSizeForMode for that facing's camera id. The saved width and height win if the gear's
    // list contains them; otherwise the list head from fillPhotoSizes is used. A missing map, or a
    // null or empty list, changes nothing.
    public final void syncPhotoSize(boolean front) {
        int gear = CameraSettings.getInstance().getPhotoSize(front);
        Map<Integer, List<CameraDevice.VideoSize>> activePhotoSizes;
        if (front) {
            activePhotoSizes = frontPhotoSizes;
        } else {
            activePhotoSizes = backPhotoSizes;
        }
        if (activePhotoSizes == null) {
            return;
        }
        List<CameraDevice.VideoSize> sizes = activePhotoSizes.get(gear);
        if (sizes != null && !sizes.isEmpty()) {
            Point size = CameraSettings.getInstance().getPhotoSizeWh(front);
            CameraDevice.VideoSize capture = sizes.get(0);
            for (CameraDevice.VideoSize candidate : sizes) {
                if (size.x == candidate.width && size.y == candidate.height) {
                    capture = candidate;
                    break;
                }
            }
            if (capture == null) {
                return;
            }
            CameraSettings.getInstance().setSizeForMode(front ? getFrontCameraId() : getBackCameraId(), capture.width, capture.height);
        }
    }

    // A count of 125 is passed to formatDuration; any negative count shows the infinity string.
    public void updateTimelapseCountText(int count) {
        String capture;
        if (count >= 0) {
            capture = CameraUtils.formatDuration(count);
        } else {
            capture = getString(R.string.function_param_inf);
        }
        String text = getString(R.string.time_lapse_param_capture) + "... " + capture;
        binding.tvTlCountParam1.setText(text);
    }

    // Run on a background thread by loadVideoProfiles; it includes the Camera1 size pass and
    // replaces the whole map when it is done.
    public void loadVideoProfilesAsync(int cameraId, boolean front) {
        LinkedHashMap<Integer, String> profiles = new LinkedHashMap<>();
        queryCameraProfiles(profiles, cameraId, front, true);
        if (front) {
            frontVideoProfiles = profiles;
        } else {
            backVideoProfiles = profiles;
        }
    }

    // A count of -1 shows the infinity string, while -2 and below leave the text unchanged. The
    // frame total is shown with the suffix "F", and only while TimeLapseOptions.getFrameCount() is
    // -1 or above.
    public void updateCounterText(int count, int total) {
        if (count >= -1) {
            updateTimelapseCountText(count);
        }
        if (TimeLapseOptions.getFrameCount() >= -1) {
            String capture = StringUtil.withSuffix(total, "F");
            binding.tvTlCountParam2.setText(capture);
        }
    }

    // Picks the size-button icon: hidden in time-lapse, a quality icon in video, an aspect-ratio
    // icon in the photo modes. The scale is reset to 1 each time because the default-fps branch
    // enlarges it to 1.5.
    public void updateFunctionIcon() {
        binding.llSize.setVisibility(FunctionState.getInstance().isTimeLapse() ? View.GONE : View.VISIBLE);
        if (cameraPreview != null && !FunctionState.FunctionStateHolder.INSTANCE.isTimeLapse()) {
            binding.ivSize.setScaleX(1.0f);
            binding.ivSize.setScaleY(1.0f);
            Integer srcId;
            if (FunctionState.FunctionStateHolder.INSTANCE.isVideo()) {
                String fpsKey = CameraSettings.getInstance().getVideoFps(cameraPreview.getCameraId());
                int gear = CameraSettings.getInstance().getVideoSize(cameraPreview.isFrontFacing());
                // A known fps string uses the plain quality icon over an fps background; "default"
                // or an unknown string uses the default icon with no background.
                if (!"default".equals(fpsKey) && FPS_ICONS.containsKey(fpsKey)) {
                    srcId = QUALITY_ICONS.get(gear);
                    Integer backgroundId = FPS_ICONS.get(fpsKey);
                    if (backgroundId != null) {
                        binding.ivSize.setBackgroundResource(backgroundId);
                    }
                } else {
                    srcId = QUALITY_ICONS_DEFAULT.get(gear);
                    binding.ivSize.setBackgroundResource(0);
                    binding.ivSize.setScaleX(1.5f);
                    binding.ivSize.setScaleY(1.5f);
                }
            } else {
                int gear = CameraSettings.getInstance().getPhotoSize(cameraPreview.isFrontFacing());
                srcId = RATIO_ICONS.get(gear);
                binding.ivSize.setBackgroundResource(0);
            }
            // A gear with no icon keeps the previous image.
            if (srcId != null) {
                binding.ivSize.setImageResource(srcId);
            }
        }
    }

    // Adapter callback for a mode tap. Mode 4 first shows TLReminderDialog while
    // KEY_TL_DONT_SHOW_REMINDER reads true, which is also its default. The mode is set either way,
    // without waiting for the dialog.
    public void onFunctionChanged(int position, Integer mode) {
        if (mode == 4
                && AppStatePrefs.AppStateHolder.INSTANCE.prefs.mmkv.getBoolean("KEY_TL_DONT_SHOW_REMINDER", true)) {
            TLReminderDialog dialog = new TLReminderDialog(this);
            dialog.setTitleText(getString(R.string.tl_reminder_title));
            dialog.setMessageText(getString(R.string.tl_recorder_reminder));
            dialog.setButton(getString(R.string.OK), BaseDialog::dismiss);
            dialog.show();
        }
        setFunction(mode);
    }

    // Shown while KEY_BATTERY_STORAGE is on. Earlier updates are stopped before a new Timer
    // starts, so repeated calls keep a single timer that refreshes after 500 ms and then every
    // 1000 ms.
    public final void updateStorageBatteryLayout() {
        boolean show = CameraSettings.getInstance().prefs.mmkv.getBoolean("KEY_BATTERY_STORAGE", false);
        if (show) {
            binding.storageAndBatteryLayout.setVisibility(View.VISIBLE);
            StorageAndBatteryLayout layout = binding.storageAndBatteryLayout;
            layout.stopUpdates();
            layout.timer = new Timer();
            layout.timer.schedule(new RunnableTimerTask(()
                    -> layout.refresh()), 500L, 1000L);
        } else {
            binding.storageAndBatteryLayout.setVisibility(View.GONE);
            binding.storageAndBatteryLayout.stopUpdates();
        }
    }

    // Refreshes the flash and size icons, the filter visibility and the selection states, then
    // sizes the spacer on wide screens. With the filter hidden and the size button shown, the
    // weight is 5 - 1 = 4. spLock may be null, in which case the spacer is skipped.
    public final void updateLayoutWeights() {
        updateFlashIcon();
        updateFunctionIcon();
        if (cameraPreview != null && cameraPreview.cameraDevice != null) {
            binding.llFilter.setVisibility(cameraPreview.isFilterHidden() ? View.GONE : View.VISIBLE);
        }
        updateSelectedStates();
        if (CameraUtils.isWideScreen(this) && binding.spLock != null) {
            int weight = 5;
            if (binding.llFilter.getVisibility() != View.VISIBLE) {
                weight -= 1;
            }
            if (binding.llSize.getVisibility() != View.VISIBLE) {
                weight -= 1;
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.spLock.getLayoutParams();
            params.weight = weight;
            binding.spLock.setLayoutParams(params);
        }
    }

    public void clearCameraFlag() {
        cameraInterface.drawPreview.cameraFlag = false;
    }

    // Highlights a toolbar button while its bottom-menu panel is open; the More button also counts
    // any open sub-menu.
    public final void updateSelectedStates() {
        binding.llSize.setSelected(binding.bottomMenu.isPreviewMenuVisible());
        binding.llFilter.setSelected(binding.bottomMenu.views.filterMenuLayout.getVisibility() == View.VISIBLE);
        binding.llMore.setSelected(binding.bottomMenu.isMoreMenuVisible() || binding.bottomMenu.hasOpenSubMenu());
    }

    // Result 0 is treated as success and triggers StateSync.sync before the callback sees the
    // code.
    public void onPermissionResult(PermissionHelper.PermissionCallback callback, int permissionResult) {
        if (permissionResult == 0) {
            StateSync.sync();
        }
        if (callback != null) {
            callback.onResult(permissionResult);
        }
    }

    // Shows the mode name. In photo mode a non-zero photo mode shows its own label; otherwise the
    // string resource that functionLabels gives for the mode is used. It then scrolls the function
    // list to the item equal to 0.
    public void updateFunctionParam() {
        int functionIndex = FunctionState.currentMode;
        Integer iconId = FunctionState.functionLabels.get(functionIndex);
        if (FunctionState.FunctionStateHolder.INSTANCE.isPhoto() && CameraSettings.getInstance().getPhotoMode() != 0) {
            String text = CameraSettings.photoModeLabel(CameraSettings.getInstance().getPhotoMode());
            binding.tvFunction.setText(text);
        } else {
            int defaultIcon = iconId != null ? iconId : 0;
            binding.tvFunction.setText(defaultIcon);
        }
        CameraUtils.scrollAndCenter(binding.rvFunction, functionAdapter.items.indexOf(0), true, 0);
    }

    // Ends the time-lapse capture UI with type 2, stops the countdown and refreshes the parameter
    // text.
    public void stopAndResetTimer() {
        stopRecordingMode(2);
        cancelTimer();
        updateParamText();
    }

    // Puts the shutter in mode 2 and, for a finite total, ticks every second from one second after
    // the call. A total of 60 shows 59 down to 0 on the first 60 ticks; the 61st tick drops below
    // 0 and ends the time-lapse through resetAfterTimelapse. A negative total starts no timer.
    public void startCountdown() {
        binding.shutterButton.setMode(2);
        cancelTimer();
        int count = CameraSettings.getInstance().getTimeLapseTotalTime();
        if (count >= 0) {
            countdownRemaining = count;
            countdownTimer = new Timer();
            countdownTimer.schedule(new CountdownTask(this), 1000L, 1000L);
        }
    }

    public void showMainToast(String msg) {
        binding.tvMainToast.setText(msg);
        CameraUtils.fadeIn(binding.tvMainToast);
    }

    // Type codes are 0 for burst, which also clears the counter text, 1 for video and 2 for
    // time-lapse; any other value only clears capturing. Every call re-enables the shutter,
    // restores its photo or video mode and refreshes visibility.
    public final void stopRecordingMode(int type) {
        binding.shutterButton.setEnabled(true);
        updateShutterMode();
        capturing = false;
        if (type == 0) {
            burstCapturing = false;
            binding.tvBurstCount.setText("");
        } else if (type == 1) {
            videoRecording = false;
        } else if (type == 2) {
            timeLapseCapturing = false;
        }
        updateViewVisibility();
    }

    // Wired to the record dialog's go-to-settings button: it dismisses the dialog, syncs state and
    // opens the app's system settings page.
    public void onSettingsCancelled(BaseDialog dialog) {
        dialog.dismiss();
        StateSync.sync();
        new PermissionHelper(this).openAppSettings();
    }

    // Same type codes as stopRecordingMode, and 3 only sets capturing. A burst with setting 6
    // shows its counter at once. A time-lapse shows its capture time with a 0 frame total.
    public final void startCaptureMode(int type) {
        // Open panels and the bottom menu are closed before the capture UI is shown.
        hideAllPanels();
        binding.bottomMenu.hideIfShown();
        capturing = true;
        if (type == 0) {
            burstCapturing = true;
            captureCount = 0;
            if (CameraSettings.getInstance().getBurstNum() == 6) {
                updateCaptureCount(0, 1);
            }
        } else if (type == 1) {
            videoRecording = true;
            binding.tvVideoTime.setText(CameraUtils.formatDuration(0L));
            binding.ivVideoPause.setSelected(false);
        } else if (type == 2) {
            timeLapseCapturing = true;
            int maxRemaining = CameraSettings.getInstance().getTimeLapseTotalTime();
            updateCounterText(maxRemaining, 0);
        }
        updateViewVisibility();
    }

    // The record dialog's right button: in video mode it calls performCapture directly, which
    // skips the permission checks in onShutterClick.
    public void onRecordPermissionCancelled(BaseDialog dialog) {
        dialog.dismiss();
        StateSync.sync();
        if (cameraPreview.isVideo) {
            this.performCapture(false, false);
        }
    }

    // Shows the volume meter and starts it after 200 ms when AudioLevelMeter is enabled; otherwise
    // it hides and stops the meter.
    public final void updateLoadingIndicator() {
        if (AudioLevelMeter.getInstance().isEnabled()) {
            binding.videoVolumeLayout.setVisibility(View.VISIBLE);
            ThreadUtil.postDelayed(()
                    -> AudioLevelMeter.getInstance().start(), 200L);
        } else {
            binding.videoVolumeLayout.setVisibility(View.GONE);
            AudioLevelMeter.getInstance().stop();
        }
    }

    // Receives the result of the storage request made by onStoragePermissionRequested. Only the
    // first 2 after a reset shows the settings dialog. A 0, the success code, retries the shutter
    // in video mode.
    public void onDeviceStateChanged(int state) {
        if (storagePermissionState == -1 && state == 2) {
            showStoragePermissionDialog();
        }
        storagePermissionState = state;
        if (state == 0 && cameraPreview.isVideo) {
            this.onShutterClick(false);
        }
    }

    public void onStoragePermissionRequested(BaseDialog dialog) {
        dialog.dismiss();
        StateSync.sync();
        // Passes onDeviceStateChanged as the callback, so the outcome decides the next step.
        requestPermission(this::onDeviceStateChanged, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void onCameraPermissionCancelled(final BaseDialog dialog) {
        dialog.dismiss();
        StateSync.sync();
        new PermissionHelper(this).openAppSettings();
        // Resetting storagePermissionState lets a later 2 show the dialog again.
        storagePermissionState = -1;
    }

    // Callback from TimeLapseRecorder.start. With force false it posts three steps in order: stop
    // the UI, finish the recorder and show the saved dialog. With force true it does nothing.
    public void onShutterFinished(Boolean force) {
        if (!force) {
            ThreadUtil.postDelayed(() -> {
                this.stopAndResetTimer();
                TimeLapseRecorder.getInstance().finish();
                this.showPendingDialogs();
            }, 0L);
        }
    }

    // Runs only when the recorder prepares successfully; an interval of 2.5 s animates the shutter
    // progress over 2500 ms.
    public void startTimelapseCapture() {
        if (TimeLapseRecorder.Holder.INSTANCE.prepare()) {
            startCountdown();
            binding.shutterButton.startProgressAnimation((long) (CameraSettings.getInstance().getTimeLapseInterval() * 1000.0F), true);
            TimeLapseRecorder.Holder.INSTANCE.start(cameraPreview, this::onShutterFinished);
        }
    }

    // Callback for the storage request made in onShutterClick. A 2 shows the go-to-settings
    // dialog, a 1 shows an explanation dialog whose OK requests the permission again, and a 0
    // shows nothing. The explanation dialog is built once and shown only if neither dialog is
    // already on screen.
    public void showPermissionDialog(int result) {
        if (result == 2) {
            showStoragePermissionDialog();
        } else if (result == 1) {
            if (storagePermissionDialog == null) {
                MessageDialog dialog = new MessageDialog(this);
                dialog.setTitleText(getString(R.string.permission_request));
                dialog.setMessageText(getString(R.string.storage_permission_request_message));
                DialogCancelListener listener = new DialogCancelListener(this);
                dialog.cancelable = true;
                dialog.dismissListener = listener;
                dialog.setButton(getString(R.string.OK), this::onStoragePermissionRequested);
                storagePermissionDialog = dialog;
            }

            if (!this.storagePermissionDialog.isShowing()) {
                if (this.cameraPermissionDialog == null || !this.cameraPermissionDialog.isShowing()) {
                    this.storagePermissionDialog.show();
                }
            }
        }
    }

    // Built once, with a go-to-settings button and a button that records anyway; a result of 0
    // shows nothing.
    public void showRecordPermissionDialog(int result) {
        if (result == 0) {
            return;
        }

        if (recordPermissionDialog == null) {
            AppConfirmDialog dialog = new AppConfirmDialog(this);
            dialog.hasMessage = (dialog.message = getString(R.string.record_permission_request_message)) != null;
            dialog.dismissListener = new DialogCancelListener(this);
            dialog.cancelable = true;
            dialog.leftText = getString(R.string.go_to_setting);
            dialog.leftListener = this::onSettingsCancelled;
            dialog.rightText = getString(R.string.record_permission_start);
            dialog.rightListener = this::onRecordPermissionCancelled;
            recordPermissionDialog = dialog;
        }
        recordPermissionDialog.show();
    }

    public void onCountdownTick() {
        // The count is decremented first, so the text shows the seconds remaining after this tick.
        countdownRemaining--;
        if (countdownRemaining < 0) {
            cancelTimer();
            resetAfterTimelapse();
        } else {
            updateTimelapseCountText(countdownRemaining);
        }
    }

    // Mode 0 is ignored. For any other mode the format is flagged as unsupported in the
    // "app_state" store, a toast names it, and the setting falls back to format 0.
    public void showUnsupportedFormat(int mode) {
        if (mode == 0) return;
        String desc = CameraSettings.videoFormatName(mode);
        PreferenceStore appState = PrefsManager.getInstance().getStore("app_state");
        appState.mmkv.putBoolean(StringUtil.concat("not_support_", mode), true);
        String msg = getString(R.string.not_support_video_format, desc);
        ToastUtil.showMessage(msg);
        CameraSettings.getInstance().setVideoFormat(0);
    }

    // Skipped while the panel is hidden, no camera is open, or Throttle.isThrottledFor returns true
    // for "autoAdjust". The slider follows only the selected parameter.
    public void updateProPanelValues() {
        ProPanel panel = binding.proPanel;
        if (panel.getVisibility() != View.VISIBLE || panel.cameraController == null
                || panel.cameraController.cameraDevice == null || Throttle.isThrottledFor("autoAdjust", 500L)) {
            return;
        }
        // Live ISO and exposure readouts are pushed only while auto ISO is off. Each value updates
        // its tab, and it moves the wheel and title only when that tab is selected.
        if (!CameraSettings.getInstance().isAutoIso()) {
            if (panel.cameraController.cameraDevice.hasCurrentIso()) {
                final int iso = panel.cameraController.cameraDevice.getCurrentIso();
                String isoValue = StringUtil.withSuffix(iso, "");
                panel.isoTab.setParamValue(isoValue);
                if (panel.isoSelected) {
                    float isoPercent = ExposureValues.stepFraction(panel.isoValues, iso);
                    panel.views.wheelView.setToPercent(isoPercent);
                    panel.views.wheelTitle.setText(isoValue);
                }
            }
            if (panel.cameraController.cameraDevice.hasExposureTime()) {
                final long duration = panel.cameraController.cameraDevice.getExposureTimeNs();
                String durationValue = ExposureValues.formatShutter(duration);
                panel.shutterTab.setParamValue(durationValue);
                if (panel.shutterSelected) {
                    float durationPercent = ExposureValues.stepFraction(panel.shutterValues, duration);
                    panel.views.wheelView.setToPercent(durationPercent);
                    panel.views.wheelTitle.setText(durationValue);
                }
            }
        }
        // 更新对焦值
        if (TextUtils.equals(CameraSettings.getInstance().getFocusType(), "focus_mode_auto") && panel.focusAvailable) {
            float focusValue = panel.toPercentFromValue(panel.cameraController.cameraDevice.getFocusDistance());
            String focusText = ExposureValues.evFormat.format(focusValue);
            panel.focusTab.setParamValue(focusText);
            if (panel.focusSelected) {
                panel.views.wheelView.setToPercent(focusValue);
                panel.views.wheelTitle.setText(focusText);
            }
        }
    }

    // One PermissionHelper is reused and its callback is replaced on each call, so only the latest
    // request's callback receives a result.
    public void requestPermission(PermissionHelper.PermissionCallback callback, String name) {
        if (permissionRequest == null) {
            permissionRequest = new PermissionHelper(this);
        }
        permissionRequest.callback = (resultCode) -> onPermissionResult(callback, resultCode);
        permissionRequest.requestPermissions(new String[]{name});
    }

    public final void cancelTimer() {
        // Timer.cancel may be called more than once, so the field is left set after cancelling.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    // Shutter mode 1 is used for video and 0 for every other mode.
    public void updateShutterMode() {
        if (FunctionState.getInstance().isVideo()) {
            binding.shutterButton.setMode(1);
        } else {
            binding.shutterButton.setMode(0);
        }
    }

    // Clears the timer state, then ends the capture UI with the type that matches the mode: video
    // 1, time-lapse 2, slow shutter 3, and photo with isPhotoMode 0. Any other mode only resets
    // the shutter mode.
    public void resetFunctionUi() {
        timerRunning = false;
        binding.homeTimerMask.setVisibility(View.GONE);
        if (FunctionState.getInstance().isVideo()) {
            stopRecordingMode(1);
        } else if (FunctionState.FunctionStateHolder.INSTANCE.isTimeLapse()) {
            stopRecordingMode(2);
        } else if (FunctionState.FunctionStateHolder.INSTANCE.isSlowShutter()) {
            stopRecordingMode(3);
        } else if (FunctionState.FunctionStateHolder.INSTANCE.isPhoto()
                && cameraInterface.isPhotoMode()) {
            stopRecordingMode(0);
        } else {
            updateShutterMode();
        }
    }

    // Shuts the image saver down, then starts the app's launch intent with
    // FLAG_ACTIVITY_CLEAR_TOP.
    public void restartApp() {
        cameraInterface.imageSaver.shutdown();
        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    // Persists the mode index and refreshes the UI. An index outside 0..4 calls finish(), but the
    // refresh below still runs. 300 ms later on the UI thread the capture size is stored for the
    // mode (time-lapse: its gear's size) and camera settings are applied.
    public final void setFunction(int index) {
        FunctionState state = FunctionState.getInstance();
        FunctionState.currentMode = index;
        state.prefs.mmkv.putInt("KEY_FUNCTION_INDEX", index);
        updateShutterMode();
        updateFunctionParam();
        updateParamText();
        updateLayoutWeights();
        if (index != 0 && index != 1 && index != 2
                && index != 3 && index != 4) {
            finish();
        }
        BottomMenuLayout bottomMenu = binding.bottomMenu;
        bottomMenu.refreshMenus();
        ToolbarAdapter toolbarAdapter = bottomMenu.toolbarAdapter;
        if (toolbarAdapter != null) {
            toolbarAdapter.refreshDecorations();
        }
        updateLoadingIndicator();
        ThreadUtil.postDelayed(this::saveTimelapseSize, 300L);
    }

    // Returns the bitmap turned by the EXIF orientation of the image at uri: 90, 180 and 270
    // rotate about the centre, while normal, undefined and mirrored values return it unchanged.
    // The input is recycled when a new bitmap is created, so callers must use only the returned
    // one. Failures are rethrown unchecked through sneakyThrow.
    public Bitmap rotateBitmapByExif(Bitmap bitmap, Uri uri) {
        try {
            InputStream imageStream = null;
            ExifInterface exif;
            try {
                imageStream = getContentResolver().openInputStream(uri);
                exif = new ExifInterface(imageStream);
            } catch (Throwable e) {
                // The stream is closed on failure before rethrowing, and closed again after a
                // successful read below.
                if (imageStream != null) {
                    imageStream.close();
                }
                throw e;
            }
            imageStream.close();
            final boolean needRotate;
            int rotate = 0;
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    needRotate = true;
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    needRotate = true;
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    needRotate = true;
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_UNDEFINED:
                default:
                    needRotate = false;
                    break;
            }
            if (needRotate) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotate, bitmap.getWidth() * 0.5F, bitmap.getHeight() * 0.5F);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotated != bitmap) {
                    bitmap.recycle();
                    bitmap = rotated;
                }
            }
            return bitmap;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Switches to the UI thread, where setLoadingAnimation ignores the request in time-lapse mode.
    public void setLoadingVisible(final boolean newState) {
        runOnUiThread(()
                -> setLoadingAnimation(newState));
    }

    // Matches the camera's camcorder profiles to the quality gears. Each gear's profile name is
    // stored under its "cid_..._q_" key and, for supported gears, in profiles. Sizes come from
    // Camera2 MediaRecorder outputs, plus Camera1 video sizes when async is true. An exception in
    // the camera queries is logged and leaves prefs and profiles untouched. The camera index is
    // used as a position in getCameraIdList.
    public final void queryCameraProfiles(Map<Integer, String> profiles, int cameraId, boolean front, boolean async) {
        ArrayList<CameraDevice.VideoSize> sizes = new ArrayList<>();
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        SizeSelector profileList = null;

        if (cameraId >= 0) {
            try {
                // An index past the end of the Camera2 id list leaves profileList null, and the
                // method returns.
                if (cameraId < manager.getCameraIdList().length) {
                    CameraCharacteristics characteristics
                            = manager.getCameraCharacteristics(manager.getCameraIdList()[cameraId]);
                    StreamConfigurationMap configuration
                            = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                    Size[] encoderSizes = configuration.getOutputSizes(MediaRecorder.class);
                    ArrayList<int[]> camera2Ranges = new ArrayList<>();

                    for (Range<Integer> range : characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)) {
                        camera2Ranges.add(new int[]{range.getLower(), range.getUpper()});
                    }

                    Collections.sort(camera2Ranges, new CameraDevice.FpsRangeComparator());

                    // The lowest lower bound across all AE target ranges becomes every size's
                    // minimum fps; 9999 remains if no range is listed.
                    int minFps = 9999;
                    for (int[] range : camera2Ranges) {
                        minFps = Math.min(minFps, range[0]);
                    }

                    if (encoderSizes != null) {
                        for (Size encoderSize : encoderSizes) {
                            // Sizes larger than 4096x2160 in either dimension are skipped, here
                            // and in the Camera1 pass.
                            if (encoderSize.getWidth() <= 4096 && encoderSize.getHeight() <= 2160) {
                                long nanos = configuration.getOutputMinFrameDuration(MediaRecorder.class, encoderSize);

                                // Max fps is the inverse of the minimum frame duration: 33,333,333
                                // ns gives about 30.0000003, which the cast truncates to 30.
                                int maxFps = (int) (1000000000 * (1.0 / nanos));

                                ArrayList<int[]> videoFps = new ArrayList<>();
                                videoFps.add(new int[]{minFps, maxFps});
                                sizes.add(new CameraDevice.VideoSize(encoderSize.getWidth(), encoderSize.getHeight(), videoFps, false));
                            }
                        }
                    }

                    if (async) {
                        try {
                            // Camera1 is opened only to read sizes and is released before they are
                            // merged; sizes already found through Camera2 are not added twice. A
                            // failure here is logged and the Camera2 sizes are kept.
                            Camera camera = Camera.open(cameraId);
                            Camera.Parameters params = camera.getParameters();
                            List<Camera.Size> videoSizes = params.getSupportedVideoSizes();
                            if (videoSizes == null) {
                                videoSizes = params.getSupportedPreviewSizes();
                            }
                            camera.release();

                            for (Camera.Size videoSize : videoSizes) {
                                if (videoSize.width <= 4096 && videoSize.height <= 2160) {
                                    boolean duplicate = false;
                                    Iterator<CameraDevice.VideoSize> iterator = sizes.iterator();
                                    while (iterator.hasNext()) {
                                        CameraDevice.VideoSize cur = iterator.next();
                                        if (cur.width == videoSize.width && cur.height == videoSize.height) {
                                            duplicate = true;
                                            break;
                                        }
                                    }
                                    if (!duplicate) {
                                        sizes.add(new CameraDevice.VideoSize(videoSize.width, videoSize.height));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Two sorts run; the SizeComparator sort after the list is attached decides
                    // the final order.
                    Collections.sort(sizes, new CameraDevice.VideoSizeAreaComparator());

                    profileList = new SizeSelector();
                    profileList.pictureSizes = sizes;
                    Collections.sort(sizes, new SizeSelector.SizeComparator());
                    Camera2Manager.fillVideoQualities(profileList, cameraId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                profileList = null;
            }
        }

        if (profileList == null) {
            return;
        }
        // fillVideoQualities runs first; a null or empty name list then returns before any gear is
        // stored.
        List<String> profileNames = profileList.names;
        if (profileNames == null || profileNames.isEmpty()) {
            return;
        }
        for (final int gear : CameraSettings.videoSizeIds) {
            // The leading space keeps " HD" from matching "FullHD": "1920x1080 FullHD" contains "
            // FullHD" but not " HD".
            final String matchProfileSize = gear == 0 ? " 4K" : gear == 1 ? " FullHD" : gear == 2 ? " HD" : gear == 3 ? " SD" : gear == 4 ? " 1440P" : gear == 5 ? " 360P" : gear == 6 ? " QVGA" : "FullHD";
            String matched = null;
            for (int i = 0; i < profileNames.size(); i++) {
                String profile = profileNames.get(i);
                // Each profile is described as width x height plus a label for known sizes, such
                // as "1280x720 HD"; the first profile whose description contains the gear's label
                // is taken.
                CamcorderProfile camcorder = CameraSettings.getCamcorderProfile(profile, cameraId);
                String info = "";
                if (camcorder != null) {
                    String suffix;
                    if (camcorder.videoFrameWidth == 3840 && camcorder.videoFrameHeight == 2160) {
                        suffix = "4K";
                    } else if (camcorder.videoFrameWidth == 1920 && camcorder.videoFrameHeight == 1080) {
                        suffix = "FullHD";
                    } else if (camcorder.videoFrameWidth == 1280 && camcorder.videoFrameHeight == 720) {
                        suffix = "HD";
                    } else if (camcorder.videoFrameWidth == 720 && camcorder.videoFrameHeight == 480) {
                        suffix = "SD";
                    } else if (camcorder.videoFrameWidth == 640 && camcorder.videoFrameHeight == 480) {
                        suffix = "VGA";
                    } else if (camcorder.videoFrameWidth == 352 && camcorder.videoFrameHeight == 288) {
                        suffix = "CIF";
                    } else if (camcorder.videoFrameWidth == 320 && camcorder.videoFrameHeight == 240) {
                        suffix = "QVGA";
                    } else if (camcorder.videoFrameWidth == 176 && camcorder.videoFrameHeight == 144) {
                        suffix = "QCIF";
                    } else if (camcorder.videoFrameWidth == 2560 && camcorder.videoFrameHeight == 1440) {
                        suffix = "1440P";
                    } else if (camcorder.videoFrameWidth == 640 && camcorder.videoFrameHeight == 360) {
                        suffix = "360P";
                    } else {
                        suffix = "";
                    }
                    String separator = suffix.length() != 0 ? " " : "";
                    info = camcorder.videoFrameWidth + "x" + camcorder.videoFrameHeight + separator + suffix;
                }
                if (info.contains(matchProfileSize)) {
                    matched = profile;
                    break;
                }
            }
            {
                String keyQuality = StringUtil.join("cid_", cameraId, "_q_", gear);
                // The key is written for every gear, with null when nothing matched, even for
                // gears that stay out of profiles.
                CameraSettings.getInstance().prefs.mmkv.putString(keyQuality, matched);

                if ((gear != 0 || FeatureSupport.getInstance().supports4K())
                        && (gear != 4 || FeatureSupport.getInstance().supports1440p())) {
                    profiles.put(gear, matched);
                }
            }
        }

        {
            // If the facing's current gear has no name, the setting moves to the first gear in
            // videoSizeIds order that has one.
            int curGear = CameraSettings.getInstance().getVideoSize(front);
            String fallback = profiles.get(curGear);
            if (fallback == null) {
                for (int gear : CameraSettings.videoSizeIds) {
                    fallback = profiles.get(gear);
                    if (fallback != null) {
                        CameraSettings.getInstance().setVideoSize(gear, front);
                        break;
                    }
                }
            }
        }
    }

    // Puts the shutter in mode 2 only when no time remains, and disables it while a repeat or
    // burst is pending; capture type 0 is entered in every case.
    public void onTimelapseStart(long remainingMs) {
        if (remainingMs == 0L) {
            binding.shutterButton.setMode(2);
            if (cameraInterface.isRepeatPending() || cameraInterface.isBurstPending()) {
                binding.shutterButton.setEnabled(false);
            }
        }
        startCaptureMode(0);
    }

    // Shared resume steps: refresh preview settings, keep the screen on, run onCameraReady and
    // re-enable keys. The camera is restarted and resumed only when not paused, so the call in
    // onCreate skips that part, while the calls after a picker result do restart it.
    @SuppressLint("SourceLockedOrientationActivity")
    public void onResumeHook() {
        if (cameraPreview != null) {
            cameraPreview.refreshSettings();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        onCameraReady();
        keyHandlingDisabled = false;
        if (!paused) {
            restartCamera();
            if (cameraPreview != null) {
                cameraPreview.resumeCamera();
            }
        }
    }

    // Enters capture type 1 for video and 3 otherwise, and stops the volume meter.
    public void onCaptureStart() {
        startCaptureMode(FunctionState.getInstance().isVideo() ? 1 : 3);
        AudioLevelMeter.getInstance().stop();
    }

    public final void setLoadingAnimation(boolean newState) {
        if (FunctionState.getInstance().isTimeLapse()) {
            return;
        }
        if (newState) {
            binding.ivAlbumLoading.setVisibility(View.VISIBLE);
            // A linear interpolator keeps the spinner's rotation speed constant.
            Animation a = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
            a.setInterpolator(new LinearInterpolator());
            binding.ivAlbumLoading.startAnimation(a);
        } else {
            binding.ivAlbumLoading.setVisibility(View.INVISIBLE);
            binding.ivAlbumLoading.clearAnimation();
        }
    }

    // Request 999 only refreshes the UI through refreshAfterResult; requests 42, 43 and 44 take
    // persistable URI grants and then run onResumeHook.
    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            refreshAfterResult();
            return;
        }

        switch (requestCode) {
            case 42: {
                if (resultCode == RESULT_OK && data != null) {
                    Uri treeUri = data.getData();
                    int takeFlags = data.getFlags();
                    // Only the read and write grant bits of the returned flags are kept, because
                    // takePersistableUriPermission accepts just those.
                    int grantedFlags = takeFlags & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        getContentResolver().takePersistableUriPermission(treeUri, grantedFlags);

                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                        editor.putString("preference_save_location_saf", treeUri.toString());
                        editor.apply();
                        String treeString = treeUri.toString();
                        if (safSaveLocationHistory == null) {
                            safSaveLocationHistory = new SaveLocationHistory(this, "save_location_history_saf", treeString);
                        }
                        safSaveLocationHistory.update(treeString, true);
                    } catch (SecurityException e) {
                        Log.e("MainActivity", "SecurityException failed to take permission");
                        e.printStackTrace();
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                        String saf = prefs.getString("preference_save_location_saf", "");
                        // SAF saving is turned off only when no folder is stored yet, so a failed
                        // or cancelled pick keeps a folder chosen earlier.
                        if (saf.length() == 0) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("preference_using_saf", false);
                            editor.apply();
                        }
                    }
                } else {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    String saf = prefs.getString("preference_save_location_saf", "");
                    if (saf.length() == 0) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("preference_using_saf", false);
                        editor.apply();
                    }
                }
                onResumeHook();
                break;
            }
            case 43: {
                if (resultCode == RESULT_OK && data != null) {
                    Uri treeUri = data.getData();
                    int takeFlags = data.getFlags();
                    // The ghost image needs read access only.
                    int grantedFlags = takeFlags & Intent.FLAG_GRANT_READ_URI_PERMISSION;
                    try {
                        getContentResolver().takePersistableUriPermission(treeUri, grantedFlags);

                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                        editor.putString("preference_ghost_selected_image_saf", treeUri.toString());
                        editor.apply();
                    } catch (SecurityException e) {
                        Log.e("MainActivity", "SecurityException failed to take permission");
                        e.printStackTrace();
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                        // The ghost image is switched off only when no image URI is stored yet.
                        if (prefs.getString("preference_ghost_selected_image_saf", "").length() == 0) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("preference_ghost_image", "preference_ghost_image_off");
                            editor.apply();
                        }
                    }
                } else {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    if (prefs.getString("preference_ghost_selected_image_saf", "").length() == 0) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("preference_ghost_image", "preference_ghost_image_off");
                        editor.apply();
                    }
                }
                onResumeHook();
                break;
            }
            case 44: {
                if (resultCode == RESULT_OK && data != null) {
                    Uri treeUri = data.getData();
                    int takeFlags = data.getFlags();
                    int grantedFlags = takeFlags & Intent.FLAG_GRANT_READ_URI_PERMISSION;
                    try {
                        getContentResolver().takePersistableUriPermission(treeUri, grantedFlags);

                        // The granted URI is handed to UriImporter; a SecurityException skips the
                        // import.
                        safUriHandler.importUri(treeUri);
                    } catch (SecurityException e) {
                        Log.e("MainActivity", "SecurityException failed to take permission");
                        e.printStackTrace();
                    }
                }
                onResumeHook();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the settings page is open, back is always consumed: an open list or size sub-page
        // is hidden first, and the page closes only when neither of them hid anything.
        if (binding.settingPage.getVisibility() == View.VISIBLE) {
            SettingPageLayout layout = binding.settingPage;
            if (!layout.binding.listLayout.hide() && !layout.binding.sizeLayout.hide()) {
                layout.close();
            }
            return;
        }
        if (cameraPreview != null && cameraPreview.isPopupOpen()) {
            cameraPreview.closePopup();
            return;
        }
        super.onBackPressed();
    }

    // Builds the exception thrown for a required view missing from the layout, naming the view's
    // resource entry.
    private static NullPointerException missingView(View root, int id) {
        String resourceName = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Counted before anything else, so the matching decrement in onDestroy balances it.
        activityCount++;
        super.onCreate(savedInstanceState);
        App.instance.activity = this;
        // The intro pages come once, over the camera screen, on the first start.
        if (AppStatePrefs.AppStateHolder.INSTANCE.takeFlag("isFirstShowSplash")) {
            startActivity(new Intent(this, SplashActivity.class));
        }
        // The orientation lock comes from the saved screen-fit setting.
        setRequestedOrientation(CameraSettings.getInstance().getScreenFit());
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.activity_main, null, false);

        // required views fail with the missing id, optional ones may be null
        AlbumView albumView = (AlbumView) view.findViewById(R.id.album_view);
        if (albumView == null) throw missingView(view, R.id.album_view);
        BottomMenuLayout bottomMenuLayout = (BottomMenuLayout) view.findViewById(R.id.bottom_menu_layout);
        if (bottomMenuLayout == null) throw missingView(view, R.id.bottom_menu_layout);
        BurstParamLayout burstParamLayout = (BurstParamLayout) view.findViewById(R.id.burst_param_layout);
        if (burstParamLayout == null) throw missingView(view, R.id.burst_param_layout);
        ConstraintLayout clVideoIng = (ConstraintLayout) view.findViewById(R.id.cl_video_ing);
        if (clVideoIng == null) throw missingView(view, R.id.cl_video_ing);
        FilterProgressLayout filterProgressLayout = (FilterProgressLayout) view.findViewById(R.id.filter_progress_layout);
        if (filterProgressLayout == null) throw missingView(view, R.id.filter_progress_layout);
        View homeTimerMask = view.findViewById(R.id.home_timer_mask);
        if (homeTimerMask == null) throw missingView(view, R.id.home_timer_mask);
        ImageView ivAlbumLoading = (ImageView) view.findViewById(R.id.iv_album_loading);
        if (ivAlbumLoading == null) throw missingView(view, R.id.iv_album_loading);
        ImageView ivFilter = (ImageView) view.findViewById(R.id.iv_filter);
        if (ivFilter == null) throw missingView(view, R.id.iv_filter);
        ImageView ivFlash = (ImageView) view.findViewById(R.id.iv_flash);
        if (ivFlash == null) throw missingView(view, R.id.iv_flash);
        ImageView ivFunctionUp = (ImageView) view.findViewById(R.id.iv_function_up);
        if (ivFunctionUp == null) throw missingView(view, R.id.iv_function_up);
        ImageView ivLockScreen = (ImageView) view.findViewById(R.id.iv_lock_screen);
        if (ivLockScreen == null) throw missingView(view, R.id.iv_lock_screen);
        ImageView ivMore = (ImageView) view.findViewById(R.id.iv_more);
        if (ivMore == null) throw missingView(view, R.id.iv_more);
        ImageView ivSetting = (ImageView) view.findViewById(R.id.iv_setting);
        if (ivSetting == null) throw missingView(view, R.id.iv_setting);
        ImageView ivSize = (ImageView) view.findViewById(R.id.iv_size);
        if (ivSize == null) throw missingView(view, R.id.iv_size);
        ImageView ivSwitch = (ImageView) view.findViewById(R.id.iv_switch);
        if (ivSwitch == null) throw missingView(view, R.id.iv_switch);
        ImageView ivVideoCapture = (ImageView) view.findViewById(R.id.iv_video_capture);
        if (ivVideoCapture == null) throw missingView(view, R.id.iv_video_capture);
        ImageView ivVideoPause = (ImageView) view.findViewById(R.id.iv_video_pause);
        if (ivVideoPause == null) throw missingView(view, R.id.iv_video_pause);
        LinearLayout llFilter = (LinearLayout) view.findViewById(R.id.ll_filter);
        if (llFilter == null) throw missingView(view, R.id.ll_filter);
        // llFlash, llSetting, llSwitch, orientationTutorialLayout, spLock, spShutterButton,
        // tvFunctionParam1, tvFunctionParam2 and vLineParam are not checked and may be null;
        // updateLayoutWeights tests spLock before it uses it.
        LinearLayout llFlash = (LinearLayout) view.findViewById(R.id.ll_flash);
        LinearLayout llFunctionMenu = (LinearLayout) view.findViewById(R.id.ll_function_menu);
        if (llFunctionMenu == null) throw missingView(view, R.id.ll_function_menu);
        LinearLayout llFunctionParam = (LinearLayout) view.findViewById(R.id.ll_function_param);
        if (llFunctionParam == null) throw missingView(view, R.id.ll_function_param);
        LinearLayout llMore = (LinearLayout) view.findViewById(R.id.ll_more);
        if (llMore == null) throw missingView(view, R.id.ll_more);
        LinearLayout llSetting = (LinearLayout) view.findViewById(R.id.ll_setting);
        LinearLayout llSize = (LinearLayout) view.findViewById(R.id.ll_size);
        if (llSize == null) throw missingView(view, R.id.ll_size);
        LinearLayout llSwitch = (LinearLayout) view.findViewById(R.id.ll_switch);
        LinearLayout llTlCount = (LinearLayout) view.findViewById(R.id.ll_tl_count);
        if (llTlCount == null) throw missingView(view, R.id.ll_tl_count);
        LinearLayout llTopBar = (LinearLayout) view.findViewById(R.id.ll_top_bar);
        if (llTopBar == null) throw missingView(view, R.id.ll_top_bar);
        OrientationTutorialLayout orientationTutorialLayout = (OrientationTutorialLayout) view.findViewById(R.id.orientation_tutorial_layout);
        PhotoParamLayout photoParamLayout = (PhotoParamLayout) view.findViewById(R.id.photo_param_layout);
        if (photoParamLayout == null) throw missingView(view, R.id.photo_param_layout);
        RelativeLayout previewContainer = (RelativeLayout) view.findViewById(R.id.preview_container);
        if (previewContainer == null) throw missingView(view, R.id.preview_container);
        ProPanel proPanel = (ProPanel) view.findViewById(R.id.pro_panel);
        if (proPanel == null) throw missingView(view, R.id.pro_panel);
        ProTabPanel proTabPanel = (ProTabPanel) view.findViewById(R.id.pro_tab_panel);
        if (proTabPanel == null) throw missingView(view, R.id.pro_tab_panel);
        RelativeLayout rlAlbum = (RelativeLayout) view.findViewById(R.id.rl_album);
        if (rlAlbum == null) throw missingView(view, R.id.rl_album);
        ConstraintLayout rlAllUi = (ConstraintLayout) view.findViewById(R.id.rl_all_ui);
        if (rlAllUi == null) throw missingView(view, R.id.rl_all_ui);
        View rlBottom = view.findViewById(R.id.rl_bottom);
        if (rlBottom == null) throw missingView(view, R.id.rl_bottom);
        RelativeLayout rlDevice = (RelativeLayout) view.findViewById(R.id.rl_device);
        if (rlDevice == null) throw missingView(view, R.id.rl_device);
        RelativeLayout rlFunction = (RelativeLayout) view.findViewById(R.id.rl_function);
        if (rlFunction == null) throw missingView(view, R.id.rl_function);
        RecyclerView rvFunction = (RecyclerView) view.findViewById(R.id.rv_function);
        if (rvFunction == null) throw missingView(view, R.id.rv_function);
        SettingPageLayout settingPage = (SettingPageLayout) view.findViewById(R.id.setting_page);
        if (settingPage == null) throw missingView(view, R.id.setting_page);
        ShutterButton shutterButton = (ShutterButton) view.findViewById(R.id.shutter_button);
        if (shutterButton == null) throw missingView(view, R.id.shutter_button);
        SlowShutterParamLayout slowShutterParamLayout = (SlowShutterParamLayout) view.findViewById(R.id.slow_shutter_param_layout);
        if (slowShutterParamLayout == null) throw missingView(view, R.id.slow_shutter_param_layout);
        Space spLock = (Space) view.findViewById(R.id.sp_lock);
        Space spShutterButton = (Space) view.findViewById(R.id.sp_shutter_button);
        Space spShutterVideo = (Space) view.findViewById(R.id.sp_shutter_video);
        if (spShutterVideo == null) throw missingView(view, R.id.sp_shutter_video);
        Space bottomLine1 = (Space) view.findViewById(R.id.space_container_bottom_line1);
        if (bottomLine1 == null) throw missingView(view, R.id.space_container_bottom_line1);
        View bottomLine1Debug = view.findViewById(R.id.space_container_bottom_line1_debug);
        if (bottomLine1Debug == null) throw missingView(view, R.id.space_container_bottom_line1_debug);
        Space bottomLine2 = (Space) view.findViewById(R.id.space_container_bottom_line2);
        if (bottomLine2 == null) throw missingView(view, R.id.space_container_bottom_line2);
        View bottomLine2Debug = view.findViewById(R.id.space_container_bottom_line2_debug);
        if (bottomLine2Debug == null) throw missingView(view, R.id.space_container_bottom_line2_debug);
        Space bottomLine3 = (Space) view.findViewById(R.id.space_container_bottom_line3);
        if (bottomLine3 == null) throw missingView(view, R.id.space_container_bottom_line3);
        View bottomLine3Debug = view.findViewById(R.id.space_container_bottom_line3_debug);
        if (bottomLine3Debug == null) throw missingView(view, R.id.space_container_bottom_line3_debug);
        Space topLine = (Space) view.findViewById(R.id.space_container_top_line);
        if (topLine == null) throw missingView(view, R.id.space_container_top_line);
        View topLineDebug = view.findViewById(R.id.space_container_top_line_debug);
        if (topLineDebug == null) throw missingView(view, R.id.space_container_top_line_debug);
        StorageAndBatteryLayout storageAndBatteryLayout = (StorageAndBatteryLayout) view.findViewById(R.id.storage_and_battery_layout);
        if (storageAndBatteryLayout == null) throw missingView(view, R.id.storage_and_battery_layout);
        TimeLapseParamLayout timeLapseParamLayout = (TimeLapseParamLayout) view.findViewById(R.id.time_lapse_param_layout);
        if (timeLapseParamLayout == null) throw missingView(view, R.id.time_lapse_param_layout);
        AppUIBoldTextView tvBurstCount = (AppUIBoldTextView) view.findViewById(R.id.tv_burst_count);
        if (tvBurstCount == null) throw missingView(view, R.id.tv_burst_count);
        AppUIBoldTextView tvFlashToast = (AppUIBoldTextView) view.findViewById(R.id.tv_flash_toast);
        if (tvFlashToast == null) throw missingView(view, R.id.tv_flash_toast);
        AppUIExtraBoldTextView tvFunction = (AppUIExtraBoldTextView) view.findViewById(R.id.tv_function);
        if (tvFunction == null) throw missingView(view, R.id.tv_function);
        AppUIBoldTextView tvFunctionParam1 = (AppUIBoldTextView) view.findViewById(R.id.tv_function_param1);
        AppUIBoldTextView tvFunctionParam2 = (AppUIBoldTextView) view.findViewById(R.id.tv_function_param2);
        AppUIBoldTextView tvMainDebug = (AppUIBoldTextView) view.findViewById(R.id.tv_main_debug);
        if (tvMainDebug == null) throw missingView(view, R.id.tv_main_debug);
        AppUIBoldTextView tvMainToast = (AppUIBoldTextView) view.findViewById(R.id.tv_main_toast);
        if (tvMainToast == null) throw missingView(view, R.id.tv_main_toast);
        AppUIBoldTextView tvTlCountParam1 = (AppUIBoldTextView) view.findViewById(R.id.tv_tl_count_param1);
        if (tvTlCountParam1 == null) throw missingView(view, R.id.tv_tl_count_param1);
        AppUIBoldTextView tvTlCountParam2 = (AppUIBoldTextView) view.findViewById(R.id.tv_tl_count_param2);
        if (tvTlCountParam2 == null) throw missingView(view, R.id.tv_tl_count_param2);
        AppUITextView tvVideoTime = (AppUITextView) view.findViewById(R.id.tv_video_time);
        if (tvVideoTime == null) throw missingView(view, R.id.tv_video_time);
        View vBurstMask = view.findViewById(R.id.v_burst_mask);
        if (vBurstMask == null) throw missingView(view, R.id.v_burst_mask);
        View vLineParam = view.findViewById(R.id.v_line_param);
        View vTouchMask1 = view.findViewById(R.id.v_touch_mask_1);
        if (vTouchMask1 == null) throw missingView(view, R.id.v_touch_mask_1);
        View vTouchMask2 = view.findViewById(R.id.v_touch_mask_2);
        if (vTouchMask2 == null) throw missingView(view, R.id.v_touch_mask_2);
        View vTouchMaskBottomMenu = view.findViewById(R.id.v_touch_mask_bottom_menu);
        if (vTouchMaskBottomMenu == null) throw missingView(view, R.id.v_touch_mask_bottom_menu);
        VideoVolumeLayout videoVolumeLayout = (VideoVolumeLayout) view.findViewById(R.id.video_volume_layout);
        if (videoVolumeLayout == null) throw missingView(view, R.id.video_volume_layout);

        binding = new MainLayoutViews((RelativeLayout) view,
                albumView, bottomMenuLayout, burstParamLayout, clVideoIng,
                filterProgressLayout, homeTimerMask, ivAlbumLoading, ivFilter, ivFlash,
                ivFunctionUp, ivLockScreen, ivMore, ivSetting, ivSize,
                ivSwitch, ivVideoCapture, ivVideoPause, llFilter,
                llFlash, llFunctionMenu, llFunctionParam, llMore,
                llSetting, llSize, llSwitch, llTlCount,
                llTopBar, orientationTutorialLayout, photoParamLayout, previewContainer,
                proPanel, proTabPanel, rlAlbum, rlAllUi,
                rlBottom, rlDevice, rlFunction, rvFunction,
                settingPage, shutterButton, slowShutterParamLayout, spLock,
                spShutterButton, spShutterVideo, bottomLine1, bottomLine1Debug, bottomLine2,
                bottomLine2Debug, bottomLine3, bottomLine3Debug, topLine, topLineDebug,
                storageAndBatteryLayout, timeLapseParamLayout, tvBurstCount, tvFlashToast,
                tvFunction, tvFunctionParam1, tvFunctionParam2, tvMainDebug, tvMainToast,
                tvTlCountParam1, tvTlCountParam2, tvVideoTime, vBurstMask, vLineParam,
                vTouchMask1, vTouchMask2, vTouchMaskBottomMenu, videoVolumeLayout);
        // binding.root is the inflated layout root and becomes the content view.
        setContentView(binding.root);
        // ButterKnife binding runs after setContentView, so the @OnTouch handler can find its
        // view.
        ButterKnife.bind(this);

        // On cutout screens the pro tab panel is pushed down by the status bar height; otherwise
        // the top bar takes the inset.
        if (CameraUtils.hasCutout(this)) {
            applyStatusBarInset(null, false);
            int insetTop = app.core.camera.util.screen.ScreenUtil.getInstance().getStatusBarHeight(getWindow());
            CameraUtils.setMargins(binding.proTabPanel, insetTop, -1, -1, -1);
        } else {
            applyStatusBarInset(binding.llTopBar, true);
        }

        // With readAgain false, the defaults are written only on the first run.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        // A large memory class of 256 sets hasLargeHeap; hasHighMemory also needs a normal class
        // of at least 128, and supportsHdr and hasLargeMemory need 512.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if ((largeMemoryClass = am.getLargeMemoryClass()) >= 128) {
            hasLargeHeap = true;
        }
        if (am.getMemoryClass() >= 128 || am.getLargeMemoryClass() >= 512) {
            hasHighMemory = true;
        }

        permissionHelper = new PermissionHandler(this);
        safUriHandler = new UriImporter(this);
        // The shared CameraInterface is wired to this activity. Its prefs, resource helper,
        // panorama sensor, storage, overlay and image saver are created before refreshState runs,
        // and the saver is started here.
        cameraInterface = CameraInterface.Holder.INSTANCE;
        cameraInterface.activity = this;
        cameraInterface.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        cameraInterface.resourceHelper = new ResourceHelper(this);
        cameraInterface.panoramaSensor = new PanoramaSensor(this);
        cameraInterface.storage = new StorageUtils(this, cameraInterface);
        cameraInterface.drawPreview = new DrawPreview(this, cameraInterface);
        cameraInterface.imageSaver = new ImageSaver(this);
        cameraInterface.imageSaver.start();
        cameraInterface.refreshState(false);
        // Restores the three keys onSaveInstanceState writes; hasSavedState later stops the
        // default back-facing selection.
        if (savedInstanceState != null) {
            cameraInterface.hasSavedState = true;
            cameraInterface.cameraId = savedInstanceState.getInt("cameraId", 0);
            cameraInterface.nrMode = savedInstanceState.getString("nr_mode",
                    "preference_nr_mode_normal");
            cameraInterface.aperture = savedInstanceState.getFloat("aperture", -1.0F);
        }
        stateManager = new StateManager(this);
        useCamera2 = Camera2Manager.useCamera2Api(this);
        if (AppStatePrefs.AppStateHolder.INSTANCE.takeFlag("isFirstSendCamera2GA")) {
            // Reports whether Camera2 ("2") or the older API ("1") is in use, only when the flag
            // is taken.
            String version = useCamera2 ? "2" : "1";
            EventTracker.logEvent("HDcamera_C_Android_用户行为数据",
                    "HDcamera_C_Android_用户行为数据", "camera版本_" + version, "1.0");
        }
        // paused is still true at this point, so only the non-camera resume steps run.
        onResumeHook();
        saveLocationHistory = new SaveLocationHistory(this, "save_location_history", cameraInterface.storage.getSaveLocation());
        // Under scoped storage, the current folder and every history entry inside the base folder
        // become relative paths. With base /x/y/, the folder /x/y/Pics becomes "Pics". A history
        // entry in the base folder with no relative part is dropped, and a current folder with
        // none becomes a fixed default name.
        if (StorageUtils.isScopedStorage()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // 将绝对路径转为相对路径
            CheckSaveLocationResult result = checkSaveLocation(cameraInterface.storage.getSaveLocation());
            boolean isChanged = false;
            if (!result.isOutsideStorage) {
                String folderName = result.relativePath;
                if (folderName == null) {
                    folderName = "HD Camera";
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("preference_save_location", folderName);
                editor.apply();
                isChanged = true;
            }
            // The loop runs backwards, so removing entry i does not shift entries that are still
            // to be visited.
            for (int i = saveLocationHistory.values.size() - 1; i >= 0; i--) {
                String path = saveLocationHistory.values.get(i);
                CheckSaveLocationResult pathResult = checkSaveLocation(path);
                if (!pathResult.isOutsideStorage) {
                    if (pathResult.relativePath == null) {
                        saveLocationHistory.values.remove(i);
                    } else {
                        saveLocationHistory.values.set(i, pathResult.relativePath);
                    }
                    isChanged = true;
                }
            }
            // The history is updated only when something changed.
            if (isChanged) {
                saveLocationHistory.update(cameraInterface.storage.getSaveLocation(), false);
            }
        }
        if (cameraInterface.storage.isUsingSaf()) {
            safSaveLocationHistory = new SaveLocationHistory(this, "save_location_history_saf", PreferenceManager.getDefaultSharedPreferences(cameraInterface.storage.context).getString("preference_save_location_saf", ""));
        }
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // accelerometer stays null on devices without one.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        cameraPreview = new CameraController(cameraInterface, binding.previewContainer);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Window rotation animation: SEAMLESS from API 26 with Camera2, JUMPCUT for older Camera2,
        // CROSSFADE for Camera1.
        if (cameraPreview.usingCamera2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                attributes.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_SEAMLESS;
            } else {
                attributes.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
            }
        } else {
            attributes.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE;
        }
        getWindow().setAttributes(attributes);

        // With more than two cameras, ids are grouped by facing. Two back cameras and one front
        // give severalOfAFacing and two facings, so multi-cam is on. Three back cameras give one
        // facing, so it is off and the lists are dropped.
        final int cameraCount = cameraPreview.cameraManager.getCameraCount();
        if (cameraCount > 2) {
            backCameraIds = new ArrayList<>();
            frontCameraIds = new ArrayList<>();
            externalCameraIds = new ArrayList<>();
            for (int i = 0; i < cameraCount; i++) {
                CameraDevice.Facing facing = cameraPreview.cameraManager.getFacing(i);
                if (facing == CameraDevice.Facing.FACING_BACK) {
                    backCameraIds.add(i);
                } else if (facing == CameraDevice.Facing.FACING_FRONT) {
                    frontCameraIds.add(i);
                } else {
                    externalCameraIds.add(i);
                }
            }
            boolean severalOfAFacing = backCameraIds.size() >= 2
                    || frontCameraIds.size() >= 2 || externalCameraIds.size() >= 2;
            int uniqueFacing =
                    (backCameraIds.size() > 0 ? 1 : 0) +
                            (frontCameraIds.size() > 0 ? 1 : 0) +
                            (externalCameraIds.size() > 0 ? 1 : 0);
            multiCamEnabled = severalOfAFacing && uniqueFacing >= 2;
            if (!multiCamEnabled) {
                backCameraIds = null;
                frontCameraIds = null;
                externalCameraIds = null;
            }
        }
        // An id is -1 when no camera of that facing exists; that facing's size and profile maps
        // then stay null.
        final int backCameraId = getBackCameraId();
        final int frontCameraId = getFrontCameraId();
        CameraCapabilities capabilities = CameraCapabilities.InstanceHolder.INSTANCE;
        if (backCameraId != -1) {
            capabilities.loadSizes(backCameraId, false);
        }
        if (frontCameraId != -1) {
            capabilities.loadSizes(frontCameraId, true);
        }
        // isFirstInit is read and then cleared, so only the first launch queries profiles at once;
        // later launches use cached names and refresh them in the background.
        boolean firstInit = CameraSettings.getInstance().prefs.mmkv.getBoolean("isFirstInit", true);
        CameraSettings.getInstance().prefs.mmkv.putBoolean("isFirstInit", false);

        backPhotoSizes = null;
        backVideoProfiles = null;
        if (backCameraId != -1) {
            backPhotoSizes = new LinkedHashMap<>();
            fillPhotoSizes(backPhotoSizes, backCameraId);
            backVideoProfiles = new LinkedHashMap<>();
            loadVideoProfiles(backCameraId, false, firstInit);
        }

        frontPhotoSizes = null;
        frontVideoProfiles = null;
        if (frontCameraId != -1) {
            frontPhotoSizes = new LinkedHashMap<>();
            fillPhotoSizes(frontPhotoSizes, frontCameraId);
            frontVideoProfiles = new LinkedHashMap<>();
            loadVideoProfiles(frontCameraId, true, firstInit);
        }

        backPhotoSelection = null;
        if (backCameraId != -1) {
            backPhotoSelection = new LinkedHashMap<>();
            fillPhotoSelection(backPhotoSelection, backCameraId, false);
        }

        frontPhotoSelection = null;
        if (frontCameraId != -1) {
            frontPhotoSelection = new LinkedHashMap<>();
            fillPhotoSelection(frontPhotoSelection, frontCameraId, true);
        }

        // Runs after every size map is built, so the stored size and the reapplied settings use
        // them.
        saveTimelapseSize();
        // On a fresh start the facing comes from intent extras, checked in this order:
        // CAMERA_FACING 0 or 1, LENS_FACING_FRONT, LENS_FACING_BACK, USE_FRONT_CAMERA. Without any
        // of them the back camera is chosen, unless state was restored.
        if (savedInstanceState == null) {
            boolean facingChosen = false;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                int facing = bundle.getInt("android.intent.extras.CAMERA_FACING", -1);
                if (facing == 0 || facing == 1) {
                    cameraInterface.selectFacing(facing == 1);
                    facingChosen = true;
                }
                if (!facingChosen) {
                    int lensFacing = bundle.getInt("android.intent.extras.LENS_FACING_FRONT", -1);
                    if (lensFacing == 1) {
                        cameraInterface.selectFacing(true);
                        facingChosen = true;
                    }
                }
                if (!facingChosen) {
                    int lensFacingBack = bundle.getInt("android.intent.extras.LENS_FACING_BACK", -1);
                    if (lensFacingBack == 1) {
                        cameraInterface.selectFacing(false);
                        facingChosen = true;
                    }
                }
                if (!facingChosen && bundle.getBoolean("android.intent.extra.USE_FRONT_CAMERA", false)) {
                    cameraInterface.selectFacing(true);
                    facingChosen = true;
                }
            }
            if (!facingChosen) {
                if (!cameraInterface.hasSavedState)
                    cameraInterface.selectFacing(false);
            }
        }
        wideScreen = CameraUtils.isWideScreen(this);
        this.updateLayoutWeights();

        // The mode list is vertical; tapping an item closes the mode menu, and a selection goes to
        // onFunctionChanged.
        functionAdapter = new FunctionAdapter();
        binding.rvFunction.setAdapter(functionAdapter);
        binding.rvFunction.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.rvFunction.addItemDecoration(new SpacingDecoration(this.functionAdapter));
        binding.rvFunction.setItemAnimator(null);

        this.functionAdapter.onItemTapped = () -> setPreviewFlag(false);
        this.functionAdapter.listener = this::onFunctionChanged;

        this.functionAdapter.setSelected(FunctionState.currentMode, true);
        this.binding.proPanel
                .setOnClickTabListener(this::hideAllPanels);
        this.binding.proPanel
                .setOnSelectTabListener((bl) -> updateLevelVisibility());

        binding.proPanel.setProTabPanel(binding.proTabPanel);

        // hideAllPanels walks this list, so each mode panel must be added here for it to close.
        paramLayouts.clear();
        paramLayouts.add(binding.photoParamLayout);
        paramLayouts.add(binding.burstParamLayout);
        paramLayouts.add(binding.timeLapseParamLayout);
        paramLayouts.add(binding.slowShutterParamLayout);

        binding.burstParamLayout
                .setOnUpdateParamListener(this::updateParamText);
        binding.timeLapseParamLayout
                .setOnUpdateParamListener(this::updateParamText);
        binding.timeLapseParamLayout.activity = this;
        binding.timeLapseParamLayout.cameraController = cameraPreview;
        binding.slowShutterParamLayout
                .setOnUpdateParamListener(this::updateParamText);
        binding.filterProgressLayout.setOnShowListener(this::updateLevelVisibility);

        BottomMenuLayout bottomMenu = binding.bottomMenu;
        CameraController preview = cameraPreview;
        bottomMenu.mainActivity = this;
        bottomMenu.camera = preview;
        binding.proPanel.cameraController = preview;
        bottomMenu.refreshMenus();
        // Flash changes reported by the preview rebuild the bottom menus.
        preview.onFlashChangedListener = () -> bottomMenu.refreshMenus();
        if (CameraUtils.hasCutout(this)) {
            int insetTop = app.core.camera.util.screen.ScreenUtil.getInstance().getStatusBarHeight(getWindow());
            CameraUtils.setMargins(bottomMenu.views.menusLayout, insetTop, -1, -1, -1);
            CameraUtils.setMargins(bottomMenu.views.closeIcon, insetTop, -1, -1, -1);
        }
        binding.bottomMenu.setFilterProgressLayout(binding.filterProgressLayout);
        binding.bottomMenu
                .setOnUpdateDotListener(this::updateSelectedStates);
        // The bottom-menu touch mask shows while the menu is open, and visibility is recomputed on
        // every change.
        binding.bottomMenu.setOnShowMenuListener((shown) -> {
            binding.vTouchMaskBottomMenu.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
            updateViewVisibility();
        });

        updateStorageBatteryLayout();
        // Pausing a recording is offered only from API 24, where MediaRecorder.pause exists.
        binding.ivVideoPause.setVisibility(
                Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? View.INVISIBLE : View.VISIBLE);
        binding.tvMainDebug.setVisibility(View.GONE);
        initialized = true;
        SettingPageLayout sp = binding.settingPage;
        ViewGroup.LayoutParams lp = sp.binding.cardView.getLayoutParams();
        // On tablets the settings card is as wide as the shorter screen side; on phones it spans
        // the screen width.
        lp.width = DeviceInfo.isTablet() ? Math.min(ScreenUtil.getScreenHeight(), ScreenUtil.getScreenWidth()) : ScreenUtil.getScreenWidth();
        sp.binding.cardView.setLayoutParams(lp);
    }

    @Override
    public void onDestroy() {
        activityCount--;
        // The image saver shuts down first, then the preview caches and the preview's RenderScript
        // are released.
        cameraInterface.imageSaver.shutdown();
        cameraPreview.releaseCaches();
        RenderScript renderScript = cameraPreview.renderScript;
        if (renderScript != null) {
            try {
                renderScript.destroy();
            } catch (RSInvalidStateException e) {
                e.printStackTrace();
            }
            cameraPreview.renderScript = null;
        }

        // A camera that is still closing gets up to 3000 ms to finish; a timeout or error is
        // logged and teardown continues.
        if (cameraPreview.openState == CameraController.OpenState.CAMERAOPENSTATE_CLOSING) {
            if (cameraPreview.closeTask != null) {
                try {
                    cameraPreview.closeTask.get(3000L, TimeUnit.MILLISECONDS);
                } catch (ExecutionException | InterruptedException | TimeoutException e) {
                    Log.e("Preview", "exception while waiting for close_camera_task to finish");
                    e.printStackTrace();
                }
            } else {
                Log.e("Preview", "onResume: state is CAMERAOPENSTATE_CLOSING, but close_camera_task is null");
            }
        }
        // Overlay bitmaps are recycled and nulled, and every RenderScript held by the image
        // saver's processor and helper is destroyed; an RSInvalidStateException is logged.
        if (cameraInterface != null) {
            DrawPreview drawPreview = cameraInterface.drawPreview;
            if (drawPreview != null) {
                if (drawPreview.thumbnail != null) {
                    CameraUtils.recycleBitmap(drawPreview.thumbnail);
                    drawPreview.thumbnail = null;
                }
                if (drawPreview.ghostBitmap != null) {
                    drawPreview.ghostBitmap.recycle();
                    drawPreview.ghostBitmap = null;
                }
                drawPreview.ghostPath = "";
            }
            ImageSaver imageSaver = cameraInterface.imageSaver;
            if (imageSaver != null) {
                RenderProcessor renderProcessor = imageSaver.renderProcessor;
                if (renderProcessor != null) {
                    renderProcessor.input = null;
                    renderProcessor.output = null;
                    RenderScript processorScript = renderProcessor.renderScript;
                    if (processorScript != null) {
                        try {
                            processorScript.destroy();
                        } catch (RSInvalidStateException e) {
                            e.printStackTrace();
                        }
                        renderProcessor.renderScript = null;
                    }
                }
                RenderHelper renderHelper = imageSaver.renderHelper;
                if (renderHelper != null) {
                    renderHelper.clear();
                    RenderScript helperScript = renderHelper.renderScript;
                    if (helperScript != null) {
                        try {
                            helperScript.destroy();
                        } catch (RSInvalidStateException e) {
                            e.printStackTrace();
                        }
                        renderHelper.renderScript = null;
                    }
                }
            }
        }

        // releaseAllContexts exists from API 23 and runs only when no other instance is alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activityCount == 0) {
            RenderScript.releaseAllContexts();
        }

        cameraInterface.resourceHelper.release();
        super.onDestroy();
        // ResourceTracker is released after super.onDestroy.
        ResourceTracker.getInstance().release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys act as the shutter only when the capture setting is 1 and key handling is
        // enabled; the event is then consumed, so the volume does not change.
        if (!keyHandlingDisabled && CameraSettings.getInstance().getCapture() == 1
                && (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            onShutterClick(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Teardown mirrors onResume: the listeners are removed first, then tasks stop and the
        // camera closes.
        paused = true;
        if (displayListener != null) {
            DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            dm.unregisterDisplayListener(displayListener);
            displayListener = null;
        }
        sensorManager.unregisterListener(sensorListener);
        cameraInterface.resourceHelper.release();
        cameraInterface.stopTasks(true);
        PanoramaSensor panoramaSensor = cameraInterface.panoramaSensor;
        panoramaSensor.sensorManager.unregisterListener(panoramaSensor);
        // The empty synchronized block waits until no other thread holds the image saver's monitor
        // before pending images are cleared.
        synchronized (cameraInterface.imageSaver) {
        }
        cameraInterface.pendingImages.clear();

        cameraInterface.drawPreview.drawEnabled = false;
        cameraInterface.drawPreview.overlayActive = false;
        cameraPreview.appPaused = true;
        // A camera that is still opening has its task cancelled before closeCamera runs.
        if (cameraPreview.openState == CameraController.OpenState.CAMERAOPENSTATE_OPENING) {
            if (cameraPreview.openTask != null) {
                cameraPreview.openTask.cancel(true);
            } else {
                Log.e("Preview", "onPause: state is CAMERAOPENSTATE_OPENING, but open_camera_task is null");
            }
        }
        cameraPreview.closeCamera(true, null);
        DelayedTask delayedTask = cameraPreview.delayedTask;
        if (delayedTask != null) {
            // A delayed preview task is removed so that it cannot run after the pause.
            delayedTask.handler.removeCallbacks(delayedTask.task);
        }
        cameraPreview.releaseCaches();

        cameraInterface.drawPreview.needsRedraw = true;
        if (galleryIconTask != null) {
            galleryIconTask.cancel(true);
        }
        cameraInterface.resourceHelper.release();
        AudioLevelMeter.getInstance().stop();
        BatteryMonitor monitor = BatteryMonitor.getInstance();
        // Unregistering is wrapped because an unregistered receiver makes unregisterReceiver throw
        // IllegalArgumentException.
        if (monitor.receiver != null) {
            try {
                App.instance.unregisterReceiver(monitor.receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHandler handler = permissionHelper;
        // throw null raises a NullPointerException when onCreate has not set the handler; below
        // API 23 there are no runtime permissions and nothing is done.
        if (handler == null) throw null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Codes 0 and 1 open the camera once granted, and only code 0 records when it was denied.
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    handler.activity.cameraPreview.requestOpenCamera();
                } else {
                    handler.denied = true;
                    handler.deniedTime = System.currentTimeMillis();
                }
                break;
            }
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    handler.activity.cameraPreview.requestOpenCamera();
                }
                break;
            }
            case 3:
                // Location (fine and coarse): either grant restarts the location helper. If both
                // are refused, storing the position in photos is turned off in settings.
                if (grantResults.length == 2
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    handler.activity.restartCamera();
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    handler.activity.restartCamera();
                } else {
                    CameraSettings.getInstance().setStorePosition(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An open settings page is refreshed instead of the camera UI being shown.
        if (binding.settingPage.getVisibility() == View.VISIBLE) {
            binding.settingPage.refresh();
        } else {
            binding.rlAllUi.setVisibility(View.VISIBLE);
        }
        paused = false;
        cameraInterface.drawPreview.needsRedraw = true;
        // A new listener reads the current rotation when it is built, so a flip that happened
        // while paused is not reported.
        displayListener = new DisplayRotationListener();
        DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        dm.registerDisplayListener(displayListener, null);

        BatteryMonitor broadcastReceiverHandler = BatteryMonitor.getInstance();
        if (broadcastReceiverHandler.receiver == null) {
            broadcastReceiverHandler.receiver = new BatteryReceiver(broadcastReceiverHandler);
        }
        App.instance.registerReceiver(broadcastReceiverHandler.receiver, broadcastReceiverHandler.filter);
        // The accelerometer feeds sensorListener at the normal rate until onPause.
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        restartCamera();
        updatePanoramaSensors();
        synchronized (cameraInterface.imageSaver) {
        }
        // Cached orientation and rotation are dropped, since the device may have turned while
        // paused.
        orientationCached = false;
        rotationCached = false;
        updateGalleryIcon(false);
        cameraInterface.refreshState(false);
        // keyHandlingDisabled also holds back the camera resume here.
        if (!keyHandlingDisabled) {
            cameraPreview.resumeCamera();
        }

        updateLoadingIndicator();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        if (cameraPreview != null) {
            if (cameraPreview == null)
                throw null;
        }
        if (cameraInterface != null) {
            // These keys are the ones onCreate restores.
            state.putInt("cameraId", cameraInterface.cameraId);
            state.putString("nr_mode", cameraInterface.nrMode);
            state.putFloat("aperture", cameraInterface.aperture);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        cameraInterface.resourceHelper.release();
    }

    // Consumes a touch-down only when it actually closed a panel or menu; otherwise the touch
    // passes on.
    @OnTouch
    public boolean onTouchVTouchMask(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return hideAllPanels();
        }
        return false;
    }

    // Ends the burst capture UI on the UI thread, whichever thread calls it.
    public void stopBurstCaptureOnUiThread() {
        runOnUiThread(()
                -> stopRecordingMode(0));
    }

    // Replaces any open fail dialog or saved dialog with a fresh saved-time-lapse dialog.
    public final void showPendingDialogs() {
        if (saveFailDialog != null) {
            saveFailDialog.dismiss();
        }
        if (timeLapseDialog != null) {
            timeLapseDialog.dismiss();
        }
        timeLapseDialog = new InfoDialog(this);
        timeLapseDialog.message = getString(R.string.dialog_time_lapse_saved);
        timeLapseDialog.show();
    }

    // Logs exit events in video mode, with an extra event when the recording is paused, then ends
    // capture type 1 for video or type 3 otherwise.
    public void onRecordingUiClosed() {
        if (FunctionState.getInstance().isVideo()) {
            EventTracker.logEvent("HDcamera_C_Android_用户行为数据",
                    "HDcamera_C_Android_用户行为数据", "Video_退出录制UI", "1.0");
            if (cameraPreview.isVideoPaused()) {
                EventTracker.logEvent("HDcamera_C_Android_用户行为数据",
                        "HDcamera_C_Android_用户行为数据", "video_暂停的时候_点击结束", "1.1");
            }
        }
        stopRecordingMode(FunctionState.FunctionStateHolder.INSTANCE.isVideo() ? 1 : 3);
    }

    // Opens or closes the mode menu. On a wide screen it sets translationX to -(screen width -
    // rlFunction left - half of rlFunction width - half of the menu width), and the shift is
    // always at least 5 dp to the left. With a 1080 screen, rlFunction at 900 and 120 wide, and a
    // 100-wide menu: 1080 - 900 - 60 - 50 = 70, so translationX is -70.
    public final void setPreviewFlag(boolean flag) {
        if (modeMenuShown == flag) {
            return;
        }
        modeMenuShown = flag;
        binding.ivFunctionUp.setImageResource(flag
                ? R.drawable.mode_switch_down : R.drawable.mode_switch_up);
        if (flag && wideScreen) {
            int min = ScreenUtil.dpToPx(5.0F);
            int offset = -(ScreenUtil.getScreenWidth() - binding.rlFunction.getLeft()
                    - (binding.rlFunction.getWidth() / 2) - (binding.llFunctionMenu.getWidth() / 2));
            binding.llFunctionMenu.setTranslationX(Math.min(offset, -min));
        }

        // Low-memory devices skip the slide animation and toggle visibility directly.
        if (!CameraUtils.isLowMemory()) {
            if (modeSwitchAnimator == null) {
                // The animator is made once; its hide callback makes the menu invisible after the
                // slide.
                final SlideAnimator a = new SlideAnimator(50, 100L);
                a.fadeEnabled = true;
                a.onHidden = () -> binding.llFunctionMenu.setVisibility(View.INVISIBLE);
                modeSwitchAnimator = a;
            }
            if (flag) {
                binding.llFunctionMenu.setVisibility(View.VISIBLE);
                modeSwitchAnimator.show(binding.llFunctionMenu);
            } else {
                modeSwitchAnimator.hide(binding.llFunctionMenu);
            }
        } else {
            binding.llFunctionMenu.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
        }
    }

    // The first back-facing index the loop finds wins; the multi-cam list's value survives only
    // when the loop finds none, and -1 means there is no back camera.
    public int getBackCameraId() {
        int cameraCount = cameraPreview.cameraManager.getCameraCount();
        int result = -1;
        if (backCameraIds != null && !backCameraIds.isEmpty()) {
            result = backCameraIds.get(0);
        }
        for (int i = 0; i < cameraCount; i++) {
            if (cameraPreview.cameraManager.getFacing(i) == CameraDevice.Facing.FACING_BACK) {
                result = i;
                break;
            }
        }
        return result;
    }

    // Builds cameraPermissionDialog with the storage message and a go-to-settings button, and
    // shows it only when neither permission dialog is on screen.
    public final void showStoragePermissionDialog() {
        if (cameraPermissionDialog == null) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleText(getString(R.string.permission_request));
            dialog.setMessageText(getString(R.string.storage_permission_request_message));
            DialogCancelListener listener = new DialogCancelListener(this);
            dialog.cancelable = true;
            dialog.dismissListener = listener;
            dialog.setButton(getString(R.string.go_to_setting), this::onCameraPermissionCancelled);
            cameraPermissionDialog = dialog;
        }

        if (!cameraPermissionDialog.isShowing()) {
            if (storagePermissionDialog == null || !storagePermissionDialog.isShowing()) {
                cameraPermissionDialog.show();
            }
        }
    }

    // Returns null for video or any other mode without a parameter panel.
    public final RevealLayout getActiveFunctionView() {
        if (FunctionState.getInstance().isPhoto()) {
            return binding.photoParamLayout;
        } else if (FunctionState.FunctionStateHolder.INSTANCE.isBurst()) {
            return binding.burstParamLayout;
        } else if (FunctionState.FunctionStateHolder.INSTANCE.isTimeLapse()) {
            return binding.timeLapseParamLayout;
        } else if (FunctionState.FunctionStateHolder.INSTANCE.isSlowShutter()) {
            return binding.slowShutterParamLayout;
        }

        return null;
    }

    // Enters the time-lapse capture UI, then either waits the timer delay and continues through
    // LongCaptureCallback, or starts the time-lapse at once.
    public void startLongCapture() {
        startCaptureMode(2);
        LongCaptureCallback startCapture = new LongCaptureCallback(this);

        long customTime = cameraInterface.getTimerDelay();
        if (customTime > 0L) {
            onTimerSet(customTime, false);
            cameraPreview.startTimer(customTime, false, startCapture);
        } else {
            startTimelapseCapture();
        }
    }

    // Calls at 0 ms and 800 ms share one read; a call at 1200 ms reads the display again.
    public int getDisplayRotation() {
        long currTime = System.currentTimeMillis();
        if (rotationCached && currTime < lastRotationTime + 1000L) {
            return cachedRotation;
        }
        rotationCached = true;
        cachedRotation = getWindowManager().getDefaultDisplay().getRotation();
        lastRotationTime = currTime;
        return cachedRotation;
    }

    // timerRunning is set only for a positive, non-time-lapse delay. The home timer mask is shown
    // in every case and hidden again when the countdown ends or in resetFunctionUi.
    public void onTimerSet(long remainingMs, boolean isTimelapse) {
        timerRunning = remainingMs > 0L && !isTimelapse;
        updateViewVisibility();
        if (FunctionState.getInstance().isVideo()) {
            // Shutter modes: 5 for video, 2 for time-lapse with a progress animation over the
            // delay, and 4 otherwise.
            binding.shutterButton.setMode(5);
        } else {
            binding.shutterButton.setMode(isTimelapse ? 2 : 4);
            if (isTimelapse) {
                binding.shutterButton.startProgressAnimation(remainingMs, false);
            }
        }
        binding.homeTimerMask.setVisibility(View.VISIBLE);
    }

    // Same rule as getBackCameraId, applied to front-facing cameras.
    public int getFrontCameraId() {
        int nCameras = cameraPreview.cameraManager.getCameraCount();
        int result = -1;
        if (frontCameraIds != null && !frontCameraIds.isEmpty()) {
            result = frontCameraIds.get(0);
        }
        for (int i = 0; i < nCameras; i++) {
            if (cameraPreview.cameraManager.getFacing(i) == CameraDevice.Facing.FACING_FRONT) {
                result = i;
                break;
            }
        }
        return result;
    }

    public void onRecordingUiStarted() {
        // Slow shutter shows progress over its value in seconds times 1000, so 4 gives 4000 ms,
        // and a length setting of 0 shows none. Other modes restart the audio meter: the old timer
        // is cancelled, the recorder is released under the meter's lock, and levels then update
        // every 100 ms starting after 200 ms.
        if (FunctionState.getInstance().isSlowShutter()) {
            binding.shutterButton.setMode(2);
            if (CameraSettings.getInstance().getSlowShutterLength() != 0) {
                binding.shutterButton.startProgressAnimation(CameraSettings.getInstance().getSlowShutterValue() * 1000L, false);
            }
        } else {
            AudioLevelMeter meter = AudioLevelMeter.getInstance();
            meter.cancelTimer();
            synchronized (meter.lock) {
                meter.releaseRecorder();
            }
            meter.timer = new Timer();
            meter.timer.schedule(new RunnableTimerTask(new LevelUpdateTask(meter, cameraPreview)), 200L, 100L);
            binding.shutterButton.setMode(3);
        }

        if (FunctionState.FunctionStateHolder.INSTANCE.isVideo()) {
            EventTracker.logEvent("HDcamera_C_Android_用户行为数据",
                    "HDcamera_C_Android_用户行为数据", "Video_拍摄开始", "1.1");
        } else if (FunctionState.FunctionStateHolder.INSTANCE.isSlowShutter()) {
            EventTracker.logEvent("HDcamera_C_Android_用户行为数据",
                    "HDcamera_C_Android_用户行为数据", "slowShutter_拍摄开始", "1.1");
        }
    }

    // Picks the front or back map by the preview's facing; returns null before the preview exists.
    public Map<Integer, List<CameraDevice.VideoSize>> getActivePhotoSizes() {
        if (cameraPreview == null) {
            return null;
        }
        if (cameraPreview.isFrontFacing()) {
            return frontPhotoSizes;
        }
        return backPhotoSizes;
    }

    // Ends the time-lapse UI and stops the recorder; used when the countdown runs out and when a
    // running time-lapse that has frames is stopped.
    public void resetAfterTimelapse() {
        stopAndResetTimer();
        TimeLapseRecorder.Holder.INSTANCE.stop();
    }

    // Configuration 1 is portrait. Configuration 2 is landscape, reversed when the window is wider
    // than tall and the rotation is 2 or 3. Any other value falls back to LANDSCAPE. The answer is
    // cached until onResume.
    public Orientation getScreenOrientation() {
        Orientation result = Orientation.LANDSCAPE;
        if (orientationCached) {
            return cachedOrientation;
        }

        final int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case 1:
                result = Orientation.PORTRAIT;
                break;
            case 2: {
                Point size = new Point();
                getWindowManager().getDefaultDisplay().getSize(size);
                if (size.x > size.y) {
                    int rotation = getWindowManager().getDefaultDisplay().getRotation();
                    if (rotation == 2 || rotation == 3) {
                        result = Orientation.REVERSE_LANDSCAPE;
                    }
                }
            }
            break;
        }
        orientationCached = true;
        cachedOrientation = result;
        return result;
    }

    // Uses the same 512 threshold as supportsHdr.
    public boolean hasLargeMemory() {
        return largeMemoryClass >= 512;
    }

    public Map<Integer, CameraDevice.VideoSize> getActivePhotoSelection() {
        if (cameraPreview == null) {
            return null;
        }
        if (cameraPreview.isFrontFacing()) {
            return frontPhotoSelection;
        }
        return backPhotoSelection;
    }

    // HDR needs all of these: API 24 or later, Camera2, a large memory class of at least 512,
    // exposure bracketing support and RAW support.
    public boolean supportsHdr() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }

        if (!cameraPreview.usingCamera2) {
            return false;
        }

        if (largeMemoryClass < 512) {
            return false;
        }
        if (!cameraPreview.supportsExpoBracketing) {
            return false;
        }
        if (!cameraPreview.supportsRaw) {
            return false;
        }
        return true;
    }

    public Map<Integer, String> getActiveVideoProfiles() {
        if (cameraPreview == null) {
            return null;
        }
        if (cameraPreview.isFrontFacing()) {
            return frontVideoProfiles;
        }
        return backVideoProfiles;
    }

    // Entry point for the shutter. It closes panels, opens the camera if needed, and asks for
    // storage permission when it is missing. For a new video (not recording, no timer, not slow
    // shutter) it also asks for audio permission. performCapture runs only when all of these
    // checks pass, and no request is made while a related dialog is showing.
    public void onShutterClick(boolean copyFilterRatio) {
        hideAllPanels();
        if (cameraPreview == null) {
            return;
        }
        if (!cameraPreview.isCameraOpened()) {
            cameraPreview.requestOpenCamera();
            return;
        }
        if (!new PermissionHelper(this).hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            if (storagePermissionDialog == null || !storagePermissionDialog.isShowing()) {
                if (cameraPermissionDialog == null || !cameraPermissionDialog.isShowing()) {
                    requestPermission(this::showPermissionDialog, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            return;
        }
        if (cameraPreview.isVideo && !cameraPreview.isVideoRecording()
                && !cameraPreview.isOnTimer() && !FunctionState.getInstance().isSlowShutter()
                && !new PermissionHelper(this).hasPermissions(new String[]{Manifest.permission.RECORD_AUDIO})) {
            if (recordPermissionDialog == null || !recordPermissionDialog.isShowing()) {
                requestPermission(this::showRecordPermissionDialog, Manifest.permission.RECORD_AUDIO);
            }
            return;
        }
        performCapture(copyFilterRatio, false);
    }

    // Closes the mode menu, every parameter panel and the pro panel, and returns whether any of
    // them was open. The pro panel is left alone while its own tab click is in progress, because
    // that click calls this method too.
    public final boolean hideAllPanels() {
        boolean hasProPanel = this.modeMenuShown | false;
        setPreviewFlag(false);
        for (RevealLayout pv : paramLayouts) {
            boolean hasPanel = pv.getVisibility() == View.VISIBLE;
            pv.setVisibility(View.INVISIBLE);
            hasProPanel |= hasPanel;
        }
        final ProPanel proPanel = binding.proPanel;
        boolean hasPanel = proPanel.isAnyTabSelected();
        if (!proPanel.clickingTab) {
            proPanel.hideAll();
            proPanel.hideDial();
        }
        hasProPanel |= hasPanel;
        updateSelectedStates();
        return hasProPanel;
    }

    // Starts, stops or cancels a capture, depending on the mode and preview state. Time-lapse has
    // its own branch. Otherwise a missing device or an unstarted preview resets phase to 0, and a
    // long-press burst is refused in video. After that, prepareCapture runs and the timer,
    // stop-video, start-capture, stop-burst and stop-bracketing branches are tried in that order.
    public void performCapture(boolean copyFilterRatio, boolean longPressBurst) {
        if (FunctionState.getInstance().isTimeLapse()) {
            // Shutter mode 4, set by onTimerSet before a delayed start, means this tap cancels
            // that timer.
            if (cameraPreview.isOnTimer() && binding.shutterButton.getMode() == 4) {
                cameraPreview.cancelTimer();
                return;
            }
            if (TimeLapseRecorder.Holder.INSTANCE.isRunning()) {
                // Stopping with at least one frame saves the time-lapse; with none it is
                // cancelled, and the too-few-frames dialog replaces any open dialog.
                if (TimeLapseRecorder.Holder.INSTANCE.getFrameCount() > 0) {
                    resetAfterTimelapse();
                } else {
                    stopAndResetTimer();
                    TimeLapseRecorder recorder = TimeLapseRecorder.Holder.INSTANCE;
                    recorder.cancel();
                    recorder.clear();
                    if (saveFailDialog != null) {
                        saveFailDialog.dismiss();
                    }
                    if (timeLapseDialog != null) {
                        timeLapseDialog.dismiss();
                    }
                    InfoDialog dialog = new InfoDialog(this);
                    dialog.message = getString(R.string.dialog_fail_to_save_frames_less);
                    saveFailDialog = dialog;
                    dialog.show();
                }
            } else {
                final StartTimeLapseRunnable performRunnable = new StartTimeLapseRunnable(this);
                BatteryMonitor.BatteryState batteryState = BatteryMonitor.getInstance().state;
                // A battery level of 0.04 while unplugged asks first, and the start runs only if
                // the dialog returns -2.
                boolean showLowBatteryDialog = batteryState.level <= 0.05 && !batteryState.plugged;
                if (showLowBatteryDialog) {
                    LowBatteryDialog dialog = new LowBatteryDialog(this);
                    dialog.onResultListener = result -> {
                        if (result == -2) {
                            performRunnable.run();
                        }
                    };
                    dialog.show();
                } else {
                    performRunnable.run();
                }
            }
            return;
        }
        cameraPreview.longPressPending = false;
        if (cameraPreview.cameraDevice == null) {
            cameraPreview.phase = 0;
            if (cameraPreview.openState == CameraController.OpenState.CAMERAOPENSTATE_CLOSED) {
                cameraPreview.openCamera();
            }
            return;
        }
        if (!cameraPreview.previewStarted) {
            cameraPreview.phase = 0;
            return;
        }
        if (cameraPreview.isVideo && longPressBurst) {
            Log.e("Preview", "continuous_fast_burst not supported for video mode");
            cameraPreview.phase = 0;
            return;
        }
        cameraPreview.prepareCapture();
        if (cameraPreview.isOnTimer()) {
            cameraPreview.cancelTimer();
        } else if (cameraPreview.isVideo && cameraPreview.isVideoRecording() && !copyFilterRatio) {
            if (FunctionState.FunctionStateHolder.INSTANCE.isVideo()) {
                EventTracker.logEvent("HDcamera_C_Android_用户行为数据",
                        "HDcamera_C_Android_用户行为数据", "Video_拍摄结束",
                        "1.0");
            }
            final long videoDuration = cameraPreview.getVideoDuration(true);
            long diff = System.currentTimeMillis() - cameraPreview.videoStartTime;
            // Stops are ignored until the video has started and 300 ms have passed. Slow shutter
            // stops only after 500 ms of video. Under 1000 ms the recording is stopped and handed
            // to handleVideoFile after onVideoDiscarded. Over 7,200,000 ms (two hours) a toast is
            // shown before the stop.
            if (cameraPreview.videoStarted && diff >= 300L) {
                if (FunctionState.FunctionStateHolder.INSTANCE.isSlowShutter()) {
                    if (videoDuration > 500L) {
                        cameraPreview.stopVideo(false);
                    }
                } else if (videoDuration < 1000L) {
                    CameraInterface cameraInterface = cameraPreview.cameraInterface;
                    ToastDialog toast = new ToastDialog(cameraInterface.activity);
                    toast.message = cameraInterface.activity.getString(R.string.video_too_short);
                    toast.show();
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据",
                            "HDcamera_C_Android_用户行为数据", "Video_小于1s", "1.0");
                    if (cameraPreview.mediaRecorder != null) {
                        cameraInterface.onVideoDiscarded();
                        if (cameraPreview.restartTimerTask != null) {
                            cameraPreview.restartTimerTask.cancel();
                            cameraPreview.restartTimerTask = null;
                        }
                        if (cameraPreview.progressTimerTask != null) {
                            cameraPreview.progressTimerTask.cancel();
                            cameraPreview.progressTimerTask = null;
                        }
                        cameraPreview.restartCount = 0;
                        if (cameraPreview.mediaRecorder != null) {
                            cameraPreview.mediaRecorder.setOnErrorListener(null);
                            cameraPreview.mediaRecorder.setOnInfoListener(null);
                            try {
                                cameraPreview.mediaRecorder.stop();
                                cameraPreview.videoFileInfo.close();
                                cameraInterface.handleVideoFile(cameraPreview.videoFileInfo.saveMethod,
                                        cameraPreview.videoFileInfo.uri, cameraPreview.videoFileInfo.filename);
                                cameraPreview.videoFileInfo = new CameraController.VideoFileInfo();
                                if (cameraPreview.recordingSession != null) {
                                    cameraPreview.recordingSession.release();
                                }
                                cameraPreview.recordingSession = null;
                            } catch (RuntimeException e) {
                                // stopping a very short recording may fail; ignored
                            }
                            cameraPreview.onVideoStopped();
                        }
                    }
                } else if (videoDuration > 7200000L) {
                    CameraInterface cameraInterface = cameraPreview.cameraInterface;
                    ToastDialog toast = new ToastDialog(cameraInterface.activity);
                    toast.message = cameraInterface.activity.getString(R.string.video_too_long);
                    toast.show();
                    cameraPreview.stopVideo(false);
                } else {
                    cameraPreview.stopVideo(false);
                }
            }
        } else if (cameraPreview.isVideo && !copyFilterRatio || cameraPreview.phase != 2) {
            if (cameraPreview.isVideo && !copyFilterRatio || cameraPreview.cameraInterface.isCaptureAllowed()) {
                cameraPreview.closePopup();
                if (!copyFilterRatio && !longPressBurst) {
                    final long customTime = cameraPreview.cameraInterface.getTimerDelay();
                    cameraPreview.remainingBurstCount = 0;
                    cameraPreview.burstIndex = 0;
                    if (FunctionState.FunctionStateHolder.INSTANCE.isBurst()) {
                        // An fpsValueOf result of -1 means an endless burst; otherwise the first
                        // shot is already counted, so 10 leaves 9 remaining.
                        int count = CameraSettings.fpsValueOf(CameraSettings.getInstance().getBurstNum());
                        if (count == -1) {
                            cameraPreview.remainingBurstCount = -1;
                        } else {
                            cameraPreview.remainingBurstCount = count - 1;
                        }
                    }

                    final CameraInterface cameraInterface = cameraPreview.cameraInterface;
                    if (cameraInterface.isPhotoMode()) {
                        ThreadUtil.postDelayed(()
                                -> cameraInterface.onPhotoTimerStarted(customTime), 0L);
                    } else if (cameraPreview.isVideo) {
                        cameraInterface.activity.runOnUiThread(() -> cameraInterface.onVideoTimerStarted(customTime));
                    }
                    // A zero delay shoots now; otherwise the preview timer calls takePictureNow
                    // when it ends.
                    if (customTime == 0L) {
                        cameraPreview.takePicture(false, copyFilterRatio, longPressBurst);
                    } else {
                        final CameraController preview = cameraPreview;
                        preview.startTimer(customTime, false, () -> preview.takePictureNow());
                    }
                } else {
                    cameraPreview.takePicture(false, copyFilterRatio, longPressBurst);
                }
            }
        } else if (cameraPreview.remainingBurstCount != 0) {
            cameraPreview.stopBurst();
        } else if (!cameraPreview.isVideo
                && cameraPreview.cameraDevice.getBurstType() == CameraDevice.BurstType.BURSTTYPE_FOCUS
                && cameraPreview.cameraDevice.isFocusBracketing()) {
            cameraPreview.cameraDevice.stopFocusBracketing();
        }
    }

    // Empty hook that onResumeHook runs on every resume.
    public void onCameraReady() {
    }

    // Erasure makes the cast unchecked, so a checked Throwable leaves the method without a throws
    // clause; the RuntimeException return type lets callers write throw sneakyThrow(...).
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
