/*
 * Exercises the main camera screen end to end under Robolectric, with the camera reached through
 * device(). Each test acts through press(), switchTo(), expose() and waitForSaved(), then inspects
 * the last CaptureRequest, the image readers, the MediaRecorder shadow or the saved files. Work on
 * other threads is awaited by blocking on closeTask, by polling with real sleeps, or by idling the
 * main looper, whose clock is separate from System.currentTimeMillis. Settings go in through
 * CameraSettings and its mmkv store before the shutter is pressed, so that the request built at
 * the press carries them.
 */
package com.prilaren.procamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import com.changpeng.pro.camera.hd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.time.Duration;

import app.camera.Camera2Device;
import app.camera.core.CameraInterface;
import app.camera.settings.CameraSettings;
import app.media.recorder.CameraController;
import app.media.recorder.VideoErrorListener;
import app.media.recorder.VideoInfoListener;
import app.media.util.state.AppStatePrefs;
import com.prilaren.procamera.dialog.TLReminderDialog;
import com.prilaren.procamera.dialog.LowBatteryDialog;
import app.media.util.state.FunctionState;
import app.device.BatteryMonitor;
import app.device.Throttle;
import app.camera.core.timelapse.recorder.TimeLapseRecorder;
import app.pro.camera.SoundManager;
import camera.StandInSensor;

