/*
 * Passes each new-frame signal from a SurfaceTexture to its export environment, which schedules a
 * draw; it keeps no state of its own.
 */
package app.media.recorder;

import android.graphics.SurfaceTexture;

public final class FrameListener implements SurfaceTexture.OnFrameAvailableListener {
    public final VideoExportEnvironment owner;

    public FrameListener(VideoExportEnvironment export) {
        owner = export;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        owner.scheduleDraw();
    }
}
