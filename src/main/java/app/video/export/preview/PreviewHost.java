/*
 * Contract for a preview that exposes its view and accepts a camera and a media recorder.
 */
package app.video.export.preview;

import android.media.MediaRecorder;

import app.camera.CameraDevice;

public interface PreviewHost {
    SurfacePreview getView();

    void setPreviewDisplay(CameraDevice camera);

    void setVideoRecorder(MediaRecorder recorder);
}
