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
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.util.Range;
import android.util.Rational;
import android.util.Size;

import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;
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
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.time.Duration;

import app.camera.Camera2Device;
import app.camera.core.CameraInterface;
import app.camera.settings.CameraSettings;
import app.media.recorder.CameraController;
import app.media.util.state.AppStatePrefs;
import app.media.util.state.FunctionState;
import app.device.BatteryMonitor;
import app.device.Throttle;
import app.camera.core.timelapse.recorder.TimeLapseRecorder;
import app.pro.camera.SoundManager;
import camera.StandInSensor;

/** The camera screen started as the app starts it, on two host cameras, with helpers to drive it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    static final int BLOB = 0x21;

    static CameraCharacteristics camera(int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4.0F);
        shadow.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 10.0F);
        // JPEG sizes are given in the HAL's format (BLOB, 0x21).
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(BLOB, new Size(1600, 1200)).addOutputSize(BLOB, new Size(1600, 900))
                .addOutputSize(BLOB, new Size(1200, 1200)).addOutputSize(BLOB, new Size(640, 480))
                .addOutputSize(ImageFormat.RAW_SENSOR, new Size(1600, 1200))
                .addOutputSize(new Size(1920, 1080)).addOutputSize(new Size(1440, 1080)).addOutputSize(new Size(1280, 720)).build());
        shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(15, 30), new Range<>(30, 30)});
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-12, 12));
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 6));
        shadow.set(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE, new Range<>(100, 3200));
        shadow.set(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE, new Range<>(100000L, 1000000000L));
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[]{CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE, CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_RAW});
        return characteristics;
    }

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", camera(CameraMetadata.LENS_FACING_BACK));
        shadowOf(manager).addCamera("1", camera(CameraMetadata.LENS_FACING_FRONT));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        CameraSettings.getInstance().clearAll();
        // Photo mode, whatever an earlier test left saved.
        FunctionState.getInstance().prefs.mmkv.putInt("KEY_FUNCTION_INDEX", 0);
        FunctionState.currentMode = 0;
        // ButterKnife's click debouncing is one static flag, re-enabled by a post that an earlier
        // test's looper may have dropped.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // The intro pages have been seen (their own test starts them).
        AppStatePrefs.AppStateHolder.INSTANCE.prefs.mmkv.putBoolean("isFirstShowSplash", false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The host has no GL: what the preview's GL thread hands over once its surface exists.
        activity.cameraPreview.surfacePreview.surfaceTexture = new SurfaceTexture(false);
        activity.cameraPreview.onSurfaceReady();
        // The start's own delayed work (the function's settings applied 300 ms in) is let run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    Camera2Device device() {
        return (Camera2Device) activity.cameraPreview.cameraDevice;
    }

    /** The picture the stand-in sensor makes for the pending still request, handed to the device. */
    void expose() {
        Camera2Device device = device();
        CaptureRequest request = device.lastStillRequest;
        Bitmap scene = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.RED);
        device.onJpeg(StandInSensor.expose(scene, device.jpegReader.getWidth(), device.jpegReader.getHeight(),
                request.get(CaptureRequest.JPEG_QUALITY)));
    }

    File waitForSaved() throws InterruptedException {
        assertTrue(CameraInterface.Holder.INSTANCE.imageSaver.waitUntilDone(5000L));
        shadowOf(Looper.getMainLooper()).idle();
        return CameraInterface.Holder.INSTANCE.imageSaver.lastSaved;
    }

    void press() {
        // The shutter ignores a press within 200 ms of the last one.
        Throttle.lastTimes.clear();
        activity.findViewById(R.id.shutter_button).performClick();
        // Auto focus holds the shot until the lens settles (polled every 100 ms).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Picks a camera function as the mode menu does, and lets the camera settle into it. */
    void switchTo(int function) {
        activity.setFunction(function);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
