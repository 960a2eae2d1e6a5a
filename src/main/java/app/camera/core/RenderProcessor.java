package app.camera.core;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;

/** The RenderScript state of the multi-frame (HDR/NR) merge: its context and its in and out buffers. */
public class RenderProcessor {
    public RenderScript renderScript;
    public Allocation input;
    public Allocation output;
}
