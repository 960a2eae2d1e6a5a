package app.camera.core;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.net.Uri;

import com.prilaren.procamera.MainActivity;

import app.camera.CameraDevice;
import app.camera.core.overlay.DrawPreview;
import app.camera.orientation.GalleryState;
import app.camera.settings.CameraSettings;
import app.media.recorder.CameraController;
import app.media.util.state.FunctionState;

import java.io.File;
import java.util.ArrayList;
import java.util.TimerTask;
import java.util.List;

/** The application side of the camera: what the controller asks of the screen, its settings and its helpers. */
public class CameraInterface {
    public MainActivity activity;
    public SharedPreferences prefs;
    public ResourceHelper resourceHelper;
    public PanoramaSensor panoramaSensor;
    public StorageUtils storage;
    public DrawPreview drawPreview;
    public ImageSaver imageSaver;
    public boolean hasSavedState;
    public int cameraId;
    public String nrMode = "preference_nr_mode_normal";
    public float aperture = -1.0F;
    public final List<Object> pendingImages = new ArrayList<>();
    public final ShutterState shutterState = new ShutterState();
    public final GalleryState galleryState = new GalleryState();
    public boolean switching;

    public static class Holder {
        public static final CameraInterface INSTANCE = new CameraInterface();
    }

    public static class ShutterState {
        public boolean shutterPressed;
    }

    /** How a recording is written: a file path, or a document of the user's folder. */
    public enum StorageMode {
        FILE,
        SAF
    }

    public static class StorageException extends Exception {
        public StorageException(String message) {
            super(message);
        }
    }

    /** Stops a recording when its file reaches the two-hour limit; a new file gets a new timer. */
    public TimerTask fileTimer;

    public enum PhotoMode {
        Standard,
        NoiseReduction,
        DRO,
        HDR,
        Panorama
    }

    /** Re-reads the photo mode into the noise-reduction mode the capture uses. */
    public void refreshState(boolean keepSwitching) {
        nrMode = getPhotoMode() == PhotoMode.NoiseReduction ? "preference_nr_mode_low_light" : "preference_nr_mode_normal";
        if (!keepSwitching) {
            switching = false;
        }
    }

    /** Picks the first camera of the given facing as the one to open. */
    public void selectFacing(boolean front) {
        if (activity == null || activity.cameraPreview == null) {
            cameraId = front ? 1 : 0;
            return;
        }
        int id = front ? activity.getFrontCameraId() : activity.getBackCameraId();
        if (id >= 0) {
            cameraId = id;
        }
    }

    public void selectIndex(int index) {
        cameraId = index;
    }

    public void setSwitching(boolean switching) {
        this.switching = switching;
    }

    public PhotoMode getPhotoMode() {
        switch (CameraSettings.getInstance().getPhotoMode()) {
            case 1:
                return PhotoMode.NoiseReduction;
            case 2:
                return PhotoMode.DRO;
            case 3:
                return PhotoMode.HDR;
            default:
                return PhotoMode.Standard;
        }
    }

    public boolean isCaptureAllowed() {
        return storage == null || storage.getSaveFolder() != null;
    }

    public CameraDevice.ToneMapProfile getTonemapProfile() {
        return CameraDevice.ToneMapProfile.TONEMAPPROFILE_OFF;
    }

    /** HDR merges a bracket of frames, so it needs the camera reopened for several images. */
    public boolean isMultiImageRequested() {
        return getPhotoMode() == PhotoMode.HDR;
    }

    public void stopTasks(boolean paused) {
        pendingImages.clear();
    }

    public boolean isPhotoMode() {
        return !FunctionState.getInstance().isVideo();
    }

    public boolean isRepeatPending() {
        return activity != null && activity.cameraPreview != null && activity.cameraPreview.remainingBurstCount != 0;
    }

    public boolean isBurstPending() {
        return FunctionState.getInstance().isBurst();
    }

    /** Self-timer mode 1, 2 and 3 wait 3, 5 and 15 seconds. */
    public long getTimerDelay() {
        switch (CameraSettings.getInstance().getTimerMode()) {
            case 1:
                return 3000L;
            case 2:
                return 5000L;
            case 3:
                return 15000L;
            default:
                return 0L;
        }
    }

    /** Bytes free where the videos go. */
    public long remainingStorage() {
        File folder = storage.getSaveFolder();
        while (folder != null && !folder.exists()) {
            folder = folder.getParentFile();
        }
        return folder == null ? 0L : folder.getUsableSpace();
    }

    public void checkStorage() throws StorageException {
        File folder = storage.getSaveFolder();
        if (!folder.exists() && !folder.mkdirs()) {
            throw new StorageException("cannot create " + folder);
        }
        if (remainingStorage() <= 0L) {
            throw new StorageException("no space left in " + folder);
        }
    }

    /** The screen switches to its recording state. */
    public void updateRecordingUi() {
        activity.onCaptureStart();
        activity.onRecordingUiStarted();
    }

    /** A finished file carries the time it was finished. */
    public void finishDateVideo(StorageMode mode, Uri uri) {
        if (mode == StorageMode.FILE && uri != null && uri.getPath() != null) {
            new File(uri.getPath()).setLastModified(System.currentTimeMillis());
        }
    }

    /** The file's two-hour stop, which the recording also keeps as its restartTimerTask. */
    public void startFileTimer(CameraController controller) {
        fileTimer = new TimerTask() {
            @Override
            public void run() {
                controller.handler.post(() -> controller.stopVideo(false));
            }
        };
        controller.restartTimerTask = fileTimer;
        controller.timer.schedule(fileTimer, 7200000L);
    }

    /** The next file of a long recording starts its own two-hour limit. */
    public void onFileTimerCancelled(StorageMode mode) {
        if (activity.cameraPreview != null && activity.cameraPreview.isVideoRecording()) {
            startFileTimer(activity.cameraPreview);
        }
    }

    /** The running clip is not kept: its file goes, so nothing is handed on for it. */
    public void onVideoDiscarded() {
        CameraController.VideoFileInfo clip = activity.cameraPreview.videoFileInfo;
        if (clip.filename != null) {
            new File(clip.filename).delete();
            clip.filename = null;
        }
        activity.onRecordingUiClosed();
    }

    /** A finished video is the newest media: the gallery button points at it. */
    public void handleVideoFile(StorageMode saveMethod, Uri uri, String filename) {
        if (uri != null) {
            galleryState.uri = uri;
        } else if (filename != null) {
            storage.announceFile(new java.io.File(filename));
        }
        activity.updateGalleryIcon(true);
    }

    /** Only a real delay puts the screen into its timer state. */
    public void onPhotoTimerStarted(long delay) {
        if (delay > 0L) {
            activity.onTimerSet(delay, false);
        }
    }

    public void onVideoTimerStarted(long delay) {
        if (delay > 0L) {
            activity.onTimerSet(delay, false);
        }
    }

    public void drawOverlay(Canvas canvas) {
        if (drawPreview != null) {
            drawPreview.onDraw(canvas);
        }
    }
}
