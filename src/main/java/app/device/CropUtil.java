/*
 * Computes centered crop rectangles that give a frame a target width-to-height ratio, and offers
 * linear position helpers.
 */
package app.device;

import android.graphics.Rect;


public class CropUtil {

    /**
     * Keeps the full width and trims top and bottom when the frame is too tall for the target.
     * Otherwise it trims the sides. Example: 4000x3000 with ratio 2.0 gives height 2000, top cut
     * 500, and Rect(0, 500, 4000, 2500).
     */
    public static Rect cropRect(int width, int height, float targetRatio) {
        float currentRatio = 1f * width / height;
        Rect roi;
        if (Math.abs(currentRatio - targetRatio) <= 0f) {
            roi = new Rect(0, 0, width, height);
        } else if (currentRatio < targetRatio) {
            int newHeight = (int) (width / targetRatio);
            int topCut = (int) ((height - newHeight) / 2f);
            roi = new Rect(0, topCut, width, topCut + newHeight);
        } else if (currentRatio > targetRatio) {
            int newWidth = (int) (height * targetRatio);
            int leftCut = (int) ((width - newWidth) / 2f);
            roi = new Rect(leftCut, 0, leftCut + newWidth, height);
        } else {
            roi = new Rect(0, 0, width, height);
        }
        return roi;
    }

    /**
     * Works like cropRect, but bumps an odd cropped side up by one. Example: 3000x3002 with ratio
     * 0.5 gives width 1501, bumped to 1502, left cut 749, and Rect(749, 0, 2251, 3002).
     */
    public static Rect cropRectEvenSize(int width, int height, float targetRatio) {
        float currentRatio = 1f * width / height;
        Rect roi;
        if (Math.abs(currentRatio - targetRatio) <= 0f) {
            roi = new Rect(0, 0, width, height);
        } else if (currentRatio < targetRatio) {
            int newHeight = (int) (width / targetRatio);
            if (newHeight % 2 != 0) {
                ++newHeight;
            }
            int topCut = (int) ((height - newHeight) / 2f);
            roi = new Rect(0, topCut, width, topCut + newHeight);
        } else if (currentRatio > targetRatio) {
            int newWidth = (int) (height * targetRatio);
            if (newWidth % 2 != 0) {
                ++newWidth;
            }
            int leftCut = (int) ((width - newWidth) / 2f);
            roi = new Rect(leftCut, 0, leftCut + newWidth, height);
        } else {
            roi = new Rect(0, 0, width, height);
        }
        return roi;
    }

    /**
     * Gives the absolute fraction of the way x lies from start to end. Example: start 10, end 20,
     * x 15 gives 0.5.
     */
    public static float relativePosition(float startValue, float endValue, float x) {
        return Math.abs((x - startValue) / (endValue - startValue));
    }

    /**
     * The inverse of relativePosition. Example: start 10, end 20, percent 0.5 gives 15.
     */
    public static float interpolate(float startValue, float endValue, float percent) {
        return (endValue - startValue) * percent + startValue;
    }

}
