/*
 * Holds the fixed list of white-balance modes for the pro panel and answers two questions about
 * manual white balance. The list is filled once in a static initialiser, with ids 0 to 8 matching
 * each entry's position. isManualWhiteBalance checks the type stored in CameraSettings against
 * "manual". isRestricted asks the camera's capabilities whether "manual" is supported.
 */
package d.f.k.params.wb;

import android.text.TextUtils;

import com.changpeng.pro.camera.hd.R;

import app.camera.orientation.panel.ParamItem;
import app.camera.settings.CameraCapabilities;
import app.camera.settings.CameraSettings;

import d.f.k.params.menu.ParamMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The white-balance modes of the pro panel, keyed by the camera's white-balance names; "manual"
 * sets a colour temperature on the dial.
 */
public class WbModes {

    /**
     * Each entry's id equals its index in this list, from 0 for auto to 8 for manual. Every entry
     * uses the same drawable for both its icon and its tab icon.
     */
    public static final List<ParamItem> wbModes = new ArrayList<>();
    static {
        wbModes.add(new ParamMenuItem(0, R.drawable.selector_wb_auto, R.drawable.selector_wb_auto, "auto", R.string.wb_auto));
        wbModes.add(new ParamMenuItem(1, R.drawable.selector_wb_incandescent, R.drawable.selector_wb_incandescent, "incandescent", R.string.wb_incandescent));
        wbModes.add(new ParamMenuItem(2, R.drawable.selector_wb_fluorescent, R.drawable.selector_wb_fluorescent, "fluorescent", R.string.wb_fluorescent));
        wbModes.add(new ParamMenuItem(3, R.drawable.selector_wb_warm_fluorescent, R.drawable.selector_wb_warm_fluorescent, "warm-fluorescent", R.string.wb_warm_fluorescent));
        wbModes.add(new ParamMenuItem(4, R.drawable.selector_wb_daylight, R.drawable.selector_wb_daylight, "daylight", R.string.wb_daylight));
        wbModes.add(new ParamMenuItem(5, R.drawable.selector_wb_cloudy, R.drawable.selector_wb_cloudy, "cloudy-daylight", R.string.wb_cloudy));
        wbModes.add(new ParamMenuItem(6, R.drawable.selector_wb_twilight, R.drawable.selector_wb_twilight, "twilight", R.string.wb_twilight));
        wbModes.add(new ParamMenuItem(7, R.drawable.selector_wb_shade, R.drawable.selector_wb_shade, "shade", R.string.wb_shade));
        wbModes.add(new ParamMenuItem(8, R.drawable.selector_wb_manual, R.drawable.selector_wb_manual, "manual", R.string.Manual));
    }

    /**
     * TextUtils.equals handles null, so a null type gives false.
     */
    public static boolean isManual(String type) {
        return TextUtils.equals(type, "manual");
    }

    public static boolean isManualWhiteBalance() {
        // Reads the type CameraSettings holds at the moment of the call, so the answer follows the
        // current setting.
        return isManual(CameraSettings.getInstance().getWhiteBalanceType());
    }

    /** True when the camera gives no manual white balance. */
    public static boolean isRestricted() {
        // True exactly when the capability singleton does not list "manual" among the supported
        // white-balance modes.
        return !CameraCapabilities.InstanceHolder.INSTANCE.isWbModeSupported("manual");
    }
}
