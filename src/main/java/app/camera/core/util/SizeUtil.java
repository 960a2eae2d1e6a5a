package app.camera.core.util;

import android.graphics.Rect;

public class SizeUtil {
    /** The largest centred rectangle of the given width/height ratio inside width x height. */
    public static Rect cropToRatio(int width, int height, float ratio) {
        int cropWidth = width;
        int cropHeight = Math.round(width / ratio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * ratio);
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }
}
