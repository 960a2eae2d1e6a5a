package d.f.k.settings;

/**
 * A picture or video size the camera offers: format is the ratio id (photo) or the quality id
 * (video), label its name, width and height the size in pixels.
 */
public class ImageSizeInfo {
    public final int format;
    public final String label;
    public final int width;
    public final int height;
    public final boolean isVideo;

    public ImageSizeInfo(int format, String label, int width, int height, boolean isVideo) {
        this.format = format;
        this.label = label;
        this.width = width;
        this.height = height;
        this.isVideo = isVideo;
    }

    /** The row for it: the name, and the size with its megapixels for a photo. */
    public SettingItem toItem() {
        String size = width + "x" + height;
        if (!isVideo) {
            size += String.format(java.util.Locale.ROOT, " (%.1fMP)", width * (float) height / 1_000_000f);
        }
        return new SettingItem(label, size);
    }
}
