/*
 * Handles MediaRecorder info events on the UI thread. On API 26 and later, while recording,
 * MAX_FILESIZE_APPROACHING prepares a next output file and stores it as nextFileInfo.
 * NEXT_OUTPUT_FILE_STARTED then closes and publishes the finished file, starts a new session,
 * cancels the file timer and promotes nextFileInfo to videoFileInfo. Size and duration limits run
 * the overlay tasks or reset recording. Each event, handled or not, is saved as
 * "info_<what>_<extra>" under last_video_error.
 */
package app.media.recorder;

import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.camera.core.CameraInterface;

import java.io.File;
import java.io.IOException;
import java.util.TimerTask;

public class VideoInfoListener implements MediaRecorder.OnInfoListener {
    public final CameraController controller;

    public VideoInfoListener(CameraController cameraController) {
        controller = cameraController;
    }

    @Override
    public void onInfo(final MediaRecorder mr, final int what, final int extra) {
        // All reads and writes of controller state happen inside this posted Runnable, so on the
        // UI thread.
        controller.cameraInterface.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // MAX_FILESIZE_APPROACHING arrives before the recorder reaches its size limit. A
                // next file is prepared only while recording.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_APPROACHING
                        && controller.videoStarted) {
                    // The next file is prepared only when a recorder exists and there is storage
                    // left for it.
                    if (controller.mediaRecorder != null && controller.cameraInterface.remainingStorage() > 0) {
                        // Stays false when checkStorage throws StorageException, which stops the
                        // next file from being prepared.
                        boolean storageChecked = false;
                        try {
                            controller.cameraInterface.checkStorage();
                            storageChecked = true;
                        } catch (CameraInterface.StorageException e) {
                            // no next output file is prepared
                        }

                        OutputSettings current = controller.currentOutputSettings();
                        // 3gp output and a failed storage check both skip preparing a next file.
                        if (!current.extension.equals("3gp") && storageChecked) {
                            CameraController.VideoFileInfo nextFileInfo = controller.nextFileFor(current.extension);
                            // A null result from nextFileFor means no next output file is set.
                            if (nextFileInfo != null) {
                                try {
                                    // FILE mode passes a path-based File; any other mode passes
                                    // the FileDescriptor of the prepared descriptor.
                                    if (nextFileInfo.saveMethod == CameraInterface.StorageMode.FILE) {
                                        controller.mediaRecorder.setNextOutputFile(new File(nextFileInfo.filename));
                                    } else {
                                        ParcelFileDescriptor descriptor = nextFileInfo.descriptor;
                                        controller.mediaRecorder.setNextOutputFile(descriptor.getFileDescriptor());
                                    }
                                    // Stored only after setNextOutputFile succeeds; on IOException
                                    // the prepared file is closed and nextFileInfo keeps its
                                    // earlier value.
                                    controller.nextFileInfo = nextFileInfo;
                                } catch (IOException e) {
                                    Log.e("Preview", "failed to setNextOutputFile");
                                    e.printStackTrace();
                                    nextFileInfo.close();
                                }
                            }
                        }
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && what == MediaRecorder.MEDIA_RECORDER_INFO_NEXT_OUTPUT_FILE_STARTED
                        && controller.videoStarted) {
                    if (controller.nextFileInfo == null) {
                        Log.e("Preview", "received MEDIA_RECORDER_INFO_NEXT_OUTPUT_FILE_STARTED but nextVideoFileInfo is null");
                    } else {
                        // the finished file is closed and the prepared next file becomes the current one
                        controller.videoFileInfo.close();
                        controller.session = controller.createSession(false);

                        CameraInterface app = controller.cameraInterface;
                        // Read before the swap at the end of this branch, so these values describe
                        // the file that just finished.
                        final CameraController.VideoFileInfo fileInfo = controller.videoFileInfo;
                        CameraInterface.StorageMode storageMode = fileInfo.saveMethod;
                        Uri uri = fileInfo.uri;
                        String path = fileInfo.filename;

                        // finishDateVideo runs before handleVideoFile for the finished file.
                        app.finishDateVideo(storageMode, uri);

                        app.handleVideoFile(storageMode, uri, path);

                        // A pending file timer is cancelled and cleared, and the interface is
                        // told, with the finished file's storage mode.
                        TimerTask fileTimer = app.fileTimer;
                        if (fileTimer != null) {
                            fileTimer.cancel();
                            app.fileTimer = null;
                            app.onFileTimerCancelled(storageMode);
                        }

                        // nextFileInfo is cleared after the swap, so a later
                        // NEXT_OUTPUT_FILE_STARTED without a new preparation takes the logging
                        // branch instead of reusing this file.
                        controller.videoFileInfo = controller.nextFileInfo;
                        controller.nextFileInfo = null;
                    }
                } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED
                        && controller.videoStarted) {
                    // This already runs on the UI thread, so runOnUiThread runs the task at once
                    // and shows the overlay.
                    controller.cameraInterface.activity.runOnUiThread(new RecordingStartTask(controller));
                } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    // Hides the overlay whether or not videoStarted is set.
                    controller.cameraInterface.activity.runOnUiThread(new RecordingStopTask(controller));
                } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    controller.resetRecording(false);
                }

                CameraInterface app = controller.cameraInterface;
                // For example, what 5 and extra 0 give info_5_0; errors use the same key, so only
                // the latest event of either kind is kept.
                String info = "info_" + what + "_" + extra;
                SharedPreferences.Editor editor = app.prefs.edit();
                editor.putString("last_video_error", info);
                editor.apply();
            }
        });
    }

}
