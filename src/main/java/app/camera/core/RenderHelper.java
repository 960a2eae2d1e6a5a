package app.camera.core;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import java.util.ArrayList;
import java.util.List;

/** The RenderScript buffers kept between frames of a merge; clear drops them. */
public class RenderHelper {
    public RenderScript renderScript;
    public final List<Allocation> allocations = new ArrayList<>();

    public void clear() {
        for (Allocation allocation : allocations) {
            allocation.destroy();
        }
        allocations.clear();
    }
}
