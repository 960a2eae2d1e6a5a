/*
 * Plain holder for export settings: frame width and height, rotation, the scale used for cropping,
 * and the mirrored and upsideDown flags, all set by the constructor.
 */
package app.media.recorder;

public class ExportParams {
    public float scale;
    public boolean mirrored;
    public int height;
    public int rotation;
    public boolean upsideDown;
    public int width;

    public ExportParams(int width, int height, int rotation, float scale, boolean mirrored, boolean upsideDown) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.scale = scale;
        this.mirrored = mirrored;
        this.upsideDown = upsideDown;
    }
}
