package app.camera.filter;

import app.camera.settings.FilterManager;
import app.device.ThreadUtil;

/** The filter presets: the catalogue is read in the background once the function list is built. */
public class Presets {
    public static void init() {
        ThreadUtil.runOnNewThread(() -> FilterManager.getInstance().load());
    }
}
