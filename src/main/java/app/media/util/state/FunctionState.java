/*
 * Tracks the capture mode as an index: 0 photo, 1 video, 2 burst, 3 slow shutter and 4 time lapse,
 * matching functionLabels. currentMode is static and is read once from KEY_FUNCTION_INDEX (default
 * 0) in "function_sp" when the class initializes. The is* checks compare against it, and nothing
 * in this class writes the index back.
 */
package app.media.util.state;

import com.changpeng.pro.camera.hd.R;

import app.device.prefs.PreferenceStore;
import app.device.prefs.PrefsManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class FunctionState {
    // function index -> label resource
    public static final Map<Integer, Integer> functionLabels = new LinkedHashMap<>();
    static {
        // LinkedHashMap keeps insertion order, so iteration yields 0, 1, 2, 4, 3, which puts time
        // lapse before slow shutter.
        functionLabels.put(0, R.string.func_photo);
        functionLabels.put(1, R.string.func_video);
        functionLabels.put(2, R.string.func_burst);
        functionLabels.put(4, R.string.func_time_lapse);
        functionLabels.put(3, R.string.func_slow_shutter);
    }

    public final PreferenceStore prefs = PrefsManager.getInstance().getStore("function_sp");

    public static FunctionState getInstance() {
        return FunctionStateHolder.INSTANCE;
    }

    public int getSavedIndex() {
        return prefs.mmkv.getInt("KEY_FUNCTION_INDEX", 0);
    }

    private FunctionState() {
    }

    /**
     * Set during class initialization, after functionLabels; getInstance() builds the singleton
     * first, so this holds the index saved at load time and changes only by direct assignment.
     */
    public static int currentMode = getInstance().getSavedIndex();

    public boolean isSlowShutter() {
        return currentMode == 3;
    }

    public boolean isPhoto() {
        return currentMode == 0;
    }

    public boolean isVideo() {
        return currentMode == 1;
    }

    public boolean isBurst() {
        return currentMode == 2;
    }

    public boolean isTimeLapse() {
        return currentMode == 4;
    }

    public static class FunctionStateHolder {
        public static final FunctionState INSTANCE = new FunctionState();
    }
}
