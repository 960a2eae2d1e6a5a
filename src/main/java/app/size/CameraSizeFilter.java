package app.size;

import android.graphics.PointF;

import app.camera.settings.CameraSettings;

/**
 * Decides which picture sizes a camera offers: a size whose shape matches none of the photo
 * ratios the app shows (full screen, 16:9, 4:3, 1:1) is left out of the lists.
 */
public class CameraSizeFilter {

    public static boolean isExcluded(int width, int height, boolean isFront) {
        if (width <= 0 || height <= 0) {
            return true;
        }
        float aspect = (float) Math.max(width, height) / Math.min(width, height);
        for (PointF ratio : CameraSettings.ratioPoints.values()) {
            float target = Math.max(ratio.x, ratio.y) / Math.min(ratio.x, ratio.y);
            if (Math.abs(aspect - target) < 0.01f) {
                return false;
            }
        }
        return true;
    }
}
