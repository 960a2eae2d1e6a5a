/*
 * Holds, in final fields, a Bitmap together with its RenderScript Allocation, the SortKey that
 * orders it and an integer index.
 */
package app.camera.orientation;

import android.graphics.Bitmap;
import android.renderscript.Allocation;

public class BitmapEntry {
    public final Allocation allocation;
    public final Bitmap bitmap;
    public final ImageProcessor.SortKey key;
    public final int index;

    public BitmapEntry(final ImageProcessor processor, final ImageProcessor.SortKey key, final Bitmap bitmap, final Allocation allocation, final int index) {
        this.key = key;
        this.bitmap = bitmap;
        this.allocation = allocation;
        this.index = index;
    }
}
