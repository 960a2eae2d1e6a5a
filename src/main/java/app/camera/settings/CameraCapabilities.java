/*
 * Holds one shared set of camera capabilities: recordable video sizes and high-speed sizes for
 * each facing, plus focus and white balance modes filtered against the controller's supported
 * lists. loadSizes reads Camera2 characteristics for a camera index and appends to the front or
 * back lists, which hasSize then searches. The mode getters build their lists on the first call
 * and cache them. For that reason config must be assigned before the first call, and later changes
 * to config are not reflected in the cached lists.
 */
package app.camera.settings;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.util.Range;

import com.prilaren.procamera.App;

import app.media.recorder.CameraController;
import app.camera.CameraDevice;
import app.camera.orientation.panel.ParamItem;
import d.f.k.params.wb.WbModes;
import app.common.util.CameraUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraCapabilities {

    public float zoomStep;
    public float scale;
    public int maxWidth;
    public int maxHeight;
    public int minFps;
    public int maxFps;

    /**
     * loadSizes only appends to these lists and nothing here clears them, so loading the same
     * facing twice leaves each size in the list twice.
     */
    public List<CameraDevice.VideoSize> frontSizes = new ArrayList<>();
    public List<CameraDevice.VideoSize> frontHighSpeedSizes = new ArrayList<>();
    public List<CameraDevice.VideoSize> backSizes = new ArrayList<>();
    public List<CameraDevice.VideoSize> backHighSpeedSizes = new ArrayList<>();

    public List<ParamItem> focusModes;
    public List<ParamItem> wbModes;
    public CameraController config;
    public long startTime;
    public long lastTime;

    private CameraCapabilities() {
    }

    /**
     * Lazy holder: the JVM runs class initialization once, on first access to INSTANCE, so exactly
     * one instance is built without explicit locking.
     */
    public static class InstanceHolder {
        public static final CameraCapabilities INSTANCE = new CameraCapabilities();
    }

    /**
     * Keeps each item from CameraUtils.getFocusModes whose label appears in
     * config.supportedFocusModes, in the source order. If that supported list is null, the result
     * is an empty list that stays cached.
     */
    public List<ParamItem> getFocusModes() {
        if (focusModes == null) {
            focusModes = new ArrayList<>();
            for (ParamItem name : CameraUtils.getFocusModes()) {
                boolean contains = config.supportedFocusModes != null
                                   && config.supportedFocusModes.contains(name.label);
                if (contains) {
                    focusModes.add(name);
                }
            }
        }
        return focusModes;
    }

    /**
     * Filters the white balance modes through isWbModeSupported. If config is null on the first
     * call, the cached list stays empty.
     */
    public List<ParamItem> getWbModes() {
        if (wbModes == null) {
            wbModes = new ArrayList<>();
            for (ParamItem name : WbModes.wbModes) {
                // Goes through the singleton rather than this; the constructor is private and only
                // the holder creates an instance, so both refer to the same object.
                if (InstanceHolder.INSTANCE.isWbModeSupported(name.label)) {
                    wbModes.add(name);
                }
            }
        }
        return wbModes;
    }

    /**
     * Looks up the camera at position cameraId in getCameraIdList. It appends normal sizes and,
     * when supported, high-speed sizes for the given facing. An index that is negative or past the
     * end returns with nothing changed.
     */
    public final void loadSizes(int cameraId, boolean frontCamera) {
        List<CameraDevice.VideoSize> sizes = frontCamera ? frontSizes : backSizes;
        CameraManager cameraManager = (CameraManager) App.appContext.getSystemService(Context.CAMERA_SERVICE);
        if (cameraId < 0) {
            return;
        }
        try {
            if (cameraId >= cameraManager.getCameraIdList().length) {
                return;
            }
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraManager.getCameraIdList()[cameraId]);
            StreamConfigurationMap map = characteristics.get(
                    CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            android.util.Size[] outputSizes = map.getOutputSizes(
                    android.media.MediaRecorder.class);

            ArrayList<int[]> fpsRanges = new ArrayList<int[]>();
            android.util.Range[] ranges = characteristics.get(
                    CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            // Only the lower bounds matter below: they yield minFps, which becomes the lower end
            // of every normal size's range.
            for (android.util.Range range : ranges) {
                fpsRanges.add(new int[]{
                        (Integer) range.getLower(),
                        (Integer) range.getUpper()
                });
            }
            Collections.sort(fpsRanges, new CameraDevice.FpsRangeComparator());
            // 9999 is a starting value for the minimum. If the camera reports no AE ranges, it
            // stays 9999 and is used as each size's lower bound.
            int minFps = 9999;
            for (int[] range : fpsRanges) {
                minFps = Math.min(minFps, range[0]);
            }
            if (outputSizes != null) {
                for (android.util.Size size : outputSizes) {
                    // Sizes wider than 4096 or taller than 2160 are skipped, so no entry in these
                    // lists exceeds 4096x2160.
                    if (size.getWidth() > 4096
                        || size.getHeight() > 2160) {
                        continue;
                    }
                    long minFrameDuration = map.getOutputMinFrameDuration(MediaRecorder.class,
                                                                          size);
                    // The minimum frame duration is in nanoseconds, so this is its reciprocal per
                    // second. For example, 33,333,333 ns gives 30.000000003, which truncates to
                    // 30, and 16,666,666 ns truncates to 60. A duration of 0 divides to Infinity,
                    // which the int cast turns into Integer.MAX_VALUE.
                    int framerate = (int) (1000000000.0 * (1.0 / minFrameDuration));
                    List<int[]> sizeFps = new ArrayList<>();
                    sizeFps.add(new int[]{
                            minFps,
                            framerate
                    });
                    // Each normal size carries a single range [minFps, framerate] and is flagged
                    // false, unlike the high-speed entries below.
                    sizes.add(new CameraDevice.VideoSize(size.getWidth(), size.getHeight(),
                                                         sizeFps, false));
                }
            }
            Collections.sort(sizes, new CameraDevice.VideoSizeAreaComparator());

            boolean isConstrainedHighSpeedVideoSupported = false;
            int[] keys = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
            // High-speed loading needs both the constrained high-speed capability and API level M
            // or newer; otherwise the high-speed list is left untouched.
            for (int key : keys) {
                if (key == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_CONSTRAINED_HIGH_SPEED_VIDEO
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    isConstrainedHighSpeedVideoSupported = true;
                    break;
                }
            }
            if (isConstrainedHighSpeedVideoSupported) {
                List<CameraDevice.VideoSize> highSpeedSizes
                        = frontCamera ? frontHighSpeedSizes : backHighSpeedSizes;
                for (android.util.Size size : map.getHighSpeedVideoSizes()) {
                    List<int[]> sizeFps = new ArrayList<>();

                    // Every fps range the map reports for this size is kept. The size limit is
                    // checked only after the ranges are read.
                    Range<Integer>[] fps = map.getHighSpeedVideoFpsRangesFor(size);
                    for (Range<Integer> f : fps) {
                        sizeFps.add(new int[]{f.getLower(), f.getUpper()});
                    }
                    if (size.getWidth() > 4096
                        || size.getHeight() > 2160) {
                        continue;
                    }
                    highSpeedSizes.add(
                            new CameraDevice.VideoSize(size.getWidth(), size.getHeight(),
                                                       sizeFps, true));
                }
                Collections.sort(highSpeedSizes, new CameraDevice.VideoSizeAreaComparator());
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when config is null, when wbMode is null or empty, or when the controller has
     * no supported list. Otherwise it returns true only on an exact string match.
     */
    public boolean isWbModeSupported(String wbMode) {
        boolean allowed;
        if (config == null) {
            allowed = false;
        } else if (TextUtils.isEmpty(wbMode)) {
            allowed = false;
        } else {
            allowed = config.supportedWbModes != null
                    && config.supportedWbModes.contains(wbMode);
        }
        return allowed;
    }

    /**
     * True when findClosestSize finds any closest match for this width, height and framerate.
     */
    public boolean hasSize(boolean frontCamera, int width, int height, int framerate) {
        // Builds a probe holding only width and height; the framerate goes to the search
        // separately.
        CameraDevice.VideoSize size = new CameraDevice.VideoSize(width,
                                                                 height);
        List<CameraDevice.VideoSize> sizes = frontCamera ? frontSizes : backSizes;
        return sizes != null && CameraDevice.CameraCapabilities.findClosestSize(sizes, size,
                                                                         framerate, false)
                       != null;
    }
}