public class MainActivityTest extends ScreenTest {
    @Test
    public void startOpensTheBackCameraWithItsPreviewAndPauseReleasesIt() throws Exception {
        // The activity is already started when the test begins, so the back camera (id 0) is
        // expected open with its preview running without any action here.
        CameraController preview = activity.cameraPreview;
        assertEquals(CameraController.OpenState.CAMERAOPENSTATE_OPENED, preview.openState);
        assertEquals(0, preview.getCameraId());
        assertTrue(device().isPreviewRunning());

        // Pausing must drop the camera device. The looper is idled so that the posted release runs
        // before cameraDevice is checked.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(preview.cameraDevice);
        controller.resume();
        // Blocks until the close started by pause has finished on its worker, so that the reopen
        // requested by resume does not race it. Only then does idling let the open complete.
        preview.closeTask.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.isCameraOpened());
    }

    @Test
    public void shutterTakesAJpegIntoTheSaveFolderWithTheSoundAndQuality() throws Exception {
        // Quality and sound are set before the press because the still request is built at that
        // moment. JPEG_QUALITY is a Byte key, hence the Byte comparison with 80.
        CameraSettings.getInstance().setImageQuality(80);
        CameraSettings.getInstance().setSoundEnabled(true);
        SoundManager.getInstance().loaded.clear();
        press();
        assertEquals(Byte.valueOf((byte) 80), device().lastStillRequest.get(CaptureRequest.JPEG_QUALITY));
        // The default 4:3 takes that ratio's best size, and the preview has its shape.
        assertEquals(1600, device().jpegReader.getWidth());
        assertEquals(1200, device().jpegReader.getHeight());
        assertEquals(1440, device().previewWidth);
        expose();
        // The album's spinner turns while the picture is saved.
        assertEquals(android.view.View.VISIBLE, activity.binding.ivAlbumLoading.getVisibility());
        // waitForSaved returns the new file once saving ends. By then the spinner is expected to
        // be INVISIBLE again, not GONE.
        File saved = waitForSaved();
        assertEquals(android.view.View.INVISIBLE, activity.binding.ivAlbumLoading.getVisibility());
        assertNotNull(saved);
        assertEquals(CameraInterface.Holder.INSTANCE.storage.getSaveFolder(), saved.getParentFile());
        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight, so the saved size
        // is read without decoding any pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getAbsolutePath(), options);
        assertEquals(device().jpegReader.getWidth(), options.outWidth);
        // phase returns to 0 once the shot is done, the same value expected after each burst and
        // HDR run below.
        assertEquals(0, activity.cameraPreview.phase);

        ShadowSoundPool sounds = shadowOf(SoundManager.getInstance().soundPool);
        // The shadow pool is told that the shutter resource has loaded before the play is checked.
        sounds.notifyResourceLoaded(R.raw.shutter, true);
        assertTrue(sounds.wasResourcePlayed(R.raw.shutter));
    }

    @Test
    public void selfTimerCapturesAfterItsDelayAndASecondPressCancels() throws Exception {
        // Timer mode 1 is armed by the first press. The second press, while the countdown runs,
        // cancels it, and no still request may have been sent.
        CameraSettings.getInstance().setTimerMode(1);
        press();
        assertTrue(activity.cameraPreview.isOnTimer());
        press();
        assertTrue(!activity.cameraPreview.isOnTimer());
        assertNull(device().lastStillRequest);

        press();
        // Sleeps 3.3 s of real time before idling, so that mode 1's delay has passed and the still
        // request has been issued.
        Thread.sleep(3300L);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(device().lastStillRequest);

        // Before a time-lapse too, a second press cancels the timer.
        BatteryMonitor.getInstance().state.level = 0.5F;
        switchTo(4);
        press();
        assertTrue(activity.cameraPreview.isOnTimer());
        press();
        assertTrue(!activity.cameraPreview.isOnTimer());
        // Cancelling must also hide the timer mask over the preview.
        assertTrue(activity.binding.homeTimerMask.getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void burstTakesTheSetNumberOfFrames() throws Exception {
        // Mode 2 with BurstNum 0 is expected to give 3 frames. Each frame takes one expose() plus
        // five seconds of looper time for the next shot to be scheduled.
        switchTo(2);
        CameraSettings.getInstance().prefs.mmkv.putInt("BurstNum", 0);
        press();
        for (int i = 0; i < 3; i++) {
            expose();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        waitForSaved();
        assertEquals(3, activity.cameraPreview.burstIndex);
        assertEquals(0, activity.cameraPreview.phase);

        // Setting 6 shoots until the shutter is pressed again.
        CameraSettings.getInstance().prefs.mmkv.putInt("BurstNum", 6);
        press();
        for (int i = 0; i < 5; i++) {
            expose();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // After five frames the burst is still running, in phase 2. The second press stops it, the
        // frame already requested is exposed, and phase falls back to 0.
        assertEquals(2, activity.cameraPreview.phase);
        press();
        expose();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, activity.cameraPreview.phase);
        File[] saved = CameraInterface.Holder.INSTANCE.storage.getSaveFolder().listFiles();
        // Only a lower bound is checked: the first burst's three frames are certain, while the
        // continuous run adds however many it reached.
        assertTrue(saved.length >= 3);
    }

    @Test
    public void flashProSettingsFocusAndZoomReachTheCaptureRequest() throws Exception {
        // One click of the flash button moves it from off to on. Under manual exposure the request
        // is then expected to carry it as torch, and under auto exposure as the always-flash AE
        // mode.
        activity.findViewById(R.id.iv_flash).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CameraController preview = activity.cameraPreview;
        preview.setEvCompensation(2);
        // What the pro panel stores for manual ISO and white balance.
        CameraSettings.getInstance().setProIso("400");
        CameraSettings.getInstance().prefs.mmkv.putString("KEY_PRO_MODE_WB_TYPE", "manual");
        // Exposure time is in nanoseconds, so 10,000,000 is 10 ms, the value expected in
        // SENSOR_EXPOSURE_TIME.
        preview.applyExposureTime(10000000L);
        // zoomIndexOf turns the ratio 2.0 into the controller's zoom step before it is applied.
        preview.setZoomIndex(preview.zoomIndexOf(2.0F));
        // A tap at (250, 250) on the 1000 x 500 preview is a quarter across and half down. On a
        // 4000 x 3000 array that is (1000, 1500), the point the AF region must contain.
        preview.surfacePreview.layout(0, 0, 1000, 500);
        preview.surfacePreview.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 250, 250, 0));
        preview.surfacePreview.dispatchTouchEvent(MotionEvent.obtain(0L, 10L, MotionEvent.ACTION_UP, 250, 250, 0));
        // focusInProgress is checked before idling, while the tap's focus run is still pending.
        assertTrue(preview.focusInProgress);
        shadowOf(Looper.getMainLooper()).idle();
        press();
        CaptureRequest request = device().lastStillRequest;
        // With ISO 400 set, exposure goes manual: AE off, sensitivity 400, the set exposure time,
        // and AWB off because of the manual white-balance type.
        assertEquals(Integer.valueOf(CameraMetadata.CONTROL_AE_MODE_OFF), request.get(CaptureRequest.CONTROL_AE_MODE));
        assertEquals(Integer.valueOf(400), request.get(CaptureRequest.SENSOR_SENSITIVITY));
        assertEquals(Long.valueOf(10000000L), request.get(CaptureRequest.SENSOR_EXPOSURE_TIME));
        assertEquals(Integer.valueOf(CameraMetadata.CONTROL_AWB_MODE_OFF), request.get(CaptureRequest.CONTROL_AWB_MODE));
        assertEquals(Integer.valueOf(CameraMetadata.FLASH_MODE_TORCH), request.get(CaptureRequest.FLASH_MODE));
        // At 2x zoom the crop is a centred half-size window. For a 4000 x 3000 array that is 2000
        // x 1500, offset by 1000 and 750.
        assertEquals(new Rect(1000, 750, 3000, 2250), request.get(CaptureRequest.SCALER_CROP_REGION));
        Rect focus = request.get(CaptureRequest.CONTROL_AF_REGIONS)[0].getRect();
        assertTrue(focus.contains(1000, 1500));

        // The first still is exposed before ISO goes back to auto. The second press then builds a
        // fresh request carrying the AE flash mode and the +2 compensation set earlier.
        expose();
        CameraSettings.getInstance().setProIso("auto");
        press();
        request = device().lastStillRequest;
        assertEquals(Integer.valueOf(CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH), request.get(CaptureRequest.CONTROL_AE_MODE));
        assertEquals(Integer.valueOf(2), request.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
    }

    @Test
    public void switchOpensTheFrontCamera() throws Exception {
        // Switching closes the back camera on a worker. closeTask.get waits for that before idling
        // lets the front camera (id 1) open.
        activity.findViewById(R.id.iv_switch).performClick();
        activity.cameraPreview.closeTask.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.cameraPreview.getCameraId());
        assertTrue(activity.cameraPreview.isFrontFacing());
        assertTrue(device().isPreviewRunning());

        // Left with BACK, the next start in this process opens the back camera it selects.
        controller.pause().stop().destroy();
        // setup() runs create, start and resume on a fresh activity, and the idle lets its camera
        // open.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.cameraPreview.getCameraId());
    }

    @Test
    public void videoRecordsWithTheSettingsAndAShortClipIsDiscarded() throws Exception {
        // In mode 1 the press starts a recording. The recorder shadow then shows the 1920-wide
        // size and the MPEG-4 container the controller configured.
        switchTo(1);
        CameraController preview = activity.cameraPreview;
        press();
        assertTrue(preview.isVideoRecording());
        ShadowMediaRecorder recorder = shadowOf(preview.mediaRecorder);
        assertEquals(1920, recorder.getVideoWidth());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertTrue(activity.videoRecording);

        // Pause and resume keep only the recorded time; a photo can be taken meanwhile.
        activity.findViewById(R.id.iv_video_pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.isVideoPaused());
        activity.findViewById(R.id.iv_video_pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!preview.isVideoPaused());
        device().lastStillRequest = null;
        Throttle.lastTimes.clear();
        // A still is taken from the capture button during the recording, and once it is saved the
        // recording must still be running.
        activity.findViewById(R.id.iv_video_capture).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotNull(device().lastStillRequest);
        expose();
        waitForSaved();
        assertTrue(preview.isVideoRecording());

        // A press within 300 ms is ignored; under a second the clip ends with the "too short" toast.
        // (The clock is the wall clock: the start is set to now, whatever the photo's save took.)
        preview.videoStartTime = System.currentTimeMillis();
        preview.segmentStartTime = preview.videoStartTime;
        press();
        assertTrue(preview.isVideoRecording());
        // Moving the start back 500 ms puts the clip past the 300 ms ignore window but under one
        // second, so this press stops it as too short.
        preview.videoStartTime -= 500L;
        String shortClip = preview.videoFileInfo.filename;
        // An empty file is created at the clip's path so that its deletion can be checked.
        new File(shortClip).createNewFile();
        // Kept for after the stop. TimerTask.cancel returns false when the task is already
        // cancelled, so false there means that stopping the clip cancelled it.
        java.util.TimerTask twoHourStop = preview.restartTimerTask;
        press();
        assertTrue(!preview.isVideoRecording());
        assertTrue(!activity.videoRecording);
        // The short clip is not kept, and its two-hour stop is gone with it.
        assertTrue(!new File(shortClip).exists());
        assertTrue(!twoHourStop.cancel());

        press();
        // Both start times move back 3 s, so the clip counts as three seconds long and
        // recordedMillis must reach at least 3000.
        preview.videoStartTime -= 3000L;
        preview.segmentStartTime -= 3000L;
        String clip = preview.videoFileInfo.filename;
        Bitmap scene = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        // Puts recorded content at the clip's path, from a 64 x 36 bitmap at 1920 x 1080, so that
        // the kept clip has a non-empty file to check.
        StandInSensor.record(clip, scene, 1920, 1080, 3);
        press();
        assertTrue(new File(clip).length() > 0);
        assertEquals(CameraInterface.Holder.INSTANCE.storage.getSaveFolder(), new File(clip).getParentFile());
        assertTrue(!preview.isVideoRecording());
        assertTrue(!activity.videoRecording);
        assertTrue(clip.endsWith(".mp4"));
        assertTrue(preview.recordedMillis >= 3000L);
        // Taps on the preview focus again.
        assertTrue(activity.binding.homeTimerMask.getVisibility() != android.view.View.VISIBLE);

        // Past two hours a press stops the clip with the "too long" toast.
        press();
        preview.videoStartTime -= 3000L;
        // Two hours is 7,200,000 ms, so 7,200,001 is one millisecond over the limit.
        preview.recordedMillis = 7200001L;
        press();
        assertTrue(!preview.isVideoRecording());
    }

    @Test
    public void hdrFusesABracketOfThreeExposuresIntoOnePhoto() throws Exception {
        // Photo mode 3 brackets the exposure. Each loop reads the compensation of the request just
        // sent, then exposes it so that the next request follows.
        CameraSettings.getInstance().setPhotoMode(3);
        press();
        int[] exposures = new int[3];
        for (int i = 0; i < 3; i++) {
            exposures[i] = device().lastStillRequest.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
            expose();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two stops either side: 12 steps of 1/6 EV.
        assertEquals(-12, exposures[0]);
        assertEquals(0, exposures[1]);
        assertEquals(12, exposures[2]);
        File saved = waitForSaved();
        // Three exposures give one file, because the bracket is merged before it is saved.
        assertEquals(1, saved.getParentFile().listFiles().length);
        assertEquals(0, activity.cameraPreview.phase);

        // DRO tones a single frame.
        CameraSettings.getInstance().setPhotoMode(2);
        press();
        expose();
        waitForSaved();
        // DRO needs a single expose and adds one file, so the folder holds two in all.
        assertEquals(2, saved.getParentFile().listFiles().length);
        assertEquals(0, activity.cameraPreview.phase);
    }

    @Test(timeout = 60000)
    public void timeLapseTakesFramesEveryIntervalAndSavesThemAsAVideo() throws Exception {
        // Half battery keeps the low-battery dialog from holding the start.
        BatteryMonitor.getInstance().state.level = 0.5F;
        // The host's H.264 encoder: hands each frame's bytes on as they are.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(4000000, 4000000,
                (in, out) -> out.put(in)));
        switchTo(4);
        // The interval is 0.5 s. Each loop sleeps 550 ms of real time so the interval has passed,
        // idles 200 ms for the capture to be requested, then exposes it, for 2 frames in all.
        CameraSettings.getInstance().prefs.mmkv.putFloat("KEY_TIME_LAPSE_INTERVAL", 0.5F);
        press();
        TimeLapseRecorder recorder = TimeLapseRecorder.getInstance();
        assertTrue(recorder.isRunning());
        // The run lasts the set total time (5 min by default), counted down in seconds.
        assertEquals(300, activity.countdownRemaining);
        // The 300 s are shown as 00:05:00 after the capture label.
        assertEquals(activity.getString(R.string.time_lapse_param_capture) + "... 00:05:00", activity.binding.tvTlCountParam1.getText().toString());
        for (int i = 0; i < 2; i++) {
            Thread.sleep(550L);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            expose();
        }
        assertEquals(2, recorder.getFrameCount());
        assertEquals("2F", activity.binding.tvTlCountParam2.getText().toString());

        // Stopping is expected to turn the collected frames into lastVideo, reset the frame count
        // to 0 and show the saved dialog.
        press();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!recorder.isRunning());
        assertEquals(0, recorder.getFrameCount());
        assertTrue(activity.timeLapseDialog.isShowing());
        assertEquals(activity.getString(R.string.dialog_time_lapse_saved), activity.timeLapseDialog.message);
        assertTrue(recorder.lastVideo.getName().endsWith(".mp4"));
        assertTrue(recorder.lastVideo.length() > 0);
    }

    @Test
    public void slowShutterExposesForTheSetLengthThenAsksForThePicture() throws Exception {
        // In mode 3 the exposure runs through the video recorder, with slowShutterActive set for
        // its length.
        switchTo(3);
        // Length 6 is 30 s. Animation frames follow the test's clock (the ring would run it on).
        CameraSettings.getInstance().prefs.mmkv.putInt("slowShutterLength", 6);
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        press();
        CameraController preview = activity.cameraPreview;
        assertTrue(preview.isVideoRecording());
        assertTrue(preview.slowShutterActive);
        // The shutter's ring runs for the exposure.
        assertEquals(2, activity.binding.shutterButton.getMode());
        assertTrue(activity.binding.shutterButton.animator.isStarted());
        assertTrue(!preview.exportEnvironment.captureRequested);
        // 30 s of looper time covers the exposure. The capture request is then set on the
        // renderer's thread, so the next loop polls for it for up to 1 s of real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The request is handed to the renderer's own thread.
        for (int i = 0; i < 50 && !preview.exportEnvironment.captureRequested; i++) {
            Thread.sleep(20L);
        }
        assertTrue(preview.exportEnvironment.captureRequested);
        assertNotNull(preview.exportEnvironment.captureCallback);
    }

    @Test
    public void lowBatteryAsksBeforeATimeLapseAndARecorderErrorEndsTheRecording() {
        // At 1% and unplugged, the time-lapse press asks first: the recorder stays stopped until
        // the dialog's left button is taken.
        BatteryMonitor.getInstance().state.level = 0.01F;
        BatteryMonitor.getInstance().state.plugged = false;
        switchTo(4);
        press();
        TimeLapseRecorder recorder = TimeLapseRecorder.getInstance();
        assertTrue(!recorder.isRunning());
        LowBatteryDialog dialog = (LowBatteryDialog) ShadowDialog.getLatestDialog();
        dialog.leftListener.onClick(dialog);
        assertTrue(recorder.isRunning());
        // cancel and clear leave the recorder instance idle for the video part and for other
        // tests.
        recorder.cancel();
        recorder.clear();

        switchTo(1);
        press();
        CameraController preview = activity.cameraPreview;
        assertTrue(preview.isVideoRecording());
        // Calls the error listener as the recorder would. MEDIA_RECORDER_ERROR_UNKNOWN is 1 and
        // extra is 0, which gives the stored "error_1_0".
        new VideoErrorListener(preview).onError(preview.mediaRecorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!preview.isVideoRecording());
        assertEquals("error_1_0", preview.cameraInterface.prefs.getString("last_video_error", ""));
    }

    @Test
    public void timeLapseReminderAndAnEmptyRunEndWithTheirDialogs() {
        AppStatePrefs.AppStateHolder.INSTANCE.prefs.mmkv.putBoolean("KEY_TL_DONT_SHOW_REMINDER", true);
        // The change from function 0 to 4 is expected to show the time-lapse reminder dialog with
        // this key set to true.
        activity.onFunctionChanged(0, 4);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TLReminderDialog);

        BatteryMonitor.getInstance().state.level = 0.5F;
        switchTo(4);
        press();
        assertTrue(TimeLapseRecorder.getInstance().isRunning());
        // Stopping straight away leaves no frames, so the save-failure dialog is shown instead of
        // a saved video.
        press();
        assertTrue(!TimeLapseRecorder.getInstance().isRunning());
        assertTrue(activity.saveFailDialog.isShowing());
    }

    @Test
    public void videoVolumeMeterShowsWhileVideoIsChosen() {
        switchTo(1);
        // With video chosen, updateLoadingIndicator sets the volume meter from KEY_VIDEO_VOLUME:
        // VISIBLE when it is on and GONE when it is off.
        activity.updateLoadingIndicator();
        assertEquals(android.view.View.VISIBLE, activity.binding.videoVolumeLayout.getVisibility());
        CameraSettings.getInstance().prefs.mmkv.putBoolean("KEY_VIDEO_VOLUME", false);
        activity.updateLoadingIndicator();
        assertEquals(android.view.View.GONE, activity.binding.videoVolumeLayout.getVisibility());
    }

    @Test
    public void aLongRecordingRollsOverToTheNextFile() throws Exception {
        switchTo(1);
        press();
        CameraController preview = activity.cameraPreview;
        String first = preview.videoFileInfo.filename;
        // What the host's recorder would have written so far.
        new File(first).createNewFile();
        VideoInfoListener listener = new VideoInfoListener(preview);
        // FILESIZE_APPROACHING makes the controller prepare nextFileInfo. NEXT_OUTPUT_FILE_STARTED
        // then makes that file current, so the filename changes and session reaches 2 while the
        // recording goes on.
        listener.onInfo(preview.mediaRecorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_APPROACHING, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(preview.nextFileInfo);
        listener.onInfo(preview.mediaRecorder, MediaRecorder.MEDIA_RECORDER_INFO_NEXT_OUTPUT_FILE_STARTED, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!first.equals(preview.videoFileInfo.filename));
        assertEquals(2, preview.session);
        assertTrue(preview.isVideoRecording());
    }

    /**
     * Builds a two-finger event at y = 250, with pointer ids 0 and 1 at x = left and right. The
     * obtain overload takes the pointer count, properties and coords, precision 1, and zero for
     * meta, buttons, device, edges, source and flags.
     */
    static MotionEvent twoFingers(int action, long time, float left, float right) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? left : right;
            coords[i].y = 250;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(0L, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchingOutZoomsIn() {
        CameraController preview = activity.cameraPreview;
        preview.surfacePreview.layout(0, 0, 1000, 500);
        preview.surfacePreview.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 400, 250, 0));
        // POINTER_DOWN carries the new pointer's index, 1, shifted into the action's pointer-index
        // bits.
        preview.surfacePreview.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10L, 400, 600));
        // Spread from 200 to 560 px in small moves: the zoom follows the fingers (past the detector's slop) to over 2x.
        for (int i = 1; i <= 40; i++) {
            // Each move widens the gap by 9 px, and 560 / 200 is a 2.8 times spread. The
            // detector's slop uses up part of it, so only more than 2x is asserted.
            preview.surfacePreview.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 10L + i * 20L, 400 - i * 4.5F, 600 + i * 4.5F));
        }
        assertTrue(device().zoomRatio > 2.0F);
        // The zoom tab shows the ratio with one decimal. Locale.ROOT keeps the decimal mark a dot.
        assertEquals(String.format(java.util.Locale.ROOT, "%.1fx", device().zoomRatio), activity.binding.proPanel.zoomTab.getParamValue());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void photoFormatsPngAndRawShapeTheStill() throws Exception {
        // Format 1 saves a PNG, which must decode back to a bitmap.
        CameraSettings.getInstance().prefs.mmkv.putInt("photoFormat", 1);
        press();
        expose();
        File png = waitForSaved();
        assertTrue(png.getName().endsWith(".png"));
        assertNotNull(BitmapFactory.decodeFile(png.getAbsolutePath()));

        // DNG: the still goes to the RAW reader only.
        CameraSettings.getInstance().prefs.mmkv.putInt("photoFormat", 2);
        press();
        // CaptureRequest has no public getter for its targets, so getTargets is called by
        // reflection to list the output surfaces.
        java.util.Collection<android.view.Surface> targets = (java.util.Collection<android.view.Surface>)
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(device().lastStillRequest, "getTargets");
        assertTrue(targets.contains(device().rawReader.getSurface()));
        assertTrue(!targets.contains(device().jpegReader.getSurface()));
    }
}
