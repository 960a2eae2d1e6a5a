/*
 * Finishes a recorder start. A null value means preparation succeeded: it starts the
 * MediaRecorder, refreshes the recording UI on the UI thread, stores the recorder on the
 * controller and reports the start. Any other value is cast to Exception and reported as a
 * failure, together with the recorder and the output settings.
 */
package app.media.recorder;

import android.media.MediaRecorder;

import app.camera.core.CameraInterface;
import app.ui.common.ValueCallback;

public class RecorderStartCallback implements ValueCallback {
    public final CameraController controller;
    public final MediaRecorder recorder;
    public final boolean recordAudio;
    public final OutputSettings fileInfo;

    public RecorderStartCallback(CameraController cameraController, MediaRecorder mediaRecorder, boolean recordAudio, OutputSettings fileSettings) {
        controller = cameraController;
        recorder = mediaRecorder;
        this.recordAudio = recordAudio;
        fileInfo = fileSettings;
    }

    @Override
    public void accept(Object value) {
        // A non-null value that is not an Exception throws ClassCastException here.
        Exception exception = (Exception) value;
        if (exception == null) {
            try {
                recorder.start();

                CameraInterface app = controller.cameraInterface;
                app.activity.runOnUiThread(() -> app.updateRecordingUi());

                // The recorder is stored only after start() returns, so a start that throws never
                // leaves it on the controller.
                controller.mediaRecorder = recorder;
                controller.onRecordingStarted(recordAudio);
            } catch (Exception e) {
                controller.onRecorderStartFailed(e, recorder, fileInfo);
            }
        } else {
            controller.onRecorderStartFailed(exception, recorder, fileInfo);
        }
    }
}
