/*
 * Holds the picture and video size lists, their display names and a selected index, where -1 means
 * nothing is selected. It adds helpers that sort sizes by area, pick the largest size, and check
 * frame-rate support through CameraCapabilities.
 */
package app.media.recorder;

import app.camera.CameraDevice;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

public class SizeSelector {
    public List<CameraDevice.VideoSize> pictureSizes;
    public List<CameraDevice.VideoSize> videoSizes;
    public List<String> names;
    public int selectedIndex = -1;

    // orders sizes by area, largest first
    public static class SizeComparator implements Comparator, Serializable {
        @Override
        public int compare(Object o1, Object o2) {
            CameraDevice.VideoSize size1 = (CameraDevice.VideoSize) o1;
            CameraDevice.VideoSize size2 = (CameraDevice.VideoSize) o2;
            // Example: comparing 1920x1080 with 1280x720 gives 921600 - 2073600, a negative
            // number, so 1920x1080 sorts first.
            return size2.width * size2.height - size1.width * size1.height;
        }

        public SizeComparator() {
        }
    }

    public static class ProfileSize {
        public final int width;
        public final int height;

        public ProfileSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * An empty list returns a size of -1 by -1; among sizes with equal area, the first one is
     * kept, because only a strictly larger area replaces it.
     */
    public static CameraDevice.VideoSize largestSize(List<CameraDevice.VideoSize> sizes) {
        int width = -1;
        int height = -1;
        for (CameraDevice.VideoSize current : sizes) {
            // The width == -1 test makes the first element the starting candidate.
            if (width == -1 || current.width * current.height > width * height) {
                width = current.width;
                height = current.height;
            }
        }

        return new CameraDevice.VideoSize(width, height);
    }

    public String getSelectedName() {
        // Returns null when nothing is selected; any other index must be valid for names.
        int index = selectedIndex;
        String name = null;
        if (index != -1) {
            name = names.get(index);
        }
        return name;
    }

    public boolean supportsPicture(int value) {
        return CameraDevice.CameraCapabilities.containsFrameRate(pictureSizes, value);
    }

    public boolean supportsVideo(int value) {
        return CameraDevice.CameraCapabilities.containsFrameRate(videoSizes, value);
    }
}
