package app.media.recorder;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.renderscript.RenderScript;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.App;
import com.prilaren.procamera.MainActivity;

import app.camera.Camera2Device;
import app.camera.Camera2Manager;
import app.camera.CameraDevice;
import app.camera.DngWriter;
import app.camera.core.CameraInterface;
import app.camera.core.preview.DelayedTask;
import app.camera.settings.CameraCapabilities;
import app.camera.settings.CameraSettings;
import app.media.util.state.FunctionState;
import app.pro.camera.SoundManager;
import app.video.export.preview.SurfacePreview;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The camera of one screen: it opens and closes the device, shows its preview, and runs the
 * captures (single, timed, burst, video), focus and metering from taps, pinch zoom and the pro
 * settings. The screen reaches the app side through cameraInterface.
 */
public class CameraController {

    public enum OpenState {
        CAMERAOPENSTATE_CLOSED,
        CAMERAOPENSTATE_OPENING,
        CAMERAOPENSTATE_OPENED,
        CAMERAOPENSTATE_CLOSING
    }

    public interface ControlListener {
        void onControl();
    }

    /** Where the running video goes: a file, or a document the user's folder gave. */
    public static class VideoFileInfo {
        public CameraInterface.StorageMode saveMethod = CameraInterface.StorageMode.FILE;
        public Uri uri;
        public String filename;
        public android.os.ParcelFileDescriptor descriptor;

