/*
 * Decides whether the app uses the Camera2 API, lists JPEG output sizes per camera and labels a
 * SizeSelector's picture sizes with CamcorderProfile qualities. useCamera2Api calls
 * isHardwareLevelSupported on each camera until one reaches LIMITED or better, then caches the
 * verdict in the static apiLevel and in a preference store, so later calls and processes skip the
 * probe. listOutputSizes filters sizes through isOversized and CameraSizeFilter before sorting
 * them. The instance methods implement CameraSource by querying CameraManager through the held
 * context, with getCameraCount caching the id list and count in fields.
 */
package app.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import app.device.prefs.PrefsManager;
import app.device.prefs.PreferenceStore;
import app.size.CameraSizeFilter;
import app.common.text.util.StringUtil;
import app.media.recorder.SizeSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Manager extends CameraSource {
    /**
     * Opened under the same store name that useCamera2Api reads and writes.
     */
    public final PreferenceStore prefs;
    // 1 = Camera2 not used, 2 = Camera2 used, any other value = not decided yet
    public static int apiLevel;
    public final Context context;
    /**
     * Zero means not yet known, so getCameraCount queries again on each call while no cameras are
     * found.
     */
    public int cameraCount = 0;
    /**
     * Cached id list; getFacing ignores it and reads the list afresh.
     */
    public String[] cameraIds;

    public Camera2Manager(Context context) {
        this.context = context;
        prefs = PrefsManager.getInstance().getStore("ccmTestSP");
    }

    /**
     * LEGACY has the constant 2, above FULL (1), so it matches only itself; the other levels
     * compare numerically. Example: required LIMITED (0) on a FULL device gives 0 <= 1, true;
     * required LIMITED on a LEGACY device gives false.
     */
    public static boolean isHardwareLevelSupported(CameraCharacteristics c, int requiredLevel) {
        int deviceLevel = c.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (deviceLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
            return requiredLevel == deviceLevel;
        }
        // deviceLevel is not LEGACY, can use numerical sort; EXTERNAL (4) ranks like LIMITED (0)
        return (requiredLevel == 4 ? 0 : requiredLevel) <= (deviceLevel == 4 ? 0 : deviceLevel);
    }

    /**
     * Example: cameras reporting LEGACY then FULL store 2 and return true; no cameras, or a lookup
     * that throws for every camera, store 1 and return false.
     */
    public static boolean useCamera2Api(Context context) {
        PreferenceStore store = PrefsManager.getInstance().getStore("ccmTestSP");
        // The store is read only while the static cache is undecided, so a decided value needs no
        // store access for the rest of the process.
        if (apiLevel != 1 && apiLevel != 2) {
            apiLevel = store.mmkv.getInt("CameraAPI", 0);
        }
        if (apiLevel == 1) {
            return false;
        }
        if (apiLevel == 2) {
            return true;
        }

        boolean isHard = false;

        CameraManager mng = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        int cameraCount = 0;
        // If listing ids fails, cameraCount stays 0, the loop is skipped and 1 is recorded.
        try {
            String[] cameraIds = mng.getCameraIdList();
            if (cameraIds != null) {
                cameraCount = cameraIds.length;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        for (int i = 0; i < cameraCount && !isHard; i++) {
            boolean isHardSupported = false;
            try {
                // A failure for one camera marks only that camera unsupported and the loop moves
                // on.
                CameraCharacteristics cameraCharacter = mng.getCameraCharacteristics(mng.getCameraIdList()[i]);
                isHardSupported = isHardwareLevelSupported(cameraCharacter,
                        CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (isHardSupported) {
                isHard = true;
                break;
            }
        }
        // Persisting the verdict lets the read above answer in later processes without probing.
        apiLevel = isHard ? 2 : 1;
        store.mmkv.putInt("CameraAPI", apiLevel);
        return isHard;
    }

    /**
     * Profiles are probed from HIGH through 2160P, 1080P, 720P, 480P, CIF, QVGA and QCIF down to
     * LOW; earlier ones claim picture sizes first in the labelling loop. profiles and dimensions
     * are filled in step, so index i of each describes the same profile.
     */
    public static void fillVideoQualities(SizeSelector selector, int cameraId) {
        List<Integer> profiles = new ArrayList<>();
        List<SizeSelector.ProfileSize> dimensions = new ArrayList<>();

        boolean mHighProfileSupported = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH);
        if (mHighProfileSupported) {
            CamcorderProfile highProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
            profiles.add(CamcorderProfile.QUALITY_HIGH);
            dimensions.add(new SizeSelector.ProfileSize(highProfile.videoFrameWidth, highProfile.videoFrameHeight));
        }
        boolean mUHDProfileSupported = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_2160P);
        if (mUHDProfileSupported) {
            CamcorderProfile uhdProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_2160P);
            profiles.add(CamcorderProfile.QUALITY_2160P);
            dimensions.add(new SizeSelector.ProfileSize(uhdProfile.videoFrameWidth, uhdProfile.videoFrameHeight));
        }
        boolean m1080PProfileSupported = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P);
        if (m1080PProfileSupported) {
            CamcorderProfile cProfile1080P = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_1080P);
            profiles.add(CamcorderProfile.QUALITY_1080P);
            dimensions.add(new SizeSelector.ProfileSize(cProfile1080P.videoFrameWidth, cProfile1080P.videoFrameHeight));
        }
        boolean m720PProfileSupported = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P);
        if (m720PProfileSupported) {
            CamcorderProfile cProfile720P = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
            profiles.add(CamcorderProfile.QUALITY_720P);
            dimensions.add(new SizeSelector.ProfileSize(cProfile720P.videoFrameWidth, cProfile720P.videoFrameHeight));
        }
        boolean m480PProfileSupported = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P);
        if (m480PProfileSupported) {
            CamcorderProfile cProfile480P = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
            profiles.add(CamcorderProfile.QUALITY_480P);
            dimensions.add(new SizeSelector.ProfileSize(cProfile480P.videoFrameWidth, cProfile480P.videoFrameHeight));
        }
        boolean mCIFProfileSupported = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_CIF);
        if (mCIFProfileSupported) {
            CamcorderProfile cProfileCIF = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_CIF);
            profiles.add(CamcorderProfile.QUALITY_CIF);
            dimensions.add(new SizeSelector.ProfileSize(cProfileCIF.videoFrameWidth, cProfileCIF.videoFrameHeight));
        }
        boolean mQVGAProfileSupported = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QVGA);
        if (mQVGAProfileSupported) {
            CamcorderProfile cProfileQVGA = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_QVGA);
            profiles.add(CamcorderProfile.QUALITY_QVGA);
            dimensions.add(new SizeSelector.ProfileSize(cProfileQVGA.videoFrameWidth, cProfileQVGA.videoFrameHeight));
        }
        boolean mQCIFProfileSupported = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QCIF);
        if (mQCIFProfileSupported) {
            CamcorderProfile cProfileQCIF = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_QCIF);
            profiles.add(CamcorderProfile.QUALITY_QCIF);
            dimensions.add(new SizeSelector.ProfileSize(cProfileQCIF.videoFrameWidth, cProfileQCIF.videoFrameHeight));
        }
        boolean mLowProfileSupported = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_LOW);
        if (mLowProfileSupported) {
            CamcorderProfile lowProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);
            profiles.add(CamcorderProfile.QUALITY_LOW);
            dimensions.add(new SizeSelector.ProfileSize(lowProfile.videoFrameWidth, lowProfile.videoFrameHeight));
        }

        // Replaces any previous list, so each call rebuilds the labels.
        selector.names = new ArrayList<>();
        // Marks picture sizes already labelled so each is claimed by at most one profile; stays
        // null without picture sizes, and the loop below checks that case before using it.
        boolean[] sizeNamed = null;
        List<CameraDevice.VideoSize> sizes = selector.pictureSizes;
        if (sizes != null) {
            sizeNamed = new boolean[sizes.size()];
            for (int i = 0; i < selector.pictureSizes.size(); i++) {
                sizeNamed[i] = false;
            }
        }
        if (profiles.size() != dimensions.size()) {
            throw StringUtil.newException("VideoQualityHandler", "profiles and dimensions have unequal sizes");
        }
        // For each profile in order, an unclaimed picture size equal to its frame gets
        // 'quality_rWxH' plus the bare quality; an unclaimed size of larger or equal area gets
        // only 'quality_rWxH'; a smaller one waits for a later profile. Example with QUALITY_HIGH
        // (1) at 1920x1080 and sizes 3840x2160, 1920x1080, 1280x720: the first is named
        // '1_r3840x2160', the second adds '1_r1920x1080' and '1', and 1280x720 waits for a smaller
        // profile.
        for (int i = 0; i < profiles.size(); i++) {
            SizeSelector.ProfileSize videoSize = dimensions.get(i);
            int quality = profiles.get(i);
            int videoWidth = videoSize.width;
            int videoHeight = videoSize.height;
            if (selector.pictureSizes != null) {
                for (int j = 0; j < selector.pictureSizes.size(); j++) {
                    if (!sizeNamed[j]) {
                        CameraDevice.VideoSize pictureSize = selector.pictureSizes.get(j);
                        if (pictureSize.width == videoWidth && pictureSize.height == videoHeight) {
                            selector.names.add(quality + "_r" + pictureSize.width + "x" + pictureSize.height);
                            selector.names.add(String.valueOf(quality));
                            sizeNamed[j] = true;
                        } else if (quality == 0 || pictureSize.width * pictureSize.height >= videoWidth * videoHeight) {
                            selector.names.add(quality + "_r" + pictureSize.width + "x" + pictureSize.height);
                            sizeNamed[j] = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * cameraId indexes CameraManager's id list; out of range gives an empty list. Sizes come back
     * sorted by VideoSizeAreaComparator.
     */
    public static List<CameraDevice.VideoSize> listOutputSizes(Context context, int cameraId) {
        ArrayList<CameraDevice.VideoSize> result = new ArrayList<>();
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            if (cameraId < 0 || cameraId >= manager.getCameraIdList().length) {
                return result;
            }
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(manager.getCameraIdList()[cameraId]);
            int facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            boolean isFront = (facing == CameraCharacteristics.LENS_FACING_FRONT);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            android.util.Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);

            // From API 23 high-resolution JPEG sizes are added first, flagged unrestricted =
            // false, and skipped when the normal list already holds an equal size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                android.util.Size[] highResolutionSizes = map.getHighResolutionOutputSizes(ImageFormat.JPEG);
                if (highResolutionSizes != null) {
                    for (android.util.Size highResSize : highResolutionSizes) {
                        // Both lists share the filters: no side above 4096 and not excluded by
                        // CameraSizeFilter for this lens facing.
                        if (!isOversized(highResSize) && !CameraSizeFilter.isExcluded(highResSize.getWidth(), highResSize.getHeight(), isFront)) {
                            boolean exists = false;
                            for (android.util.Size normalSize : sizes) {
                                if (normalSize.equals(highResSize)) {
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists) {
                                CameraDevice.VideoSize output = new CameraDevice.VideoSize(highResSize.getWidth(), highResSize.getHeight());
                                output.unrestricted = false;
                                result.add(output);
                            }
                        }
                    }
                }
            }

            if (sizes != null) {
                for (android.util.Size size : sizes) {
                    if (!isOversized(size) && !CameraSizeFilter.isExcluded(size.getWidth(), size.getHeight(), isFront)) {
                        result.add(new CameraDevice.VideoSize(size.getWidth(), size.getHeight()));
                    }
                }
            }
            Collections.sort(result, new CameraDevice.VideoSizeAreaComparator());
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Example: 1920x1080 gives 1.7778, within 0.01 of 16/9 but not of 4/3 (1.3333). A zero height
     * makes the ratio infinite or NaN, so the result is false.
     */
    public static boolean matchesAspect(CameraDevice.VideoSize size, float targetAspect) {
        final double EPSILON = 0.01;
        double aspect = ((double) size.width) / size.height;
        return Math.abs(aspect - targetAspect) < EPSILON;
    }

    /**
     * Exactly 4096 is kept: 4096x3072 passes, 4608x3456 is oversized.
     */
    public static boolean isOversized(Size size) {
        return size.getWidth() > 4096 || size.getHeight() > 4096;
    }

    @Override
    public int getCameraCount() {
        // Once a positive count is cached the id list is not read again, so later camera changes
        // are not seen.
        if (this.cameraCount <= 0) {
            CameraManager mng = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);

            try {
                // A null or empty cached list is fetched again; a non-empty one is reused.
                if (this.cameraIds == null || this.cameraIds.length <= 0) {
                    this.cameraIds = mng.getCameraIdList();
                }
                if (this.cameraIds != null) {
                    this.cameraCount = this.cameraIds.length;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return this.cameraCount;
    }

    @Override
    public CameraDevice.Facing getFacing(int cameraIndex) {
        // cameraIndex indexes the live id list; an index out of range or a camera error is caught
        // and yields FACING_UNKNOWN.
        CameraManager mng = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);

        try {
            CameraCharacteristics characteristics = mng.getCameraCharacteristics(mng.getCameraIdList()[cameraIndex]);
            if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT) {
                return CameraDevice.Facing.FACING_FRONT;
            } else if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
                return CameraDevice.Facing.FACING_BACK;
            } else if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_EXTERNAL) {
                return CameraDevice.Facing.FACING_EXTERNAL;
            } else {
                // Any other facing value is logged and falls through to FACING_UNKNOWN.
                Log.e("CControllerManager2", "unknown camera_facing: " + characteristics.get(CameraCharacteristics.LENS_FACING));
            }
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
        return CameraDevice.Facing.FACING_UNKNOWN;
    }
}
