/*
 * Builds a frame-by-frame animation from the image files in the asset folder
 * "frame_anim/<animName>". The constructor lists the folder, sorts the file names by the number
 * parsed from each name, and reads width and height from the first frame. The frame count then
 * gives the duration at a fixed 30 frames per second. Any failure during loading is caught and
 * logged, and width and height are left at 0.
 */
package app.camera.anim;

import android.content.res.AssetManager;
import android.util.Log;

import com.prilaren.procamera.App;

import app.common.util.CameraUtils;
import app.core.media.frame.FrameSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FrameAnimation implements FrameSource {

    public final String animName;
    /**
     * Frame file names, in ascending numeric order. They are relative to the asset folder, and
     * each one must contain a number between its last "_" and last ".".
     */
    public final List<String> frameNames = new ArrayList<>();
    public int width;
    public int height;

    public FrameAnimation(String animName) {
        this.animName = animName;

        AssetManager assetManager = App.appContext.getAssets();
        try {
            String folder = "frame_anim/" + animName;
            // If the folder is empty, get(0) below throws; the exception is caught, so the list
            // stays empty and the size stays 0.
            String[] frameNames = assetManager.list(folder);
            if (frameNames != null) {
                this.frameNames.addAll(Arrays.asList(frameNames));
                // The files are sorted by the parsed number rather than alphabetically, so
                // "f_10.png" comes after "f_9.png".
                Collections.sort(this.frameNames, (f1, f2) -> {
                    int index1 = parseFrameIndex(f1);
                    int index2 = parseFrameIndex(f2);
                    if (false) {
                        return Integer.compare(index2, index1);
                    }
                    return Integer.compare(index1, index2);
                });

                int[] sizes = CameraUtils.decodeImageSize(folder + "/" + this.frameNames.get(0), 1);
                width = sizes[0];
                height = sizes[1];
            }
        } catch (Exception e) {
            Log.e("RealTimeResponseImageCo", "loadConfigs: ", e);
        }
    }

    public long getDurationMicros() {
        // Uses a fixed rate of 30 fps. For example, 45 frames give 1,000,000 * 45 / 30.0 =
        // 1,500,000 µs, and 1 frame gives 33333.3, which is truncated to 33333.
        return (long) (TimeUnit.SECONDS.toMicros(1) * getFrameCount() / 30.0);
    }

    public int getFrameCount() {
        return frameNames.size();
    }

    /**
     * 取文件名中最后一个 "_" 与 "." 之间的帧序号。
     */
    public final int parseFrameIndex(String frameName) {
        // For "frame_012.png", start is just past the "_" and end is at the ".", so "012" parses
        // to 12. A name without "." or with a non-numeric part throws.
        int start = frameName.lastIndexOf("_") + 1;
        int end = frameName.lastIndexOf(".");
        return Integer.parseInt(frameName.substring(start, end));
    }
}
