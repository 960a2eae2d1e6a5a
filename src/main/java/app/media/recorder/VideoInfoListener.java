package app.media.recorder;

import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.camera.orientation.App2;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.TimerTask;

/**
 * Handles MediaRecorder info events on the UI thread, including rolling over to the next output
 * file on Android O and later. Every event is recorded under "last_video_error".
 */
public class VideoInfoListener implements MediaRecorder.OnInfoListener {
    public final CameraController controller;

    public VideoInfoListener(CameraController cameraController) {
        controller = cameraController;
    }

    @Override
    public void onInfo(final MediaRecorder mr, final int what, final int extra) {
        controller.app.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // STARTING arrives before the recorder switches files. A next file is prepared
                // only while recording.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && what == MediaRecorder.MEDIA_RECORDER_INFO_NEXT_OUTPUT_FILE_STARTING
                        && controller.recording) {
                    // The next file is prepared only when a recorder exists and remainingStorage()
                    // reports zero or less.
                    if (controller.mediaRecorder != null && controller.app.remainingStorage() <= 0) {
                        boolean storageChecked = false;
                        try {
                            controller.app.checkStorage();
                            storageChecked = true;
                        } catch (App2.StorageException e) {
                            // no next output file is prepared
                        }

                        OutputSettings current = controller.currentOutputSettings();
                        // 3gp output never gets a next file, and neither does output whose storage
                        // check threw.
                        if (!current.extension.equals("3gp") && storageChecked) {
                            CameraController.RecordingFile nextFileInfo = controller.nextFileFor(current.extension);
                            if (nextFileInfo != null) {
                                try {
                                    if (nextFileInfo.storageMode == App2.StorageMode.FILE) {
                                        controller.mediaRecorder.setNextOutputFile(new File(nextFileInfo.path));
                                    } else {
                                        ParcelFileDescriptor descriptor = nextFileInfo.descriptor;
                                        FileDescriptor f = descriptor.getFileDescriptor();
                                        controller.mediaRecorder.setNextOutputFile(f);
                                    }
                                    // nextFileInfo is set only after setNextOutputFile succeeds.
                                    // On IOException the prepared file is closed instead.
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
                        && controller.recording) {
                    // STARTED means the recorder now writes to the prepared file.
                    if (controller.nextFileInfo == null) {
                        Log.e("Preview", "received MEDIA_RECORDER_INFO_NEXT_OUTPUT_FILE_STARTED but nextVideoFileInfo is null");
                    } else {
                        // the finished file is closed and the prepared next file becomes the current one
                        controller.fileInfo.close();
                        controller.session = controller.createSession(false);

                        App2 app = controller.app;
                        // fileInfo still refers to the finished file here. The finishing calls
                        // below must run before the swap to nextFileInfo.
                        final CameraController.RecordingFile fileInfo = controller.fileInfo;
                        App2.StorageMode storageMode = fileInfo.storageMode;
                        Uri uri = fileInfo.uri;
                        String path = fileInfo.path;

                        app.finishDateVideo(storageMode, uri);

                        app.onStorePhotoCompleted(storageMode, uri, path);

                        TimerTask fileTimer = app.fileTimer;
                        if (fileTimer != null) {
                            fileTimer.cancel();
                            app.fileTimer = null;
                            app.onFileTimerCancelled(storageMode);
                        }

                        controller.fileInfo = controller.nextFileInfo;
                        controller.nextFileInfo = null;
                    }
                } else if (what == 801
                        && controller.recording) {
                    controller.app.activity.runOnUiThread(new RecordingStartTask(controller));
                } else if (what == 800) {
                    controller.app.activity.runOnUiThread(new RecordingStopTask(controller));
                } else if (what == 801) {
                    controller.resetRecording(false);
                }

                // Every info event overwrites this key as "info_<what>_<extra>", for example
                // "info_801_0".
                App2 app = controller.app;
                String toastText = "info_" + what + "_" + extra;
                SharedPreferences.Editor editor = app.prefs.edit();
                editor.putString("last_video_error", toastText);
                editor.apply();
            }
        });
    }

}
