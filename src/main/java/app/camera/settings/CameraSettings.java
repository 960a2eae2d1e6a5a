/*
 * Reads and writes camera and recording preferences in one shared key-value store and turns stored
 * small integer ids into display or recording values: aspect ratios, video resolutions, exposure
 * steps, shutter lengths, frame-rate labels and format names. Many settings use separate keys for
 * the front and back camera, and the sound keys depend on whether FunctionState is in video mode
 * when the call is made. getAvailableVideoFormats and getCamcorderProfile query the platform media
 * APIs, and the former can rewrite the stored video format.
 */
package app.camera.settings;

import android.graphics.Point;
import android.graphics.PointF;
import android.media.CamcorderProfile;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.App;

import app.common.text.util.StringUtil;
import app.media.util.state.FunctionState;
import app.common.util.CameraUtils;
import app.device.ScreenUtil;
import app.device.prefs.PreferenceStore;
import app.device.prefs.PrefsManager;
import app.device.info.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CameraSettings {

    public final PreferenceStore prefs;

    public CameraSettings() {
        // Store named "c_preference". Most accessors go through its mmkv field, but getPhotoSizeWh
        // and getVideoFps use the store's own getInt and getString.
        prefs = PrefsManager.getInstance().getStore("c_preference");
        // Each construction overwrites sceneMode with "auto", so the value is reset whenever the
        // singleton is first built.
        prefs.mmkv.putString("sceneMode", "auto");
    }

    public static volatile CameraSettings instance;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads from each creating one.
     */
    public static CameraSettings getInstance() {
        if (instance == null) {
            synchronized (CameraSettings.class) {
                if (instance == null) {
                    instance = new CameraSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the same ids as orderAll but lists 3 before 2.
     */
    public static final int[] orderFull = {
            0,
            1,
            3,
            2,
    };
    public static final int[] orderLimited = {
            0,
            2,
    };
    public static final int[] orderAll = {
            0,
            1,
            2,
            3,
    };

    /**
     * Video, time-lapse and slow-shutter modes get orderLimited, which offers only ids 0 and 2.
     * Every other mode gets orderFull.
     */
    public static int[] currentOrder() {
        int[] order;
        if (FunctionState.getInstance().isVideo()
                || FunctionState.FunctionStateHolder.INSTANCE.isTimeLapse()
                || FunctionState.FunctionStateHolder.INSTANCE.isSlowShutter()) {
            order = orderLimited;
        } else {
            order = orderFull;
        }
        return order;
    }

    /**
     * Keys are "photoSizeWHFront" or "photoSizeWHBack" with "_w" and "_h" appended via StringUtil.
     * A missing key reads as -1, so the point (-1, -1) means no size has been stored.
     */
    public Point getPhotoSizeWh(boolean frontCamera) {
        String key;
        if (frontCamera) {
            key = "photoSizeWHFront";
        } else {
            key = "photoSizeWHBack";
        }
        String _width = StringUtil.appendSuffix(key, "_w");
        String _height = StringUtil.appendSuffix(key, "_h");
        int w = prefs.getInt(_width, -1);
        int h = prefs.getInt(_height, -1);
        return new Point(w, h);
    }

    /**
     * The LinkedHashMap keeps insertion order, so iterating yields ids 0 to 3 in sequence.
     */
    public static final Map<Integer, PointF> ratioPoints = new LinkedHashMap<>();

    static {
        // Id 0 is screen height over screen width, read once when the class loads. Ids 1 to 3 are
        // fixed ratios.
        ratioPoints.put(0, new PointF(ScreenUtil.getScreenHeight(), ScreenUtil.getScreenWidth()));
        ratioPoints.put(1, new PointF(16, 9));
        ratioPoints.put(2, new PointF(4, 3));
        ratioPoints.put(3, new PointF(1, 1));
    }

    /**
     * An id with no entry falls back to a new screen-based ratio read at call time, so it can
     * differ from entry 0, which was fixed at class load.
     */
    public static PointF ratioOf(int ratio) {
        PointF pointF = ratioPoints.get(ratio);
        if (pointF != null) {
            return pointF;
        } else {
            return new PointF(ScreenUtil.getScreenHeight(), ScreenUtil.getScreenWidth());
        }
    }

    public int getPhotoMode() {
        return prefs.mmkv.getInt("photoMode", 0);
    }

    public int getPhotoSize(boolean frontCamera) {
        String key;
        if (frontCamera) {
            key = "photoSizeFront";
        } else {
            key = "photoSizeBack";
        }
        return prefs.mmkv.getInt(key, 2); //default 4:3
    }

    public void setPhotoMode(int mode) {
        prefs.mmkv.putInt("photoMode", mode); // 0, 1, 2, 3
    }

    public int getPhotoFormat() {
        return prefs.mmkv.getInt("photoFormat", 0);
    }

    /**
     * Compares with "auto", which is also getIso's default, so an ISO that was never set counts as
     * automatic.
     */
    public boolean isAutoIso() {
        return TextUtils.equals(getIso(), "auto");
    }

    public void setPhotoSize(int mode, boolean frontCamera) {
        String key;
        if (frontCamera) {
            key = "photoSizeFront";
        } else {
            key = "photoSizeBack";
        }
        prefs.mmkv.putInt(key, mode);
    }

    public float getFocusDistance() {
        return prefs.mmkv.getFloat("KEY_PRO_MODE_FOCUS_DISTANCE", 0f);
    }

    /**
     * The key depends on video mode at call time, so photo and video keep separate sound flags,
     * both false by default.
     */
    public boolean isSoundEnabled() {
        boolean sound;
        String key;
        if (FunctionState.getInstance().isVideo()) {
            key = "videoSound";
        } else {
            key = "photoSound";
        }
        sound = prefs.mmkv.getBoolean(key, false);
        return sound;
    }

    /**
     * Writes to the flag for whichever mode is active now; getting and setting must happen in the
     * same mode to act on the same flag.
     */
    public void setSoundEnabled(boolean sound) {
        String key;
        if (FunctionState.getInstance().isVideo()) {
            key = "videoSound";
        } else {
            key = "photoSound";
        }
        prefs.mmkv.putBoolean(key, sound);
    }

    public int getTimerMode() {
        return prefs.mmkv.getInt("timerMode", 0);
    }

    public void setTimerMode(int mode) {
        prefs.mmkv.putInt("timerMode", mode);
    }

    public int getGridMode() {
        return prefs.mmkv.getInt("gridMode", 0);
    }

    public void setGridMode(int gridMode) {
        prefs.mmkv.putInt("gridMode", gridMode);
    }

    /**
     * The back-camera flag is inverted to select the front or back size key. For example, stored
     * id 2 gives 4/3 ≈ 1.333, id 1 gives 16/9 ≈ 1.778, and id 0 gives screen height over width.
     */
    public static float previewAspect(boolean backCamera) {
        PointF ratio = ratioOf(getInstance().getPhotoSize(!backCamera));
        return ratio.x / ratio.y;
    }

    public boolean isStraighten() {
        return prefs.mmkv.getBoolean("straighten", false);
    }

    public void setStraighten(boolean straighten) {
        prefs.mmkv.putBoolean("straighten", straighten);
    }

    /**
     * Maps steps 1 to 7 onto 0.5, 1, 2, 3, 5, 10 and 20. Step 0 and any other value give 0.
     */
    public static float exposureValue(int value) {
        float v = 0;
        if (value == 1) {
            v = 0.5f;
        } else if (value == 2) {
            v = 1;
        } else if (value == 3) {
            v = 2;
        } else if (value == 4) {
            v = 3;
        } else if (value == 5) {
            v = 5;
        } else if (value == 6) {
            v = 10;
        } else if (value == 7) {
            v = 20;
        }
        return v;
    }

    public static String formatExposure(int value) {
        float exposureValue = exposureValue(value);
        String format;
        // Whole values lose the decimal part. For example, step 5 gives 5.0, which prints as "5",
        // while step 1 gives 0.5, which prints as "0.5".
        if (Math.abs(exposureValue - (int) exposureValue) > 0) {
            format = String.valueOf(exposureValue);
        } else {
            format = String.valueOf((int) exposureValue);
        }
        return format;
    }

    public boolean isStorePosition() {
        return prefs.mmkv.getBoolean("KEY_STORE_POSITION", false);
    }

    public void setStorePosition(boolean storePosition) {
        prefs.mmkv.putBoolean("KEY_STORE_POSITION", storePosition);
    }

    public int getProEv() {
        return prefs.mmkv.getInt("KEY_PRO_MODE_EV", 0);
    }

    public void setProIso(String iso) {
        prefs.mmkv.putString("KEY_PRO_MODE_ISO", iso);
    }

    public String getIso() {
        return prefs.mmkv.getString("KEY_PRO_MODE_ISO", "auto");
    }

    public long getExposureTime() {
        return prefs.mmkv.getLong("KEY_PRO_MODE_EXPOSURE_TIME", 33333333L);
    }

    public int getBurstNum() {
        return prefs.mmkv.getInt("BurstNum", 0);
    }

    public int getBurstSpeed() {
        return prefs.mmkv.getInt("BurstSpeed", 0);
    }

    public void setScreenFit(int screenFit) {
        prefs.mmkv.putInt("KEY_SCREEN_FIT", screenFit);
    }

    public int getScreenFit() {
        return prefs.mmkv.getInt("KEY_SCREEN_FIT", 0);
    }

    public int getCapture() {
        return prefs.mmkv.getInt("capture", 0);
    }

    public void setCapture(int state) {
        prefs.mmkv.putInt("capture", state);
    }

    public void setImageQuality(int proQuality) {
        prefs.mmkv.putInt("KEY_IMAGE_QUALITY", proQuality);
    }

    public int getImageQuality() {
        return prefs.mmkv.getInt("KEY_IMAGE_QUALITY", 100);
    }

    public void setVideoSize(int videoSize, boolean frontCamera) {
        String key;
        if (frontCamera) {
            key = "videoSizeFront";
        } else {
            key = "videoSizeBack";
        }
        prefs.mmkv.putInt(key, videoSize);
    }

    /**
     * Defaults to id 1, which resolutionOf turns into 1920x1080.
     */
    public int getVideoSize(boolean frontCamera) {
        String key;
        if (frontCamera) {
            key = "videoSizeFront";
        } else {
            key = "videoSizeBack";
        }
        return prefs.mmkv.getInt(key, 1);
    }

    /**
     * A separate named store, opened when the class loads, independent of the instance's prefs.
     */
    public static final PreferenceStore videoSizePrefs = PrefsManager.getInstance().getStore("support_video_size");

    /**
     * The ids of resolutionOf ordered by falling resolution: 0 (3840x2160), 4 (2560x1440), 1, 2,
     * 3, 5 and 6 (320x240).
     */
    public static final int[] videoSizeIds = new int[]{
            0, 4, 1, 2, 3, 5, 6
    };

    public static final int[] fpsValues = new int[]{
            0, 15, 24, 25, 30, 60, 120,
    };

    /**
     * Indexes 0 to 5 map onto 3, 5, 10, 20, 25 and 50. Anything else gives -1.
     */
    public static int fpsValueOf(int value) {
        int result = -1;
        if (value == 0) {
            result = 3;
        } else if (value == 1) {
            result = 5;
        } else if (value == 2) {
            result = 10;
        } else if (value == 3) {
            result = 20;
        } else if (value == 4) {
            result = 25;
        } else if (value == 5) {
            result = 50;
        }
        return result;
    }

    /**
     * Index 6 shows the app's function_param_inf string. Other indexes fall through to fpsValueOf,
     * so an unknown index prints as "-1".
     */
    public static String fpsValueLabel(int value) {
        if (value == 6) {
            return CameraUtils.getAppString(R.string.function_param_inf);
        }
        return String.valueOf(fpsValueOf(value));
    }

    public String getVideoBitRate() {
        return prefs.mmkv.getString("KEY_VIDEO_BIT_RATE", "default");
    }

    public void setVideoFps(int videoSize, String fps) {
        String key;
        key = StringUtil.buildKey("KEY_VIDEO_FPS", videoSize);
        prefs.mmkv.putString(key, fps);
    }

    /**
     * Returns "default" when nothing is stored for this size.
     */
    public String getVideoFps(int videoSize) {
        return prefs.getString("KEY_VIDEO_FPS" + videoSize, "default");
    }

    public static final Map<Integer, PointF> videoSizePoints = new LinkedHashMap<>();

    static {
        videoSizePoints.put(0, new PointF(3840, 2160));
        videoSizePoints.put(1, new PointF(1920, 1080));
        videoSizePoints.put(2, new PointF(1280, 720));
        videoSizePoints.put(3, new PointF(720, 480));
    }

    /**
     * Only ids 0 to 3 have entries. Any other id, such as 4, 5 or 6, falls back to the 1920x1080
     * entry.
     */
    public static PointF getVideoSizePoint(int ratio) {
        PointF pointF = videoSizePoints.get(ratio);
        return pointF != null ? pointF : videoSizePoints.get(1);
    }

    /**
     * An unknown id yields new Point(), which is (0, 0).
     */
    public static Point resolutionOf(int videoSize) {
        if (videoSize == 0) {
            return new Point(3840, 2160);
        }
        if (videoSize == 4) {
            return new Point(2560, 1440);
        }
        if (videoSize == 1) {
            return new Point(1920, 1080);
        }
        if (videoSize == 2) {
            return new Point(1280, 720);
        }
        if (videoSize == 3) {
            return new Point(720, 480);
        }
        if (videoSize == 5) {
            return new Point(640, 360);
        }
        if (videoSize == 6) {
            return new Point(320, 240);
        }
        return new Point();
    }

    /**
     * The result always holds 0, 2 and 3. Id 1 sits between 0 and 2, and only when an HEVC encoder
     * exists for the camera's stored video size. When HEVC is missing and was the stored format,
     * the stored format is reset to 0 as a side effect.
     */
    public static List<Integer> getAvailableVideoFormats(boolean frontCamera) {
        ArrayList<Integer> formats = new ArrayList<>();
        formats.add(0);
        // Probes HEVC at the resolution stored for this facing. An unknown size id makes a 0x0
        // format.
        Point point = resolutionOf(CameraSettings.getInstance().getVideoSize(frontCamera));
        MediaFormat mime = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_HEVC, point.x, point.y);
        // Argument 0 is MediaCodecList.REGULAR_CODECS.
        MediaCodecList mediaCodecList = new MediaCodecList(0);
        String name = null;
        boolean haveHevc = false;
        try {
            // findEncoderForFormat returns null when no encoder matches. An exception is printed
            // and also treated as no HEVC.
            name = mediaCodecList.findEncoderForFormat(mime);
            if (name != null) {
                haveHevc = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (haveHevc) {
            formats.add(1);
        } else if (getInstance().getVideoFormat() == 1) {
            // HEVC was selected but no encoder supports it
            getInstance().setVideoFormat(0);
        }
        formats.add(2);
        formats.add(3);
        return formats;
    }

    /**
     * First picks a fallback profile: QUALITY_HIGH, then 2160p, 1080p, 720p and 480p, whichever
     * the camera has first, or null. It then replaces that with the profile id parsed from
     * quality. An "_r<w>x<h>" suffix overrides the frame size.
     */
    public static CamcorderProfile getCamcorderProfile(String quality, int cameraId) {
        CamcorderProfile profile;
        try {
            if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH)) {
                profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
            } else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_2160P)) {
                profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_2160P);
            } else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P)) {
                profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_1080P);
            } else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
                profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
            } else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
                profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
            } else {
                profile = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // quality is "<profile>" or "<profile>_r<width>x<height>"
        int separator;
        int profileId;
        try {
            separator = quality.indexOf('_');
            // For example, "6_r1920x1080" gives separator 1 and profileId 6, while a plain "6"
            // parses whole.
            profileId = Integer.parseInt(separator != -1 ? quality.substring(0, separator) : quality);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // A non-numeric profile part returns the fallback chosen above, which may be null.
            return profile;
        }
        try {
            // From here on the fallback is dropped: if this lookup throws, the method returns null
            // instead.
            profile = CamcorderProfile.get(cameraId, profileId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Without a suffix, the looked-up profile is returned unchanged.
        if (separator == -1) {
            return profile;
        }
        int start = separator + 1;
        try {
            if (start < quality.length()) {
                String resolution = quality.substring(start);
                // For example, "r1920x1080" parses width "1920" from after the 'r' up to the 'x',
                // and height "1080" from after it. Both are parsed before either is assigned, so a
                // bad number leaves the frame size untouched. A trailing "_" with nothing after it
                // skips this block.
                if (resolution.charAt(0) == 'r' && resolution.length() >= 4) {
                    int xIndex = resolution.indexOf('x');
                    if (xIndex != -1) {
                        int width = Integer.parseInt(resolution.substring(1, xIndex));
                        int height = Integer.parseInt(resolution.substring(xIndex + 1));
                        profile.videoFrameWidth = width;
                        profile.videoFrameHeight = height;
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return profile;
    }

    /**
     * Reads the app's default SharedPreferences, not the prefs store used elsewhere in this class.
     */
    public static String getDefaultPreference(String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(App.appContext).getString(key, defValue);
    }

    public int getVideoFormat() {
        return prefs.mmkv.getInt("videoFormat", 0);
    }

    public void setVideoFormat(int format) {
        prefs.mmkv.putInt("videoFormat", format);
    }

    /**
     * Maps 0 to 3 onto codec or container names. Any other value gives an empty string.
     */
    public static String videoFormatName(int format) {
        String name = "";
        if (format == 0) {
            name = "H.264";
        } else if (format == 1) {
            name = "HEVC";
        } else if (format == 2) {
            name = "3GPP";
        } else if (format == 3) {
            name = "WebM";
        }
        return name;
    }

    public void setKeyedString(int videoSize, String string) {
        // The key includes App.cameraId as it is at call time, so the same size id is stored
        // separately for each camera.
        String key = DeviceInfoUtil.getVideoQualityKey(videoSize, App.cameraId);
        prefs.mmkv.putString(key, string);
    }

    public void setSizeForMode(int videoSize, int w, int h) {
        // Stored as width and height joined by a space, for example "1920 1080".
        String output = w + " " + h;
        String key = DeviceInfoUtil.getCameraResolutionKey(videoSize);
        prefs.mmkv.putString(key, output);
    }

    public float getTimeLapseInterval() {
        return prefs.mmkv.getFloat("KEY_TIME_LAPSE_INTERVAL", 1f);
    }

    public int getTimeLapseFps() {
        return prefs.mmkv.getInt("KEY_TIME_LAPSE_FPS", 24);
    }

    public int getTimeLapseTotalTime() {
        // Defaults to 5 * 60 = 300.
        return prefs.mmkv.getInt("KEY_TIME_LAPSE_TOTAL_TIME", 5 * 60);
    }

    public int getTimeLapseSize(boolean frontCamera) {
        String key = "TLSizeBack";
        if (frontCamera) {
            key = "TLSizeFront";
        }
        return prefs.mmkv.getInt(key, 1);
    }

    public void setTimeLapseSize(int size, boolean frontCamera) {
        String key = "TLSizeBack";
        if (frontCamera) {
            key = "TLSizeFront";
        }
        prefs.mmkv.putInt(key, size);
    }

    /**
     * 1 is on, 2 torch and 3 auto. Every other value, 0 included, gives "flash_off".
     */
    public static String flashModeName(int flashMode) {
        String name = "flash_off";
        if (flashMode == 1) {
            name = "flash_on";
        } else if (flashMode == 2) {
            name = "flash_torch";
        } else if (flashMode == 3) {
            name = "flash_auto";
        }
        return name;
    }

    public static String photoModeLabel(int mode) {
        String text = "";
        if (mode == 0) {
            text = CameraUtils.getAppString(R.string.photo_mode_std);
        } else if (mode == 1) {
            text = CameraUtils.getAppString(R.string.photo_mode_nr);
        } else if (mode == 2) {
            text = CameraUtils.getAppString(R.string.photo_mode_dro);
        } else if (mode == 3) {
            text = CameraUtils.getAppString(R.string.photo_mode_hdr);
        }
        return text;
    }

    public int getSlowShutterLength() {
        return prefs.mmkv.getInt("slowShutterLength", 2);
    }

    public int getSlowShutterMode() {
        return prefs.mmkv.getInt("slowShutterMode", 0);
    }

    /**
     * 0 and 1 map to app strings; any other mode gives an empty label.
     */
    public static String slowShutterLabel(int mode) {
        if (mode == 0) {
            return App.appContext.getString(R.string.slow_shutter_param_light);
        } else if (mode == 1) {
            return App.appContext.getString(R.string.slow_shutter_param_slow);
        } else {
            return "";
        }
    }

    /**
     * Maps length 0 to -1 and lengths 1 to 6 onto 1, 3, 5, 10, 15 and 30. Unlisted lengths keep
     * the initial 1.
     */
    public static int toShutterSeconds(int length) {
        int result = 1;
        switch (length) {
            case 0:
                result = -1;
                break;
            case 1:
                result = 1;
                break;
            case 2:
                result = 3;
                break;
            case 3:
                result = 5;
                break;
            case 4:
                result = 10;
                break;
            case 5:
                result = 15;
                break;
            case 6:
                result = 30;
                break;
        }
        return result;
    }

    /**
     * With the default length 2, this returns 3.
     */
    public int getSlowShutterValue() {
        return toShutterSeconds(getSlowShutterLength());
    }

    public static String shutterText(int shutterTime, boolean withLetterS) {
        // Length 0 is caught here as "∞" before toShutterSeconds would turn it into -1. For
        // example, (4, true) gives "10s" and (7, false) gives "1".
        if (shutterTime == 0) {
            return "∞";
        } else {
            return toShutterSeconds(shutterTime)
                    + (withLetterS ? "s" : "");
        }
    }

    public void setMaxBrightness(boolean enable) {
        prefs.mmkv.putBoolean("KEY_MAX_BRIGHTNESS", enable);
    }

    public boolean isMaxBrightness() {
        // Defaults to true, as does the front mirror flag.
        return prefs.mmkv.getBoolean("KEY_MAX_BRIGHTNESS", true);
    }

    public boolean isMirrorFront() {
        return prefs.mmkv.getBoolean("KEY_MIRROR_FRONT", true);
    }

    public String getFocusType() {
        return prefs.mmkv.getString("KEY_PRO_MODE_FOCUS_TYPE", "focus_mode_auto");
    }

    public String getWhiteBalanceType() {
        return prefs.mmkv.getString("KEY_PRO_MODE_WB_TYPE", "auto");
    }

    public int getWhiteBalanceTemperature() {
        return prefs.mmkv.getInt("KEY_PRO_MODE_WB_TEMPERATURE", 5000);
    }

    public void clearAll() {
        // Wipes every key in the store, including the sceneMode the constructor wrote. The
        // constructor does not run again for the existing instance, so sceneMode stays cleared.
        prefs.mmkv.clear();
    }

}