        /** Closes the document's descriptor, when the file is one. */
        public void close() {
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
                descriptor = null;
            }
        }
    }

    public final CameraInterface cameraInterface;
    public final RelativeLayout container;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Camera2Manager cameraManager;
    public final SurfacePreview surfacePreview;
    public final PreviewView previewView;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    public boolean usingCamera2;

    public CameraDevice cameraDevice;
    public OpenState openState = OpenState.CAMERAOPENSTATE_CLOSED;
    public Future<?> openTask;
    public Future<?> closeTask;
    public DelayedTask delayedTask;
    public int requestedCameraId = -1;
    public boolean openPending;

    // Level and gravity, written by the screen's accelerometer listener.
    public boolean hasGravity;
    public boolean hasPitchAngle;
    public boolean hasLevelAngle;
    public final float[] gravity = new float[3];
    public double pitchAngle;
    public double naturalLevelAngle;
    public double levelAngle;
    public double origLevelAngle;
    public int currentOrientation;

    // Capture state: phase 2 means a capture is under way.
    public int phase;
    public boolean isVideo;
    public boolean previewStarted;
    public boolean longPressPending;
    /** Like the screen, paused until it resumes: nothing opens a camera before that. */
    public boolean appPaused = true;
    public boolean supportsExpoBracketing;
    public boolean supportsRaw;
    public int remainingBurstCount;
    public int burstIndex;
    public int burstTotal;
    public TimerTask timerTask;
    public final Timer timer = new Timer("camera-timer", true);
    public Runnable onFlashChangedListener;
    public RenderScript renderScript;
    public boolean slowShutterActive;

    // Video.
    public MediaRecorder mediaRecorder;
    public VideoFileInfo videoFileInfo = new VideoFileInfo();
    public VideoFileInfo nextFileInfo;
    public OutputSettings outputSettings;
    public int session;
    public android.view.View overlay;
    public Surface recordingSession;
    public boolean videoStarted;
    public long videoStartTime;
    public boolean videoPaused;
    public long segmentStartTime;
    public long recordedMillis;
    public int restartCount;
    public TimerTask restartTimerTask;
    public TimerTask progressTimerTask;

    // Overlay and touch, read by PreviewView.
    public TextView hintView;
    public boolean overlayDirty;
    public int recordMode;
    public boolean hidden;
    public int overlayState;
    public boolean touchHeld;
    public long lastTouchUpTime = -1;
    public long lastFocusTime;
    public float focusX;
    public float focusY;
    public boolean surfaceAttached;
    public boolean touchLocked;
    public boolean touchMoved;
    public float touchDownX;
    public float touchDownY;
    public boolean focusInProgress;
    public boolean focusAreaSet;
    public boolean meteringDisabled;
    public float zoomOffset;
    public final android.graphics.Matrix previewMatrix = new android.graphics.Matrix();
    public final android.graphics.Matrix inverseMatrix = new android.graphics.Matrix();

    // Pro settings.
    /** The EV of one exposure-compensation step. */
    public float evStep = 1.0F / 3.0F;
    public float maxValueRange;
    public int isoIndex;
    public long minExposure = 100000L;
    public long maxExposure = 1000000000L;
    public int minIso = 50;
    public int maxIso = 3200;
    public float maxZoom = 1.0F;
    public int zoomIndex;
    public final List<Float> zoomRatios = new ArrayList<>();
    public List<String> supportedFocusModes;
    public List<String> supportedWbModes;

    public CameraController(CameraInterface cameraInterface, RelativeLayout container) {
        this.cameraInterface = cameraInterface;
        this.container = container;
        MainActivity activity = cameraInterface.activity;
        this.usingCamera2 = activity.useCamera2;
        this.cameraManager = new Camera2Manager(activity);
        // The live preview: the camera draws into its SurfaceTexture, the filter renders it on its GL thread.
        this.surfacePreview = new SurfacePreview(activity, this);
        container.addView(surfacePreview, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.previewView = new PreviewView(activity, this);
        container.addView(previewView, 1, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                zoomOffset = 0.0F;
                return true;
            }

            /** The pinch's own ratio is kept: zoomOffset is what it is off the 0.1x step shown. */
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (cameraDevice != null && !zoomRatios.isEmpty()) {
                    float wanted = Math.max(zoomRatioAt(0), Math.min((zoomRatioAt(zoomIndex) + zoomOffset) * detector.getScaleFactor(),
                            zoomRatioAt(zoomRatios.size() - 1)));
                    setZoomIndex(zoomIndexOf(wanted));
                    zoomOffset = wanted - zoomRatioAt(zoomIndex);
                    if (activity.binding.proPanel.cameraController != null) {
                        activity.binding.proPanel.refreshZoomLabel(zoomIndex);
                    }
                }
                return true;
            }
        });
        // A long press holds the touch: lifting it then starts no focus.
        this.gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                touchHeld = true;
            }
        });
        this.overlay = activity.binding.clVideoIng;
        // The pro panel's focus and white balance lists are filtered by this camera's modes.
        CameraCapabilities.InstanceHolder.INSTANCE.config = this;
    }

    // ---- open and close ----

    public boolean isCameraAvailable() {
        return cameraManager.getCameraCount() > 0;
    }

    public boolean isCameraOpened() {
        return cameraDevice != null;
    }

    public int getCameraId() {
        return cameraDevice != null ? cameraDevice.cameraId : cameraInterface.cameraId;
    }

    public int getRequestedCameraId() {
        return requestedCameraId >= 0 ? requestedCameraId : cameraInterface.cameraId;
    }

    public boolean isFrontFacing() {
        return cameraManager.getCameraCount() > 0 && cameraManager.getFacing(getCameraId()) == CameraDevice.Facing.FACING_FRONT;
    }

    /** Opens the camera if it is allowed; without the permission the screen asks for it. */
    public void requestOpenCamera() {
        MainActivity activity = cameraInterface.activity;
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
            return;
        }
        if (openState == OpenState.CAMERAOPENSTATE_CLOSING) {
            // Opened as soon as the running close has finished.
            openPending = true;
        } else if (openState == OpenState.CAMERAOPENSTATE_CLOSED && !appPaused) {
            openCamera();
        }
    }

    public void resumeCamera() {
        appPaused = false;
        if (cameraDevice == null) {
            requestOpenCamera();
        }
    }

    public void openCamera() {
        if (cameraManager.getCameraCount() == 0 || appPaused) {
            return;
        }
        int cameraId = cameraInterface.cameraId;
        if (cameraId < 0 || cameraId >= cameraManager.getCameraCount()) {
            cameraId = 0;
        }
        requestedCameraId = cameraId;
        openState = OpenState.CAMERAOPENSTATE_OPENING;
        try {
            Camera2Device device = new Camera2Device(cameraInterface.activity, cameraId);
            device.setPreviewTexture(surfacePreview.surfaceTexture);
            device.setOnReadyListener(opened -> onOpened(device, opened), true);
            cameraDevice = device;
            supportsRaw = device.supportsRaw();
            supportsExpoBracketing = device.supportsBracketing();
            readCapabilities(device);
            refreshSettings();
            applyParameters(false);
            device.openCamera();
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
            cameraDevice = null;
            openState = OpenState.CAMERAOPENSTATE_CLOSED;
        }
    }

    public void onOpened(CameraDevice device, boolean opened) {
        if (!opened || device != cameraDevice) {
            openState = OpenState.CAMERAOPENSTATE_CLOSED;
            cameraDevice = null;
            return;
        }
        openState = OpenState.CAMERAOPENSTATE_OPENED;
        App.cameraId = device.cameraId;
        cameraInterface.activity.binding.proPanel.setupFromCamera(this);
        previewStarted = true;
        phase = 0;
        cameraInterface.activity.onCameraReady();
    }

    public void readCapabilities(CameraDevice device) {
        CameraDevice.CameraCapabilities caps = device.getCapabilities();
        maxValueRange = caps.minFocusDistance;
        if (caps.isoMax > 0) {
            minIso = caps.isoMin;
            maxIso = caps.isoMax;
        }
        if (caps.exposureTimeMaxNs > 0) {
            minExposure = caps.exposureTimeMinNs;
            maxExposure = caps.exposureTimeMaxNs;
        }
        maxZoom = caps.maxZoomRatio;
        zoomRatios.clear();
        // Zoom steps of 0.1x from 1x to the largest digital zoom.
        for (float ratio = 1.0F; ratio <= maxZoom + 0.001F; ratio += 0.1F) {
            zoomRatios.add(Math.round(ratio * 10.0F) / 10.0F);
        }
        if (caps.exposureCompensationStep > 0) {
            evStep = caps.exposureCompensationStep;
        }
        supportedWbModes = caps.whiteBalances;
        supportedFocusModes = new ArrayList<>(Arrays.asList("focus_mode_continuous_picture", "focus_mode_locked", "focus_mode_infinity"));
        if (caps.autoFocusSupported) {
            supportedFocusModes.addAll(Arrays.asList("focus_mode_auto", "focus_mode_macro", "focus_mode_manual2"));
        }
    }

    /** Closes the device; the listener (a camera switch, say) runs once it is closed. */
    public void closeCamera(boolean async, ControlListener listener) {
        cancelTimer();
        if (isVideoRecording()) {
            stopVideo(false);
        }
        CameraDevice device = cameraDevice;
        cameraDevice = null;
        previewStarted = false;
        phase = 0;
        if (device == null) {
            openState = OpenState.CAMERAOPENSTATE_CLOSED;
            if (listener != null) {
                listener.onControl();
            }
            return;
        }
        openState = OpenState.CAMERAOPENSTATE_CLOSING;
        Runnable close = () -> {
            device.releaseCamera();
            handler.post(() -> {
                openState = OpenState.CAMERAOPENSTATE_CLOSED;
                if (listener != null) {
                    listener.onControl();
                }
                if (openPending) {
                    openPending = false;
                    requestOpenCamera();
                }
            });
        };
        if (async) {
            closeTask = executor.submit(close);
        } else {
            close.run();
        }
    }

    /**
     * After a camera switch: the new camera opens with the screen's state refreshed. In time-lapse
     * the size of the gear its panel shows is stored for it first (while no camera is open), and
     * applying that opens it.
     */
    public void refreshUi() {
        cameraInterface.setSwitching(false);
        closeCamera(false, null);
        if (FunctionState.getInstance().isTimeLapse()) {
            cameraInterface.activity.saveTimelapseSize();
        }
        if (cameraDevice == null) {
            openCamera();
        }
        cameraInterface.activity.binding.bottomMenu.refreshMenus();
        cameraInterface.activity.updateFlashIcon();
    }

    public void reopenCamera() {
        closeCamera(false, null);
        openCamera();
    }

    public void restartPreview() {
        if (cameraDevice != null) {
            cameraDevice.stopPreview();
            cameraDevice.startPreview();
        }
    }

    public void refreshPreview() {
        if (cameraDevice instanceof Camera2Device) {
            ((Camera2Device) cameraDevice).refreshPreview();
        }
    }

    public void releaseCaches() {
        if (hintView != null) {
            new RemoveOverlayTask(this).run();
        }
    }

    // ---- settings ----

    /**
     * Reads the screen's settings: photo or video, and the capture size the screen stored for this
     * camera ("width height"; time-lapse keeps its own under "TL-"), whose ratio the preview takes.
     */
    public void refreshSettings() {
        // The slow shutter runs like a recording: the exposure builds up until its length or a press.
        isVideo = FunctionState.getInstance().isVideo() || FunctionState.getInstance().isSlowShutter();
        if (!(cameraDevice instanceof Camera2Device)) {
            return;
        }
        String key = app.device.info.DeviceInfoUtil.getCameraResolutionKey(getCameraId());
        String size = CameraSettings.getInstance().prefs.mmkv.getString(FunctionState.getInstance().isTimeLapse() ? "TL-" + key : key, null);
        Camera2Device device = (Camera2Device) cameraDevice;
        if (size != null) {
            String[] wh = size.split(" ");
            device.pictureWidth = Integer.parseInt(wh[0]);
            device.pictureHeight = Integer.parseInt(wh[1]);
        }
        // A recording's preview takes the video's shape instead.
        android.graphics.Point video = CameraSettings.resolutionOf(CameraSettings.getInstance().getVideoSize(isFrontFacing()));
        if (isVideo && video.y > 0) {
            device.setPictureRatio((float) video.x / video.y);
        } else if (size != null) {
            device.setPictureRatio((float) device.pictureWidth / device.pictureHeight);
        }
    }

    /** Hands the stored pro settings, flash and quality to the device. */
    public void applyParameters(boolean refresh) {
        if (!(cameraDevice instanceof Camera2Device)) {
            return;
        }
        Camera2Device device = (Camera2Device) cameraDevice;
        CameraSettings settings = CameraSettings.getInstance();
        device.jpegQuality = settings.getImageQuality() > 0 ? settings.getImageQuality() : 95;
        device.flashMode = CameraSettings.flashModeName(settings.prefs.mmkv.getInt("flashMode", 0));
        device.flashEnabled = !"flash_off".equals(device.flashMode);
        device.exposureCompensation = settings.getProEv();
        device.manualIso = !settings.isAutoIso();
        if (device.manualIso) {
            try {
                device.iso = Integer.parseInt(settings.getIso());
            } catch (NumberFormatException e) {
                device.manualIso = false;
            }
        }
        device.exposureTime = settings.getExposureTime();
        device.focusMode = settings.getFocusType();
        device.focusDistance = settings.getFocusDistance();
        device.whiteBalance = settings.getWhiteBalanceType();
        device.wbTemperature = settings.getWhiteBalanceTemperature();
        // The still's orientation: the sensor's turn against the display's.
        int degrees = getDisplayRotation();
        device.rotation = isFrontFacing() ? (device.getSensorRotation() + degrees) % 360 : (device.getSensorRotation() - degrees + 360) % 360;
        device.location = cameraInterface.resourceHelper != null && settings.isStorePosition() ? cameraInterface.resourceHelper.location : null;
        if (refresh) {
            device.refreshPreview();
        }
    }

    public void updateFlash(String value, boolean save) {
        if (cameraDevice instanceof Camera2Device) {
            ((Camera2Device) cameraDevice).setFlashMode(value);
        }
        if (onFlashChangedListener != null) {
            onFlashChangedListener.run();
        }
    }

    public void setEvCompensation(int value) {
        CameraSettings.getInstance().prefs.mmkv.putInt("KEY_PRO_MODE_EV", value);
        if (cameraDevice != null) {
            cameraDevice.setExposureCompensation(value);
        }
    }

    public void applyExposureTime(long exposureTime) {
        CameraSettings.getInstance().prefs.mmkv.putLong("KEY_PRO_MODE_EXPOSURE_TIME", exposureTime);
        if (cameraDevice != null) {
            cameraDevice.setExposureTime(exposureTime);
        }
    }

    public void setFocusDistance(float distance) {
        CameraSettings.getInstance().prefs.mmkv.putFloat("KEY_PRO_MODE_FOCUS_DISTANCE", distance);
        if (cameraDevice != null) {
            cameraDevice.setFocusDistance(distance);
        }
    }

    /** Stores the focus mode and hands it to the device; manual focus keeps the stored distance. */
    public void applyFocusMode(String mode, boolean quiet, boolean save, boolean refresh) {
        if (save) {
            CameraSettings.getInstance().prefs.mmkv.putString("KEY_PRO_MODE_FOCUS_TYPE", mode);
        }
        if (cameraDevice != null) {
            cameraDevice.getFocusModeOption(mode);
            if ("focus_mode_manual2".equals(mode)) {
                cameraDevice.setFocusDistance(CameraSettings.getInstance().getFocusDistance());
            }
        }
    }

    public boolean setIso(int iso) {
        return cameraDevice instanceof Camera2Device && ((Camera2Device) cameraDevice).setIso(iso);
    }

    public boolean setWbTemperature(int kelvin) {
        return cameraDevice instanceof Camera2Device && ((Camera2Device) cameraDevice).setWbTemperature(kelvin);
    }

    public long getMaxExposure() {
        return maxExposure;
    }

    public float zoomRatioAt(int index) {
        if (zoomRatios.isEmpty()) {
            return 1.0F;
        }
        return zoomRatios.get(Math.max(0, Math.min(index, zoomRatios.size() - 1)));
    }

    public int zoomIndexOf(float ratio) {
        int best = 0;
        for (int i = 0; i < zoomRatios.size(); i++) {
            if (Math.abs(zoomRatios.get(i) - ratio) < Math.abs(zoomRatios.get(best) - ratio)) {
                best = i;
            }
        }
        return best;
    }

    public int currentZoomIndex() {
        return zoomIndex;
    }

    public void setZoomIndex(int index) {
        zoomIndex = Math.max(0, Math.min(index, Math.max(0, zoomRatios.size() - 1)));
        if (cameraDevice != null) {
            cameraDevice.setZoomIndex(zoomIndex);
            cameraDevice.setZoomRatio(zoomRatioAt(zoomIndex));
        }
    }

    // ---- touch: SurfacePreview turns taps into focus and metering, pinches into zoom ----

    /** The GL side made the preview's SurfaceTexture: the camera draws into it from now on. */
    public void onSurfaceReady() {
        surfaceAttached = true;
        if (cameraDevice != null) {
            surfacePreview.setPreviewDisplay(cameraDevice);
            restartPreview();
        }
    }

    /** Stops the preview while the surface is gone, and starts it again once it is back. */
    public void setPreviewEnabled(boolean enabled, Runnable then) {
        if (cameraDevice != null) {
            if (enabled && surfaceAttached) {
                restartPreview();
            } else {
                cameraDevice.stopPreview();
            }
        }
        if (then != null) {
            then.run();
        }
    }

    public CameraDevice.VideoSize getPreviewSize() {
        if (cameraDevice != null && cameraDevice.previewWidth > 0) {
            return new CameraDevice.VideoSize(cameraDevice.previewWidth, cameraDevice.previewHeight);
        }
        return new CameraDevice.VideoSize(1920, 1080);
    }

    /** The display rotation in degrees. */
    public int getDisplayRotation() {
        return cameraInterface.activity.getDisplayRotation() * 90;
    }

    /** The preview has a picture and the camera is not switching; the filter pauses otherwise. */
    public boolean isPreviewActive() {
        return !cameraInterface.switching && previewStarted;
    }

    public android.content.res.Resources getResources() {
        return container.getResources();
    }

    public void setZoomOffset(float offset) {
        zoomOffset = offset;
    }

    public void cancelAutoFocus() {
        focusInProgress = false;
        if (cameraDevice != null) {
            cameraDevice.cancelAutoFocus();
        }
    }

    /** Shows the focus square where the finger is, from now. */
    public void focusNow() {
        lastFocusTime = System.currentTimeMillis();
        overlayState = 1;
        previewView.invalidate();
    }

    /** Maps the device's -1000..1000 focus space onto the view (mirrored for the front camera). */
    public void updateMatrices() {
        previewMatrix.reset();
        previewMatrix.setScale(isFrontFacing() ? -1.0F : 1.0F, 1.0F);
        previewMatrix.postScale(surfacePreview.getWidth() / 2000.0F, surfacePreview.getHeight() / 2000.0F);
        previewMatrix.postTranslate(surfacePreview.getWidth() / 2.0F, surfacePreview.getHeight() / 2.0F);
    }

    /** One-shot focus on the areas set; the square turns to "focused" when it locks. */
    public void applyTapFocus(boolean quiet, boolean showSquare) {
        if (cameraDevice == null) {
            return;
        }
        focusInProgress = true;
        cameraDevice.startAutoFocus(null, () -> {
            focusInProgress = false;
            overlayState = 2;
            previewView.invalidate();
        });
    }

    public void measureView(int[] specs, int widthSpec, int heightSpec) {
        specs[0] = widthSpec;
        specs[1] = heightSpec;
    }

    // ---- timer ----

    public boolean isOnTimer() {
        return timerTask != null;
    }

    /** Runs the action after the delay on the main thread, unless cancelled first. */
    public void startTimer(long delayMs, boolean repeat, Runnable action) {
        cancelTimer();
        phase = 1;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {
                    if (timerTask == this) {
                        timerTask = null;
                        // The countdown is over: the screen leaves its timer state (mask, hidden views).
                        cameraInterface.activity.timerRunning = false;
                        cameraInterface.activity.binding.homeTimerMask.setVisibility(android.view.View.GONE);
                        action.run();
                    }
                });
            }
        };
        timer.schedule(timerTask, delayMs);
    }

    public void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
            phase = 0;
            cameraInterface.activity.resetFunctionUi();
        }
    }

    public boolean isTimelapseActive() {
        return app.camera.core.timelapse.recorder.TimeLapseRecorder.Holder.INSTANCE.isRunning();
    }

    public boolean isBusy() {
        return phase == 2 || isOnTimer();
    }

    /** How long the running slow-shutter exposure has lasted, in ms. */
    public float getShutterMillis(boolean withRemaining) {
        return slowShutterActive ? System.currentTimeMillis() - videoStartTime : 0.0F;
    }

    // ---- photos ----

    public void prepareCapture() {
        applyParameters(false);
    }

    /** Closes the screen's open menus and panels (the bottom menus, the mode menu, a parameter or pro panel). */
    public void closePopup() {
        cameraInterface.activity.binding.bottomMenu.hideIfShown();
        cameraInterface.activity.hideAllPanels();
    }

    public boolean isPopupOpen() {
        MainActivity activity = cameraInterface.activity;
        boolean open = activity.binding.bottomMenu.isMenuShown() || activity.modeMenuShown || activity.binding.proPanel.isAnyTabSelected();
        for (android.view.View panel : activity.paramLayouts) {
            open |= panel.getVisibility() == android.view.View.VISIBLE;
        }
        return open;
    }

    public boolean isFilterHidden() {
        return cameraInterface.activity.binding.bottomMenu.views.filterMenuLayout.getVisibility() != android.view.View.VISIBLE;
    }

    /** A timer's end: the capture starts without the checks the shutter press made. */
    public void takePictureNow() {
        takePicture(false, false, false);
    }

    public void takePicture(boolean fromTimer, boolean copyFilterRatio, boolean longPressBurst) {
        if (cameraDevice == null) {
            phase = 0;
            return;
        }
        if (isVideo) {
            if (!isVideoRecording()) {
                startVideo();
            } else if (copyFilterRatio) {
                takeSnapshot();
            }
            return;
        }
        phase = 2;
        burstIndex = 0;
        burstTotal = remainingBurstCount < 0 ? -1 : remainingBurstCount + 1;
        if (longPressBurst) {
            remainingBurstCount = -1;
            burstTotal = -1;
        }
        if (burstTotal != 1) {
            cameraInterface.activity.onTimelapseStart(0L);
        } else {
            cameraInterface.activity.onCaptureStart();
        }
        // NR takes three frames to average, HDR a bracket of three exposures, DRO one frame to tone.
        CameraInterface.PhotoMode mode = cameraInterface.getPhotoMode();
        multiFrames = burstTotal == 1 && mode != CameraInterface.PhotoMode.Standard ? new ArrayList<>() : null;
        multiFrameCount = mode == CameraInterface.PhotoMode.DRO ? 1 : 3;
        if (multiFrames != null && mode == CameraInterface.PhotoMode.HDR) {
            setBracketExposure(0);
        }
        captureOne();
    }

    public List<byte[]> multiFrames;
    public int multiFrameCount;

    /** Frame i of the HDR bracket: two stops under, as set, two stops over. */
    public void setBracketExposure(int index) {
        if (cameraDevice == null) {
            return;
        }
        int stops = Math.round(2.0F / evStep);
        int base = CameraSettings.getInstance().getProEv();
        cameraDevice.setExposureCompensation(index == 0 ? base - stops : index == 1 ? base : base + stops);
    }

    /** One frame of a multi-frame photo; the last one sends them all to be merged and saved. */
    public void onMultiFrame(byte[] data) {
        multiFrames.add(data);
        if (multiFrames.size() < multiFrameCount) {
            if (cameraInterface.getPhotoMode() == CameraInterface.PhotoMode.HDR) {
                setBracketExposure(multiFrames.size());
            }
            captureOne();
            return;
        }
        if (cameraInterface.getPhotoMode() == CameraInterface.PhotoMode.HDR) {
            cameraDevice.setExposureCompensation(CameraSettings.getInstance().getProEv());
        }
        cameraInterface.imageSaver.saveProcessed(new ArrayList<>(multiFrames), cameraInterface.getPhotoMode(),
                isFrontFacing() && CameraSettings.getInstance().isMirrorFront());
        multiFrames = null;
        onPictureTaken();
    }

    public void captureOne() {
        if (cameraDevice == null) {
            phase = 0;
            return;
        }
        if (CameraSettings.getInstance().isSoundEnabled()) {
            SoundManager.getInstance().play(R.raw.shutter);
        }
        // Formats 2 (DNG) and 3 (JPEG with DNG) keep the sensor's RAW data when the camera has it.
        int format = CameraSettings.getInstance().getPhotoFormat();
        boolean raw = (format == 2 || format == 3) && supportsRaw;
        if (cameraDevice instanceof Camera2Device) {
            ((Camera2Device) cameraDevice).rawWithJpeg = format == 3;
        }
        cameraDevice.takePicture(raw, new CameraDevice.PictureCallback() {
            @Override
            public void onJpeg(byte[] data) {
                if (multiFrames != null) {
                    onMultiFrame(data);
                    return;
                }
                cameraInterface.imageSaver.saveJpeg(data, isFrontFacing() && CameraSettings.getInstance().isMirrorFront());
                onPictureTaken();
            }

            @Override
            public void onRaw(DngWriter dng) {
                cameraInterface.imageSaver.saveRaw(dng);
                // With JPEG+DNG the JPEG's arrival counts the picture.
                if (format != 3) {
                    onPictureTaken();
                }
            }

            @Override
            public void onError() {
                remainingBurstCount = 0;
                multiFrames = null;
                onPictureTaken();
            }
        });
    }

    /** After each frame: the next burst frame after the interval, or the end of the capture. */
    public void onPictureTaken() {
        burstIndex++;
        MainActivity activity = cameraInterface.activity;
        if (burstTotal != 1) {
            activity.updateCaptureCount(burstIndex, burstTotal);
        }
        if (remainingBurstCount != 0 && cameraDevice != null) {
            if (remainingBurstCount > 0) {
                remainingBurstCount--;
            }
            long interval = Math.round(CameraSettings.exposureValue(CameraSettings.getInstance().getBurstSpeed()) * 1000.0F);
            handler.postDelayed(() -> {
                if (phase == 2) {
                    captureOne();
                }
            }, interval);
            return;
        }
        finishCapture();
    }

    /** A photo while recording: the still is saved and the recording goes on. */
    public void takeSnapshot() {
        if (CameraSettings.getInstance().isSoundEnabled()) {
            SoundManager.getInstance().play(R.raw.shutter);
        }
        cameraDevice.takePicture(false, new CameraDevice.PictureCallback() {
            @Override
            public void onJpeg(byte[] data) {
                cameraInterface.imageSaver.saveJpeg(data, false);
            }

            @Override
            public void onRaw(DngWriter dng) {
                dng.close();
            }

            @Override
            public void onError() {
            }
        });
    }

    public void stopBurst() {
        remainingBurstCount = 0;
    }

    public void finishCapture() {
        phase = 0;
        remainingBurstCount = 0;
        cameraInterface.activity.resetFunctionUi();
    }

    // ---- video ----

    public boolean isVideoRecording() {
        return (mediaRecorder != null || exportEnvironment != null) && videoStarted;
    }

    public boolean isVideoPaused() {
        return videoPaused;
    }

    public long getVideoDuration(boolean includeCurrent) {
        long total = recordedMillis;
        if (includeCurrent && isVideoRecording() && !videoPaused) {
            total += System.currentTimeMillis() - segmentStartTime;
        }
        return total;
    }

    public VideoExportEnvironment exportEnvironment;

    /**
     * The slow shutter: the frames run through the renderer with the light-painting or
     * long-exposure effect of the settings, and the built-up picture is grabbed and saved as a
     * photo when the set length has passed, or at the next press.
     */
    public void startSlowShutter() {
        CameraDevice.VideoSize size = getPreviewSize();
        boolean front = isFrontFacing();
        VideoExportEnvironment environment = new VideoExportEnvironment();
        exportEnvironment = environment;
        ExportParams params = new ExportParams(size.width, size.height, getDisplayRotation(), (float) size.width / size.height, true, front);
        // configure starts from a clean state (it clears any capture callback), so the callback
        // is set after it, on the same GL thread.
        environment.glThread.runOnThread(() -> {
            environment.configure(params, null, surface -> handler.post(() -> {
                if (cameraDevice instanceof Camera2Device && exportEnvironment == environment) {
                    ((Camera2Device) cameraDevice).startRecordSession((android.view.Surface) surface, 30, e -> {
                        if (e != null) {
                            finishSlowShutter();
                        }
                    });
                }
            }));
            environment.setCaptureCallback(bitmap -> {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                ((android.graphics.Bitmap) bitmap).compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, out);
                cameraInterface.imageSaver.saveJpeg(out.toByteArray(), false);
                handler.post(this::finishSlowShutter);
            });
        });
        phase = 2;
        videoStarted = true;
        slowShutterActive = true;
        videoStartTime = System.currentTimeMillis();
        segmentStartTime = videoStartTime;
        recordedMillis = 0L;
        cameraInterface.activity.onCaptureStart();
        cameraInterface.activity.onRecordingUiStarted();
        int seconds = CameraSettings.getInstance().getSlowShutterValue();
        if (seconds > 0) {
            handler.postDelayed(() -> {
                if (exportEnvironment == environment) {
                    endSlowShutter();
                }
            }, seconds * 1000L);
        }
    }

    /** Asks the renderer for the built-up picture; the capture callback saves it. */
    public void endSlowShutter() {
        VideoExportEnvironment environment = exportEnvironment;
        if (environment != null) {
            // On the GL thread, after its configure, so the request is not cleared by it.
            environment.glThread.runOnThread(() -> environment.captureRequested = true);
        }
    }

    public void finishSlowShutter() {
        VideoExportEnvironment environment = exportEnvironment;
        exportEnvironment = null;
        if (environment != null) {
            environment.start();
        }
        videoStarted = false;
        slowShutterActive = false;
        phase = 0;
        if (cameraDevice != null) {
            cameraDevice.stopRecording();
        }
        cameraInterface.activity.onRecordingUiClosed();
        cameraInterface.activity.updateGalleryIcon(true);
    }

    /** Records the preview at the chosen resolution, frame rate and format into a new file in the save folder. */
    public void startVideo() {
        if (FunctionState.getInstance().isSlowShutter()) {
            startSlowShutter();
            return;
        }
        MainActivity activity = cameraInterface.activity;
        CameraSettings settings = CameraSettings.getInstance();
        int format = settings.getVideoFormat();
        outputSettings = format == 2 ? new OutputSettings("3gp", MediaRecorder.OutputFormat.THREE_GPP)
                : format == 3 ? new OutputSettings("webm", MediaRecorder.OutputFormat.WEBM)
                : new OutputSettings("mp4", MediaRecorder.OutputFormat.MPEG_4);
        session = createSession(true);
        VideoFileInfo fileInfo = nextFileFor(outputSettings.extension);
        if (fileInfo == null) {
            phase = 0;
            return;
        }
        android.graphics.Point size = CameraSettings.resolutionOf(settings.getVideoSize(isFrontFacing()));
        String fpsSetting = settings.getVideoFps(getCameraId());
        int fps = "default".equals(fpsSetting) ? 30 : Integer.parseInt(fpsSetting);
        MediaRecorder recorder = new MediaRecorder();
        boolean audio = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        try {
            if (audio) {
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(outputSettings.outputFormat);
            recorder.setOutputFile(fileInfo.filename);
            recorder.setVideoEncoder(format == 1 ? MediaRecorder.VideoEncoder.HEVC
                    : format == 2 ? MediaRecorder.VideoEncoder.H263 : format == 3 ? MediaRecorder.VideoEncoder.VP8 : MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(size.x, size.y);
            recorder.setVideoFrameRate(fps);
            recorder.setVideoEncodingBitRate(size.x * size.y * fps / 4);
            if (audio) {
                recorder.setAudioEncoder(format == 3 ? MediaRecorder.AudioEncoder.VORBIS
                        : format == 2 ? MediaRecorder.AudioEncoder.AMR_NB : MediaRecorder.AudioEncoder.AAC);
            }
            // A file rolls over to the next one near 4 GB, or sooner when the storage is nearly full.
            recorder.setMaxFileSize(Math.min(MAX_FILE_SIZE, Math.max(1L, cameraInterface.remainingStorage() - 50000000L)));
            cameraDevice.configureRecorder(recorder);
            recorder.setOnErrorListener(new VideoErrorListener(this));
            recorder.setOnInfoListener(new VideoInfoListener(this));
            recorder.prepare();
        } catch (Exception e) {
            onRecorderStartFailed(e, recorder, outputSettings);
            return;
        }
        videoFileInfo = fileInfo;
        phase = 2;
        cameraDevice.prepareVideoRecorder(recorder, audio, size.x, size.y, fps, new RecorderStartCallback(this, recorder, audio, outputSettings));
    }

    public static final long MAX_FILE_SIZE = 4000000000L;

    /** The recorder runs: the clock starts, the screen shows the recording state, the time ticks. */
    public void onRecordingStarted(boolean recordAudio) {
        cameraDevice.startRecording();
        // The capture phase ends once the recorder runs, so a photo can be taken meanwhile.
        phase = 0;
        videoStarted = true;
        videoPaused = false;
        videoStartTime = System.currentTimeMillis();
        segmentStartTime = videoStartTime;
        recordedMillis = 0L;
        cameraInterface.startFileTimer(this);
        // The time on the screen, every second.
        progressTimerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new ControllerTask(CameraController.this));
            }
        };
        timer.schedule(progressTimerTask, 0L, 1000L);
        handler.post(new AccessibilityAnnouncer(new AccessibilityHost(this), container.getContext().getString(R.string.video_recording_started)));
    }

    public void onRecorderStartFailed(Exception e, MediaRecorder recorder, OutputSettings settings) {
        e.printStackTrace();
        recorder.release();
        if (videoFileInfo.filename != null) {
            new File(videoFileInfo.filename).delete();
        }
        videoFileInfo = new VideoFileInfo();
        mediaRecorder = null;
        phase = 0;
        if (cameraDevice != null) {
            cameraDevice.stopRecording();
        }
        cameraInterface.activity.resetFunctionUi();
    }

    public OutputSettings currentOutputSettings() {
        return outputSettings;
    }

    /** The number of the recording's file: 1 for the first, then one more per roll-over. */
    public int createSession(boolean first) {
        return first ? 1 : session + 1;
    }

    /** A new file in the save folder for the recording (a roll-over's file is named after its own start). */
    public VideoFileInfo nextFileFor(String extension) {
        File file = cameraInterface.storage.createOutputFile("VID_", extension);
        if (file == null) {
            return null;
        }
        VideoFileInfo info = new VideoFileInfo();
        info.saveMethod = CameraInterface.StorageMode.FILE;
        info.filename = file.getAbsolutePath();
        return info;
    }

    /** Every second while recording: the time on the screen. */
    public static void tick(CameraController controller) {
        if (!controller.isVideoRecording()) {
            return;
        }
        long seconds = controller.getVideoDuration(true) / 1000L;
        controller.cameraInterface.activity.binding.tvVideoTime.setText(app.common.util.CameraUtils.formatDuration(seconds));
    }

    /** The recording indicator; hiding it ends a recording the recorder has stopped (a limit was reached). */
    public static void setOverlayVisible(CameraController controller, boolean visible) {
        controller.overlay.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
        if (!visible && controller.isVideoRecording()) {
            controller.stopVideo(false);
        }
    }

    public android.view.View rootView() {
        return container;
    }

    /** Stops the recording; the file is kept and shown in the gallery unless discarded. */
    public void stopVideo(boolean discard) {
        if (exportEnvironment != null) {
            endSlowShutter();
            return;
        }
        if (mediaRecorder == null) {
            return;
        }
        MediaRecorder recorder = mediaRecorder;
        recorder.setOnErrorListener(null);
        recorder.setOnInfoListener(null);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            discard = true;
        }
        if (!videoPaused) {
            recordedMillis += System.currentTimeMillis() - segmentStartTime;
        }
        videoFileInfo.close();
        if (discard) {
            cameraInterface.onVideoDiscarded();
        } else {
            cameraInterface.handleVideoFile(videoFileInfo.saveMethod, videoFileInfo.uri, videoFileInfo.filename);
        }
        videoFileInfo = new VideoFileInfo();
        if (cameraInterface.fileTimer != null) {
            cameraInterface.fileTimer.cancel();
            cameraInterface.fileTimer = null;
        }
        handler.post(new AccessibilityAnnouncer(new AccessibilityHost(this), container.getContext().getString(R.string.video_recording_stopped)));
        if (recordingSession != null) {
            recordingSession.release();
            recordingSession = null;
        }
        onVideoStopped();
    }

    public void onVideoStopped() {
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
        restartTimerTask = null;
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (cameraDevice != null) {
            cameraDevice.stopRecording();
        }
        videoStarted = false;
        videoPaused = false;
        phase = 0;
        cameraInterface.activity.onRecordingUiClosed();
    }

    /** Stops a recording that failed; the partial file is kept when asked. */
    public void resetRecording(boolean keep) {
        stopVideo(!keep);
    }
}
