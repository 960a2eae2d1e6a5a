/*
 * Handles a MediaRecorder error on the UI thread. It resets recording through
 * resetRecording(false) and then saves the text "error_<what>_<extra>" under last_video_error in
 * the interface's preferences; for example, what 1 and extra 0 give error_1_0.
 */
package app.media.recorder;

import android.content.SharedPreferences;
import android.media.MediaRecorder;

import app.camera.core.CameraInterface;

public class VideoErrorListener implements MediaRecorder.OnErrorListener {
    public final CameraController controller;

    public VideoErrorListener(CameraController cameraController) {
        controller = cameraController;
    }

    @Override
    public void onError(MediaRecorder mr, final int what, final int extra) {
        controller.cameraInterface.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controller.resetRecording(false);

                CameraInterface app = controller.cameraInterface;
                String toastText = "error_" + what + "_" + extra;
                SharedPreferences.Editor editor = app.prefs.edit();
                editor.putString("last_video_error", toastText);
                // apply() writes in the background, and each later error or info event overwrites
                // the same key.
                editor.apply();
            }
        });
    }

}
