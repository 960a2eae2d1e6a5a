/*
 * Defines the abstract camera device that the app drives: volatile public fields hold state such
 * as orientation, focus, zoom and preview or capture sizes, and the abstract methods cover
 * opening, preview, focus, exposure, zoom, recording and still capture. A few methods have base
 * versions that return false, zero or nothing, and subclasses override them to report real values.
 * The nested value types describe video sizes with their fps ranges, metering and face regions,
 * device capabilities and option lists. Static helpers on those types sort sizes and fps ranges
 * and search them for a size or frame rate.
 */
package app.camera;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.location.Location;
import android.media.MediaRecorder;

import app.ui.common.ValueCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class CameraDevice {

    /**
     * These fields are volatile, so a write on one thread is seen by reads on another without
     * locking. A read-modify-write such as incrementing zoomLevel is still not atomic.
     */
    public volatile int orientation;

    public volatile int focusState;

    public volatile boolean recording;

    public volatile int zoomLevel;

    public volatile int previewWidth;
    public volatile int previewHeight;
    public volatile int captureWidth;
    public volatile int captureHeight;

    public volatile boolean flashEnabled;

    public volatile int jpegQuality;

    public volatile int exposureCompensation;

    public abstract void setContinuousAutoFocus(boolean enabled);

    /**
     * The base version reports no autofocus support. Only a subclass that overrides it can report
     * true.
     */
    public boolean isAutoFocusSupported() {
        return false;
    }

    public abstract void startAutoFocus(Setting setting, VoidCallback callback);

    public abstract void cancelAutoFocus();

    /**
     * This is fixed once in the constructor and never changes for the life of the device object.
     */
    public final int cameraId;

    public CameraDevice(int cameraId) {
        this.cameraId = cameraId;
    }

    public abstract List<int[]> getPreviewFpsRanges();

    /** Returns the preferred value if supported, else the fallback, else the first option. */
    public ChoiceValue pickValue(List<String> options, String preferred, String fallback) {
        // A null list, or one with a single entry, yields null rather than a choice. Otherwise the
        // preferred value wins, then the fallback, then the first entry. For example, options
        // [auto, night] with preferred "hdr" and fallback "night" select "night". If neither value
        // were present, "auto" would be selected.
        if(options != null && options.size() > 1) {
            String value;
            if(options.contains(preferred)) {
                value = preferred;
            } else if(options.contains(fallback)) {
                value = fallback;
            } else {
                value = options.get(0);
            }

            return new ChoiceValue(options, value);
        } else {
            return null;
        }
    }

    public abstract CameraCapabilities getCapabilities();

    public abstract void openCamera();

    public abstract void closeCamera();

    public abstract void releaseCamera();

    public abstract void setDisplayRotation(int rotation);

    public abstract ToneMapProfile getToneMapProfile();

    public abstract ChoiceValue getSceneModeOption(String value);

    public abstract ChoiceValue getIsoOption(String value);

    public abstract ChoiceValue getFocusModeOption(String value);

    public abstract void setLocation(Location location);

    public abstract void setSceneMode(int mode);

    /**
     * The base version returns 0, and it also returns 0 from getZoomRatio and getHardwareLevel. A
     * real value comes only from an override.
     */
    public long getExposureTimeNs() {
        return 0L;
    }

    public abstract boolean setExposureTime(long exposureTime);

    public abstract void setAutoExposureLock(boolean locked);

    public abstract void setExposureMode(int mode);

    public abstract ChoiceValue getFlashModeOption(String value);

    public abstract ChoiceValue getWhiteBalanceOption(String value);

    public abstract void setTorchMode(boolean enabled);

    public abstract boolean isFaceDetectionSupported();

    public abstract void setParameterListener(DeviceCallback callback);

    public abstract boolean setZoomSmooth(float zoom);

    public abstract int getMaxZoom();

    public abstract void resetZoom();

    public float getZoomRatio() {
        return 0.0F;
    }

    public abstract void setZoomRatio(float ratio);

    public abstract void setBurstType(BurstType burstType);

    public abstract BurstType getBurstType();

    public abstract void setPictureQuality(int quality);

    public abstract void setRecordAudio(boolean enabled);

    public abstract int getSensorRotation();

    public abstract void setVideoStabilization(boolean enabled);

    public abstract ChoiceValue getVideoStabilizationOption(String value);

    public abstract void setHighSpeed(boolean enabled);

    public abstract void setVideoSize(int width, int height);

    public abstract void setPictureRatio(float ratio);

    public abstract void configureRecorder(MediaRecorder recorder);

    public abstract void prepareVideoRecorder(MediaRecorder recorder, boolean audio, int width, int height, int fps, ValueCallback<Exception> callback);

    public boolean isHighSpeedSupported() {
        return false;
    }

    public abstract boolean isRecordingPaused();

    public abstract boolean isVideoSnapshotEnabled();

    public boolean isSnapshotting() {
        return false;
    }

    public abstract boolean isBurstRunning();

    public abstract void resumeRecording();

    public abstract VideoSize getVideoSize();

    public abstract int getVideoRotation();

    public abstract void startRecording();

    public abstract void stopRecording();

    public abstract void setOnReadyListener(BoolCallback callback, boolean enabled);

    public abstract boolean isFlashSupported();

    public abstract void setThumbnailSize(int width, int height);

    public abstract void setColorEffect(String effect);

    public abstract void setWhiteBalance(String whiteBalance);

    public abstract void setExposureCompensation(int compensation);

    public abstract void setFocusLock(boolean first, boolean second);

    public abstract void setFocusDistance(float distance);

    public abstract void setPreviewMirror(boolean enabled, int value);

    public abstract void setAudioMuted(boolean muted);

    public abstract boolean setAntiBanding(int mode);

    public abstract String getFocusMode();

    public abstract String getColorEffect();

    public abstract String getWhiteBalance();

    public abstract boolean setMeteringAreas(List<FaceRegion> regions);

    public abstract void setRotation(int rotation);

    /**
     * The base version does nothing and never invokes the callback. A caller waiting on the bitmap
     * gets no result unless a subclass overrides it.
     */
    public void takeSnapshot(int width, int height, ValueCallback<Bitmap> callback) {
    }

    public abstract long getRecordingDuration();

    /**
     * This is an empty hook in the base class, so calling it has no effect unless it is
     * overridden.
     */
    public void onPreviewStopped() {
    }

    public int getHardwareLevel() {
        return 0;
    }

    public abstract void setPreviewSize(int width, int height);

    public abstract void setCaptureCallback(ConfigMarker marker);

    public abstract void startPreview();

    public abstract int getPreviewFormat();

    public abstract boolean applyPreviewFormat(int format);

    public abstract void setZoomIndex(int index);

    public abstract int getZoomIndex();

    public abstract void stopPreview();

    public abstract boolean isPreviewRunning();

    public abstract void setPreviewTexture(SurfaceTexture texture);

    public abstract boolean isFocusLocked();

    public abstract boolean isAutoExposureLocked();

    public abstract boolean setAutoFocusMode(int mode);

    public abstract void setPreviewAspectRatio(double aspectRatio);

    public abstract void runOnCameraThread(Runnable runnable);

    public abstract void setAutoFlash(boolean enabled, int value);

    public abstract void setMeteringEnabled(boolean enabled);

    public abstract int getMaxFaces();

    public boolean isSmoothZoomSupported() {
        return false;
    }

    public abstract void setManualIso(boolean manual, int iso);

    public abstract Facing getFacing();

    public abstract void setToneMapping(ToneMapProfile mapping, float logStrength, float gamma);

    public abstract void setFaceDetectionEnabled(boolean faceDetection);

    public abstract ChoiceValue getColorEffectOption(String effect);

    public abstract String getIsoMode();

    public abstract boolean hasCurrentIso();

    public abstract int getCurrentIso();

    public abstract boolean hasExposureTime();

    public abstract float getFocusDistance();

    public abstract boolean isManualExposure();

    public abstract boolean usesFakeFlash();

    public abstract boolean usesMultiImage();

    public abstract boolean isFocusBracketing();

    public abstract void stopFocusBracketing();

    /** Takes one still; the picture reaches the callback on the camera's handler. */
    public abstract void takePicture(boolean raw, PictureCallback callback);

    public interface PictureCallback {
        void onJpeg(byte[] data);

        void onRaw(DngWriter dng);

        void onError();
    }

    /** Orders sizes by area, largest first. */
    public static class VideoSizeAreaComparator implements Comparator, Serializable {
        /**
         * It subtracts the first area from the second, so larger sizes sort first. For example,
         * compare(1280x720, 1920x1080) gives 2073600 - 921600 = 1152000, which is positive, so
         * 1280x720 is placed after 1920x1080. The arguments are cast without checks, so a
         * non-VideoSize element throws ClassCastException.
         */
        @Override
        public int compare(Object first, Object second) {
            CameraDevice.VideoSize firstSize = (CameraDevice.VideoSize)first;
            CameraDevice.VideoSize secondSize = (CameraDevice.VideoSize)second;
            return secondSize.width * secondSize.height - firstSize.width * firstSize.height;
        }
    }

    public static class VideoSize {
        public final int width;
        public final int height;
        /**
         * The constructor stores the caller's list reference and sorts it in place. The caller's
         * own list is therefore reordered, and any later change to it is seen here.
         */
        public final List<int[]> fpsRanges;
        public final boolean highSpeed;

        /**
         * This stays null until something assigns it, and while it is null supportsFrameRate
         * answers false for every rate.
         */
        public List<Integer> frameRates;
        public boolean unrestricted;

        /**
         * This constructor gives an empty fps list and highSpeed false. As a result, containsFps
         * is false for every fps, and findClosestSize matches the size only when fps <= 0 or when
         * fallback is set.
         */
        public VideoSize(int width, int height) {
            this(width, height, new ArrayList(), false);
        }

        public VideoSize(int width, int height, List<int[]> fpsRanges, boolean highSpeed) {
            this.width = width;
            this.height = height;
            this.unrestricted = true;
            this.fpsRanges = fpsRanges;
            this.highSpeed = highSpeed;
            // FpsRangeComparator sorts by minimum, then maximum, both ascending, so later scans
            // see ranges in that order.
            Collections.sort(fpsRanges, new CameraDevice.FpsRangeComparator());
        }

        public boolean supportsFrameRate(int frameRate) {
            return this.frameRates != null && this.frameRates.contains(frameRate);
        }

        public boolean containsFps(double fps) {
            // It returns true at the first range with min <= fps <= max, with both bounds
            // inclusive. For example, with ranges [15,30] and [60,60], fps 30 gives true and fps
            // 45 gives false. An empty list gives false.
            Iterator iterator = this.fpsRanges.iterator();

            int[] range;
            do {
                if(!iterator.hasNext()) {
                    return false;
                }

                range = (int[])iterator.next();
            } while(range[0] > fps || range[1] < fps);

            return true;
        }

        public boolean matches(boolean requireUnrestricted, boolean requireFrameRate, int frameRate) {
            // Each flag that is false skips its test. For example, matches(true, false, 0) on a
            // size with unrestricted = false returns false. The same size returns true when the
            // first flag is false.
            return (!requireUnrestricted || this.unrestricted) && (!requireFrameRate || this.supportsFrameRate(frameRate));
        }

        @Override
        public boolean equals(Object obj) {
            // Equality uses only width and height, so two entries of the same dimensions are equal
            // even if their fps ranges or highSpeed flags differ. findClosestSize relies on this
            // to gather every variant of one size.
            if(!(obj instanceof VideoSize)) {
                return false;
            } else {
                VideoSize other = (VideoSize)obj;
                return this.width == other.width && this.height == other.height;
            }
        }

        @Override
        public int hashCode() {
            // It uses the same two fields as equals, so equal sizes hash alike. For example,
            // 1920x1080 gives 1920*41 + 1080 = 79800.
            return this.width * 41 + this.height;
        }

        @Override
        public String toString() {
            // Each range adds " [min-max]" after the space that follows the height. For example,
            // 1920x1080 with one range [15,30] and highSpeed set prints "1920x1080  [15-30]-hs".
            StringBuilder ranges = new StringBuilder();
            Iterator iterator = this.fpsRanges.iterator();

            while(iterator.hasNext()) {
                int[] range = (int[])iterator.next();
                ranges.append(" [").append(range[0]).append("-").append(range[1]).append("]");
            }

            return this.width + "x" + this.height + " " + ranges + (this.highSpeed ? "-hs" : "");
        }
    }

    public static class FaceRegion {
        public final Rect bounds;
        public final int score;

        public FaceRegion(Rect rect, int score) {
            this.bounds = rect;
            this.score = score;
        }
    }

    public static class MeteringArea {
        public final int weight;
        public final Rect area;
        /**
         * This is a scratch rectangle allocated once per instance, apart from the area it was
         * given.
         */
        public final Rect tmpRect = new Rect();

        public MeteringArea(int weight, Rect area) {
            this.weight = weight;
            this.area = area;
        }
    }

    public static class CameraCapabilities {
        /**
         * All fields start at Java defaults (0, false or null) until they are filled in, so the
         * list fields may be null.
         */
        public int minPreviewFps;
        public int maxPreviewFps;
        public List<VideoSize> photoSizes;
        public List<VideoSize> videoSizes;
        public List<VideoSize> highSpeedSizes;
        public List<VideoSize> thumbnailSizes;
        public List<String> sceneModes;
        public List<String> whiteBalances;
        public List<Integer> pictureFormats;
        public List<Integer> zoomRatios;
        public boolean autoExposureLockSupported;
        public boolean exposureLockSupported;

        public boolean exposureCompensationSupported;
        public float exposureCompensationStep;
        public int exposureCompensationMax;

        public boolean antiBandingSupported;
        public boolean focusLockSupported;
        public boolean autoFocusSupported;
        public float[] focusDistances;
        public float minFocusDistance;
        public boolean videoSnapshotSupported;
        public boolean highSpeedSupported;
        public boolean videoStabilizationSupported;
        public boolean stabilizationSupported;
        public boolean smoothZoomSupported;
        public boolean burstSupported;
        public int isoMin;
        public int isoMax;
        public long exposureTimeMinNs;
        public long exposureTimeMaxNs;
        public boolean hdrSupported;
        public boolean meteringSupported;
        public int maxMeteringAreas;
        public boolean faceDetectionSupported;
        public int maxFaces;
        public int maxZoom;
        public float maxZoomRatio;
        public float minZoomRatio;
        public int maxVideoBitrate;
        public int maxRecordingDuration;
        public boolean locationSupported;

        /** Finds a size equal to the given one that covers fps; if fallback, the last equal size otherwise. */
        public static CameraDevice.VideoSize findClosestSize(List<VideoSize> videoSizes, VideoSize videoSize, double fps, boolean fallback) {
            // This holds the last size of equal dimensions that did not cover fps. It is returned
            // only when fallback is true.
            CameraDevice.VideoSize fallbackSize = null;
            Iterator iterator = videoSizes.iterator();

            while(iterator.hasNext()) {
                CameraDevice.VideoSize size = (CameraDevice.VideoSize)iterator.next();
                if(videoSize.equals(size)) {
                    // An fps of 0 or less means any rate, so the first size of equal dimensions is
                    // returned at once.
                    if(fps <= 0.0D) {
                        return size;
                    }

                    if(size.containsFps(fps)) {
                        return size;
                    }

                    // A later size of equal dimensions overwrites this, so the fallback is the
                    // last one in list order. For example, with 1920x1080 entries at [15,30] then
                    // [60,120] and fps 240, the search returns the [60,120] entry if fallback is
                    // true, else null.
                    fallbackSize = size;
                }
            }

            return fallback ? fallbackSize : null;
        }

        public static boolean containsFrameRate(List<VideoSize> sizes, int frameRate) {
            // A null list and an empty list both give false. Otherwise it returns true at the
            // first size whose fps ranges cover the rate. For example, a size with [24,30] matches
            // 30 but not 60.
            if(sizes == null) {
                return false;
            } else {
                Iterator iterator = sizes.iterator();

                CameraDevice.VideoSize size;
                do {
                    if(!iterator.hasNext()) {
                        return false;
                    }

                    size = (CameraDevice.VideoSize)iterator.next();
                } while(!size.containsFps((double)frameRate));

                return true;
            }
        }
    }

    public static class FpsRangeComparator implements Comparator<int[]>, Serializable {
        @Override
        public int compare(int[] first, int[] second) {
            // Ranges are ordered by minimum, and ties are broken by maximum. For example, [15,30],
            // [7,30] and [15,15] sort to [7,30], [15,15], [15,30].
            return first[0] == second[0] ? first[1] - second[1] : first[0] - second[0];
        }
    }

    public enum Facing {
        FACING_BACK,
        FACING_FRONT,
        FACING_EXTERNAL,
        FACING_UNKNOWN;

        Facing() {
        }
    }

    /**
     * The constructor does not check that selected is among the options. pickValue is what
     * guarantees that it is.
     */
    public static class ChoiceValue {
        public final List<String> options;
        public final String selected;

        public ChoiceValue(List<String> options, String selected) {
            this.options = options;
            this.selected = selected;
        }
    }

    public interface VoidCallback {
        void onComplete();
    }

    public interface DeviceCallback {
    }

    public enum ToneMapProfile {
        TONEMAPPROFILE_OFF,
        TONEMAPPROFILE_REC709,
        TONEMAPPROFILE_SRGB,
        TONEMAPPROFILE_LOG,
        TONEMAPPROFILE_GAMMA,
        TONEMAPPROFILE_JTVIDEO,
        TONEMAPPROFILE_JTLOG,
        TONEMAPPROFILE_JTLOG2;

        ToneMapProfile() {
        }
    }

    public interface BoolCallback {
        void onResult(boolean value);
    }

    public interface ConfigMarker {
    }

    public enum BurstType {
        BURSTTYPE_NONE,
        BURSTTYPE_EXPO,
        BURSTTYPE_FOCUS,
        BURSTTYPE_NORMAL,
        BURSTTYPE_CONTINUOUS;

        BurstType() {
        }
    }

    /**
     * This interface declares no methods. FocusPollTask casts the Setting stored on the camera to
     * RecorderSettings.Config, so any other implementation stored there fails with
     * ClassCastException.
     */
    public interface Setting {
    }
}
