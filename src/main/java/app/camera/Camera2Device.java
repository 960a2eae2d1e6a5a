/*
 * Drives one camera through android.hardware.camera2 for a live preview, JPEG or RAW stills, and
 * video recording. Shared values such as preview size, JPEG quality, focus state and exposure
 * compensation are inherited from the base class. openCamera opens the device asynchronously, and
 * startPreview then builds a session with preview, JPEG and optional RAW outputs and starts a
 * repeating request through refreshPreview. Most setters store a field and resend that request,
 * because applySettings rebuilds every request from the fields. takePicture sends a still whose
 * JPEG arrives through jpegReader, and whose RAW image onRawReady pairs with its capture result;
 * captureCallback tracks the newest result and ends focus sweeps.
 */
package app.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.DngCreator;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.RggbChannelVector;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.location.Location;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import app.core.camera.recorder.RecorderSettings;
import app.ui.common.ValueCallback;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The camera backend over android.hardware.camera2: it opens the camera, runs the preview as a
 * repeating request, and takes stills through an ImageReader in JPEG or RAW. Every setting lives in
 * fields and is written into each request by applySettings, so the preview and the still agree.
 */
public class Camera2Device extends CameraDevice {
    public final Context context;
    public final CameraManager manager;
    public final String cameraIdString;
    public final CameraCharacteristics characteristics;
    /**
     * Every camera, session, reader and capture callback here is delivered on this main-looper
     * handler, so the fields below are read and written on that thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null until onOpened runs, and null again after a disconnect, an error or closeCamera; most
     * methods return early or report an error while it is null.
     */
    public android.hardware.camera2.CameraDevice device;
    /**
     * Set only in a session's onConfigured and cleared by stopPreview or a failed configuration,
     * so a null here means no request can be sent yet.
     */
    public CameraCaptureSession captureSession;
    public SurfaceTexture previewTexture;
    /**
     * Rebuilt from previewTexture on every startPreview; it is the target of each preview,
     * auto-focus trigger and record request.
     */
    public Surface previewSurface;
    /**
     * Non-null only while a record or renderer session is active; stopRecording uses it to tell
     * whether the photo session must be rebuilt.
     */
    public Surface recorderSurface;
    /** A RAW still also delivers its JPEG (the JPEG+DNG format). */
    public boolean rawWithJpeg;
    /**
     * Recreated by startPreview only when its size no longer matches choosePictureSize, and it
     * holds at most 2 images at a time.
     */
    public ImageReader jpegReader;
    /**
     * Created once, on the first startPreview on a RAW-capable camera, and kept until
     * releaseCamera.
     */
    public ImageReader rawReader;
    /**
     * Overwritten by every completed capture, preview frames included; the getters for ISO,
     * exposure time and focus distance read live values from it.
     */
    public CaptureResult lastResult;
    /**
     * Compared by identity in captureCallback to recognise the result of the still, so each
     * takePicture must build a fresh request.
     */
    public CaptureRequest lastStillRequest;
    /** The capture result of the newest still, and its RAW image until both are there. */
    public TotalCaptureResult stillResult;
    public Image rawImage;
    /**
     * Stored by takePicture before any check, so errors, JPEG bytes and the DNG of that still all
     * go to it.
     */
    public PictureCallback pictureCallback;
    /**
     * Fired at most once per startAutoFocus: captureCallback clears it after calling it, and
     * cancelAutoFocus drops it.
     */
    public VoidCallback focusCallback;
    /**
     * Receives true once the device opens and false when opening fails or the device reports an
     * error.
     */
    public BoolCallback readyListener;
    public Location location;
    public boolean previewRunning;
    /**
     * Set by startAutoFocus; while it is true, the first result with a locked AF state completes
     * the sweep.
     */
    public boolean focusStarted;
    /**
     * True from an auto-focus still in takePicture until its JPEG arrives in onJpeg; isFocusActive
     * reports it.
     */
    public boolean focusPending;
    public Setting setting;
    public BurstType burstType = BurstType.BURSTTYPE_NONE;

    /**
     * One of "flash_off", "flash_on", "flash_auto" or "flash_torch"; applySettings sends any other
     * value as flash off with auto exposure.
     */
    public String flashMode = "flash_off";
    /**
     * Mode names are matched in applySettings; an unrecognised name gets continuous-picture auto
     * focus.
     */
    public String focusMode = "focus_mode_continuous_picture";
    public String whiteBalance = "auto";
    /**
     * Used only while whiteBalance is "manual"; gainsFor clamps it to 2000..10000 K.
     */
    public int wbTemperature = 5000;
    public String colorEffect = "none";
    /**
     * When true, auto exposure is switched off and iso and exposureTime are written straight into
     * each request.
     */
    public boolean manualIso;
    public int iso = 800;
    /**
     * In nanoseconds; 33333333 ns is about 1/30 s. It is used only in manual exposure and as the
     * fallback when no result reports a value.
     */
    public long exposureTime = 33333333L;
    /**
     * Written as LENS_FOCUS_DISTANCE for the manual and locked focus modes; infinity sends 0
     * instead.
     */
    public float focusDistance;
    /**
     * Kept at 1 or more by setZoomRatio, and clamped again in applySettings before the sensor crop
     * is computed.
     */
    public float zoomRatio = 1.0F;
    public int sceneMode = CameraMetadata.CONTROL_SCENE_MODE_DISABLED;
    /**
     * Degrees, used for the JPEG orientation, the DNG orientation tag and getVideoRotation;
     * jpegOrientationTag maps only 90, 180 and 270.
     */
    public int rotation;
    /**
     * When both picture dimensions are positive they override the largest-JPEG choice in
     * choosePictureSize.
     */
    public int pictureWidth;
    public int pictureHeight;
    public boolean aeLocked;
    public boolean videoStabilization;
    /**
     * Bounds are in -1000..1000 preview coordinates; applySettings maps them onto the sensor array
     * as AF and AE regions.
     */
    public List<FaceRegion> meteringAreas;
    public ToneMapProfile toneMapProfile = ToneMapProfile.TONEMAPPROFILE_OFF;

    /**
     * cameraId indexes CameraManager.getCameraIdList(), so an index past the end of that list
     * throws before any field is usable.
     */
    public Camera2Device(Context context, int cameraId) throws CameraAccessException {
        super(cameraId);
        this.context = context;
        this.manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        this.cameraIdString = manager.getCameraIdList()[cameraId];
        this.characteristics = manager.getCameraCharacteristics(cameraIdString);
        this.jpegQuality = 95;
    }

    /** The focus wait before a still: FocusPollTask polls it until the lens has settled. */
    public class FocusLoop {
        /**
         * Gives whatever holds the loop, such as the FocusPollTask posted by takePicture, a
         * reference to the enclosing device.
         */
        public final Camera2Device camera = Camera2Device.this;
    }

    public Object burstTarget;
    /**
     * takePicture replaces the single entry under requestKey with each new still request.
     */
    public final Map<String, CaptureRequest> requestMap = new HashMap<>();
    public final String requestKey = "still";

    /**
     * True while an auto-focus still is waiting for its JPEG, not merely while a focus sweep runs.
     */
    public boolean isFocusActive() {
        return focusPending;
    }

    /**
     * captureCallback writes 1 for focused-locked and 2 for not-focused-locked through the same
     * inherited field.
     */
    public void setFocusState(int state) {
        focusState = state;
    }

    /** A still capture that waits for nothing else; posted through DelegatingRunnable. */
    public class ShutterTask {
        /**
         * Built by takePicture with every setting already applied, so execute only has to send it.
         */
        public final CaptureRequest request;

        public ShutterTask(CaptureRequest request) {
            this.request = request;
        }

        /**
         * Runs later than takePicture, so the session may already be gone; that case reports an
         * error instead of capturing.
         */
        public void execute() {
            if (captureSession == null) {
                if (pictureCallback != null) {
                    pictureCallback.onError();
                }
                return;
            }
            try {
                // Sent as a single capture, not a repeating one; its result returns through
                // captureCallback, where it is matched with lastStillRequest.
                captureSession.capture(request, captureCallback, handler);
            } catch (CameraAccessException | IllegalStateException e) {
                e.printStackTrace();
                pictureCallback.onError();
            }
        }
    }

    /**
     * Shared by preview, trigger, still and record requests, so it runs for every frame and
     * filters stills and focus locks itself.
     */
    public final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            // Every result updates the live values, even while a still is pending.
            lastResult = result;
            // Only the result of the current still request counts; older stills cannot match
            // because takePicture replaces lastStillRequest.
            if (request == lastStillRequest) {
                stillResult = result;
                // The RAW image may already be waiting, in which case this call completes the DNG.
                onRawReady();
            }
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            // Both locked states end the sweep: one with focus found, the other without, so a
            // failed focus still completes the callback.
            if (focusStarted && afState != null && (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                    || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED)) {
                focusStarted = false;
                // Example: FOCUSED_LOCKED stores 1 and NOT_FOCUSED_LOCKED stores 2.
                focusState = afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED ? 1 : 2;
                if (focusCallback != null) {
                    focusCallback.onComplete();
                    focusCallback = null;
                }
            }
        }
    };

    // ---- sizes and characteristics ----

    public StreamConfigurationMap getStreamMap() {
        return characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
    }

    /**
     * Scans the capability list for the RAW flag; a camera that reports no list counts as not
     * RAW-capable.
     */
    public boolean supportsRaw() {
        int[] caps = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        if (caps != null) {
            for (int cap : caps) {
                if (cap == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_RAW) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Bracketing needs room above 0 EV, for example a compensation range of [-12, 12] gives true
     * and [0, 0] gives false.
     */
    public boolean supportsBracketing() {
        Range<Integer> range = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        return range != null && range.getUpper() > 0;
    }

    @Override
    public CameraCapabilities getCapabilities() {
        // Builds a new capability set from the characteristics on each call, with no caching.
        CameraCapabilities caps = new CameraCapabilities();
        caps.photoSizes = new ArrayList<>();
        StreamConfigurationMap map = getStreamMap();
        // Photo sizes are the JPEG output sizes; a missing stream map leaves the list empty.
        if (map != null && map.getOutputSizes(ImageFormat.JPEG) != null) {
            for (Size size : map.getOutputSizes(ImageFormat.JPEG)) {
                caps.photoSizes.add(new VideoSize(size.getWidth(), size.getHeight()));
            }
        }
        Range<Integer> isoRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
        if (isoRange != null) {
            caps.isoMin = isoRange.getLower();
            caps.isoMax = isoRange.getUpper();
        }
        Range<Long> timeRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
        if (timeRange != null) {
            caps.exposureTimeMinNs = timeRange.getLower();
            caps.exposureTimeMaxNs = timeRange.getUpper();
        }
        Range<Integer> evRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        if (evRange != null) {
            // A range that is a single value, such as [0, 0], counts as no exposure compensation
            // support.
            caps.exposureCompensationSupported = evRange.getUpper() > evRange.getLower();
            caps.exposureCompensationMax = evRange.getUpper();
            caps.exposureCompensationStep = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).floatValue();
        }
        Float minFocus = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        caps.minFocusDistance = minFocus == null ? 0.0F : minFocus;
        Float maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        caps.maxZoomRatio = maxZoom == null ? 1.0F : maxZoom;
        caps.minZoomRatio = 1.0F;
        Boolean flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        // A minimum focus distance of 0 means a fixed-focus lens, so auto focus is reported only
        // for a positive value.
        caps.autoFocusSupported = caps.minFocusDistance > 0.0F;
        caps.hdrSupported = supportsBracketing();
        caps.locationSupported = true;
        caps.burstSupported = true;
        // "manual" is included because applySettings handles it with gains from gainsFor instead
        // of an AWB mode.
        caps.whiteBalances = new ArrayList<>(Arrays.asList("auto", "incandescent", "fluorescent", "warm-fluorescent",
                "daylight", "cloudy-daylight", "twilight", "shade", "manual"));
        caps.maxFaces = flash != null && flash ? 1 : 0;
        return caps;
    }

    // ---- open, session, preview ----

    @Override
    public void openCamera() {
        // Opening is asynchronous; the device and the preview become available only in onOpened on
        // the handler.
        try {
            manager.openCamera(cameraIdString, new android.hardware.camera2.CameraDevice.StateCallback() {
                @Override
                public void onOpened(android.hardware.camera2.CameraDevice camera) {
                    device = camera;
                    // The preview starts by itself only if setPreviewTexture ran before the device
                    // opened; otherwise startPreview has to be called later.
                    if (previewTexture != null) {
                        startPreview();
                    }
                    if (readyListener != null) {
                        readyListener.onResult(true);
                    }
                }

                @Override
                public void onDisconnected(android.hardware.camera2.CameraDevice camera) {
                    // A disconnect clears the device but does not notify readyListener.
                    camera.close();
                    device = null;
                }

                @Override
                public void onError(android.hardware.camera2.CameraDevice camera, int error) {
                    camera.close();
                    device = null;
                    if (readyListener != null) {
                        readyListener.onResult(false);
                    }
                }
            }, handler);
        } catch (CameraAccessException | SecurityException e) {
            // A missing camera permission arrives here as SecurityException and is reported as a
            // failed open.
            e.printStackTrace();
            if (readyListener != null) {
                readyListener.onResult(false);
            }
        }
    }

    @Override
    public void closeCamera() {
        // The session is closed before the device it belongs to.
        stopPreview();
        if (device != null) {
            device.close();
            device = null;
        }
    }

    @Override
    public void releaseCamera() {
        // The readers are closed and nulled, so the next startPreview builds new ones.
        closeCamera();
        if (jpegReader != null) {
            jpegReader.close();
            jpegReader = null;
        }
        if (rawReader != null) {
            rawReader.close();
            rawReader = null;
        }
    }

    /**
     * Picks the explicit picture size if one is set, otherwise the JPEG size with the largest
     * area.
     */
    public Size choosePictureSize() {
        if (pictureWidth > 0 && pictureHeight > 0) {
            return new Size(pictureWidth, pictureHeight);
        }
        StreamConfigurationMap map = getStreamMap();
        // Fallback when the camera reports no JPEG sizes.
        Size best = new Size(1920, 1080);
        if (map != null && map.getOutputSizes(ImageFormat.JPEG) != null) {
            long area = 0;
            for (Size size : map.getOutputSizes(ImageFormat.JPEG)) {
                // Areas are compared as long so that large sensors cannot overflow int, for
                // example 8000 x 6000 = 48,000,000.
                if ((long) size.getWidth() * size.getHeight() > area) {
                    area = (long) size.getWidth() * size.getHeight();
                    best = size;
                }
            }
        }
        return best;
    }

    /** Makes the session with the preview and the still outputs, then starts the repeating preview. */
    @Override
    public void startPreview() {
        // Nothing can be built until both the device and the preview texture exist; openCamera
        // calls this again once the device opens.
        if (device == null || previewTexture == null) {
            return;
        }
        // The JPEG reader must match this size, because the still request writes into the reader's
        // surface.
        Size picture = choosePictureSize();
        // The reader is rebuilt only when its size changes, so repeated preview restarts keep the
        // same reader and listener.
        if (jpegReader == null || jpegReader.getWidth() != picture.getWidth() || jpegReader.getHeight() != picture.getHeight()) {
            if (jpegReader != null) {
                jpegReader.close();
            }
            // Two buffers let one JPEG be read while the next is written.
            jpegReader = ImageReader.newInstance(picture.getWidth(), picture.getHeight(), ImageFormat.JPEG, 2);
            jpegReader.setOnImageAvailableListener(reader -> {
                Image image = reader.acquireNextImage();
                if (image == null) {
                    return;
                }
                // The bytes are copied out and the image is closed at once, which frees the reader
                // slot before onJpeg runs.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);
                image.close();
                onJpeg(data);
            }, handler);
        }
        List<Surface> outputs = new ArrayList<>();
        // If no preview size is set, 1920 x 1080 is used; setPictureRatio sets one through
        // setPreviewSize.
        previewTexture.setDefaultBufferSize(previewWidth > 0 ? previewWidth : 1920, previewHeight > 0 ? previewHeight : 1080);
        // The previous surface is released before a new one is created on the same texture.
        if (previewSurface != null) {
            previewSurface.release();
        }
        previewSurface = new Surface(previewTexture);
        outputs.add(previewSurface);
        outputs.add(jpegReader.getSurface());
        StreamConfigurationMap map = getStreamMap();
        // The RAW reader is made only once, at the first size listed for RAW_SENSOR.
        if (supportsRaw() && map != null && map.getOutputSizes(ImageFormat.RAW_SENSOR) != null && rawReader == null) {
            Size raw = map.getOutputSizes(ImageFormat.RAW_SENSOR)[0];
            rawReader = ImageReader.newInstance(raw.getWidth(), raw.getHeight(), ImageFormat.RAW_SENSOR, 2);
            rawReader.setOnImageAvailableListener(reader -> {
                Image image = reader.acquireNextImage();
                if (image != null) {
                    // Only the newest RAW image is kept; an earlier one that never found its
                    // result is closed, so the reader does not run out of buffers.
                    if (rawImage != null) {
                        rawImage.close();
                    }
                    rawImage = image;
                    onRawReady();
                }
            }, handler);
        }
        // The RAW surface joins the session whenever the reader exists, so takePicture can target
        // it without rebuilding.
        if (rawReader != null) {
            outputs.add(rawReader.getSurface());
        }
        try {
            // Session creation is asynchronous; until onConfigured runs, captureSession stays null
            // and takePicture reports an error.
            device.createCaptureSession(outputs, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // The repeating preview can be sent only after the session exists, which is
                    // why refreshPreview is called here.
                    captureSession = session;
                    refreshPreview();
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    // A failed configuration leaves no session, so refreshPreview and takePicture
                    // do nothing or report an error until startPreview runs again.
                    captureSession = null;
                }
            }, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /** Sends the preview request again, so changed settings show at once. */
    public void refreshPreview() {
        // Settings changed before the session exists are kept in the fields and applied once
        // onConfigured calls this.
        if (captureSession == null || device == null) {
            return;
        }
        try {
            // A new request is built each time from the current fields; setRepeatingRequest
            // replaces the previous one.
            CaptureRequest.Builder builder = device.createCaptureRequest(android.hardware.camera2.CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(previewSurface);
            applySettings(builder, false);
            // The repeating request uses the shared captureCallback, which keeps lastResult
            // current and detects focus locks.
            captureSession.setRepeatingRequest(builder.build(), captureCallback, handler);
            previewRunning = true;
        } catch (CameraAccessException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopPreview() {
        // Closing the session also stops its repeating request, so no separate stop call is made.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        previewRunning = false;
    }

    @Override
    public boolean isPreviewRunning() {
        return previewRunning;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) {
        previewTexture = texture;
    }

    // ---- the request ----

    /** Writes every setting into a request; a still also gets quality, orientation and location. */
    public void applySettings(CaptureRequest.Builder builder, boolean still) {
        // AUTO is set first and then replaced by scene mode when a scene is chosen, so the last
        // value set wins.
        builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
        if (sceneMode != CameraMetadata.CONTROL_SCENE_MODE_DISABLED) {
            builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_USE_SCENE_MODE);
            builder.set(CaptureRequest.CONTROL_SCENE_MODE, sceneMode);
        }
        // With auto exposure off, only the torch can light the scene: flash_torch keeps it on, and
        // flash_on turns it on only for still requests.
        if (manualIso) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_OFF);
            builder.set(CaptureRequest.SENSOR_SENSITIVITY, iso);
            builder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, exposureTime);
            builder.set(CaptureRequest.FLASH_MODE, "flash_torch".equals(flashMode) || ("flash_on".equals(flashMode) && still)
                    ? CameraMetadata.FLASH_MODE_TORCH : CameraMetadata.FLASH_MODE_OFF);
        } else {
            // In auto exposure the flash is fired by the AE mode, so FLASH_MODE stays off except
            // for the torch.
            switch (flashMode) {
                case "flash_on":
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                    builder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
                    break;
                case "flash_auto":
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH);
                    builder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
                    break;
                case "flash_torch":
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
                    builder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
                    break;
                default:
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
                    builder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
                    break;
            }
            // Compensation and the AE lock are written only in this auto branch; manual exposure
            // gets neither.
            builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, exposureCompensation);
            builder.set(CaptureRequest.CONTROL_AE_LOCK, aeLocked);
        }
        // The three manual-style names turn AF off and drive the lens directly; macro, auto and
        // continuous keep AF running.
        switch (focusMode) {
            case "focus_mode_manual2":
            case "focus_mode_infinity":
            case "focus_mode_locked":
                builder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_OFF);
                // focus_mode_infinity sends 0, which camera2 defines as infinity; the other two
                // send the stored focusDistance.
                builder.set(CaptureRequest.LENS_FOCUS_DISTANCE, "focus_mode_infinity".equals(focusMode) ? 0.0F : focusDistance);
                break;
            case "focus_mode_macro":
                builder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_MACRO);
                break;
            case "focus_mode_auto":
                builder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_AUTO);
                break;
            default:
                builder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                break;
        }
        // Manual white balance turns AWB off and supplies channel gains for wbTemperature; the
        // other names go through awbModeOf.
        if ("manual".equals(whiteBalance)) {
            builder.set(CaptureRequest.CONTROL_AWB_MODE, CameraMetadata.CONTROL_AWB_MODE_OFF);
            builder.set(CaptureRequest.COLOR_CORRECTION_MODE, CameraMetadata.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX);
            builder.set(CaptureRequest.COLOR_CORRECTION_GAINS, gainsFor(wbTemperature));
        } else {
            builder.set(CaptureRequest.CONTROL_AWB_MODE, awbModeOf(whiteBalance));
        }
        // The crop and the metering regions are both in active-array coordinates, so both are
        // skipped if the array size is missing.
        Rect active = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (active != null) {
            // The crop is centred: a 4000 x 3000 array at zoom 2 gives w = 2000, h = 1500, left =
            // 1000, top = 750, so the Rect is (1000, 750, 3000, 2250).
            float ratio = Math.max(1.0F, zoomRatio);
            int w = Math.round(active.width() / ratio);
            int h = Math.round(active.height() / ratio);
            int left = active.left + (active.width() - w) / 2;
            int top = active.top + (active.height() - h) / 2;
            builder.set(CaptureRequest.SCALER_CROP_REGION, new Rect(left, top, left + w, top + h));
            if (meteringAreas != null && !meteringAreas.isEmpty()) {
                MeteringRectangle[] regions = new MeteringRectangle[meteringAreas.size()];
                for (int i = 0; i < regions.length; i++) {
                    Rect r = meteringAreas.get(i).bounds;
                    // Areas come in -1000..1000 preview space and are mapped onto the sensor.
                    int l = active.left + (r.left + 1000) * active.width() / 2000;
                    int t = active.top + (r.top + 1000) * active.height() / 2000;
                    int rr = active.left + (r.right + 1000) * active.width() / 2000;
                    int b = active.top + (r.bottom + 1000) * active.height() / 2000;
                    // Example on a 4000-wide array: left -500 maps to 500 * 4000 / 2000 = 1000.
                    // The max calls keep each region at least 1 pixel wide and high, even for an
                    // empty input area.
                    regions[i] = new MeteringRectangle(new Rect(l, t, Math.max(l + 1, rr), Math.max(t + 1, b)), meteringAreas.get(i).score);
                }
                // The same regions serve both focus and exposure metering.
                builder.set(CaptureRequest.CONTROL_AF_REGIONS, regions);
                builder.set(CaptureRequest.CONTROL_AE_REGIONS, regions);
            }
        }
        // Stabilization is only ever switched on here; when the flag is off the request keeps its
        // template default.
        if (videoStabilization) {
            builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_ON);
        }
        // Only still requests get JPEG quality, orientation and location, so the preview and
        // record requests stay unchanged.
        if (still) {
            // jpegQuality is cast to byte, so it must stay in 0..100 to reach the camera as
            // intended, for example 95.
            builder.set(CaptureRequest.JPEG_QUALITY, (byte) jpegQuality);
            builder.set(CaptureRequest.JPEG_ORIENTATION, rotation);
            if (location != null) {
                builder.set(CaptureRequest.JPEG_GPS_LOCATION, location);
            }
            // With auto flash on, the still also starts an AE precapture sequence, so the flash
            // can meter before the shot.
            if (!manualIso && "flash_on".equals(flashMode)) {
                builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            }
        }
    }

    /**
     * Unknown names fall back to AUTO; "manual" never reaches this method because applySettings
     * handles it first.
     */
    public static int awbModeOf(String name) {
        switch (name) {
            case "incandescent":
                return CameraMetadata.CONTROL_AWB_MODE_INCANDESCENT;
            case "fluorescent":
                return CameraMetadata.CONTROL_AWB_MODE_FLUORESCENT;
            case "warm-fluorescent":
                return CameraMetadata.CONTROL_AWB_MODE_WARM_FLUORESCENT;
            case "daylight":
                return CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT;
            case "cloudy-daylight":
                return CameraMetadata.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT;
            case "twilight":
                return CameraMetadata.CONTROL_AWB_MODE_TWILIGHT;
            case "shade":
                return CameraMetadata.CONTROL_AWB_MODE_SHADE;
            default:
                return CameraMetadata.CONTROL_AWB_MODE_AUTO;
        }
    }

    /** Red and blue gains for a colour temperature: warmer light (low K) needs more blue. */
    public static RggbChannelVector gainsFor(int kelvin) {
        // Example: 3250 K gives t = 0.5, so red gain 0.5 and blue gain 2.0; 20000 K is clamped to
        // 10000 K, giving red about 1.54 and blue about 0.65.
        float t = Math.max(2000, Math.min(10000, kelvin)) / 6500.0F;
        return new RggbChannelVector(t, 1.0F, 1.0F, 1.0F / t);
    }

    /**
     * Any rotation other than 90, 180 or 270, such as 0 or 45, maps to ORIENTATION_NORMAL.
     */
    public int jpegOrientationTag() {
        switch (rotation) {
            case 90:
                return android.media.ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return android.media.ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return android.media.ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return android.media.ExifInterface.ORIENTATION_NORMAL;
        }
    }

    // ---- capture ----

    @Override
    public void takePicture(boolean raw, PictureCallback callback) {
        // The callback is stored even when capture cannot start, so the error below reaches the
        // same callback.
        pictureCallback = callback;
        // Without a session no surfaces can be targeted, so the call fails at once instead of
        // waiting.
        if (device == null || captureSession == null) {
            callback.onError();
            return;
        }
        try {
            CaptureRequest.Builder builder = device.createCaptureRequest(android.hardware.camera2.CameraDevice.TEMPLATE_STILL_CAPTURE);
            // RAW is used only when requested and the RAW reader exists.
            if (raw && rawReader != null) {
                builder.addTarget(rawReader.getSurface());
            }
            // JPEG is added when RAW was not asked for, when RAW is unavailable, or when
            // rawWithJpeg asks for both. Example: raw = true with no RAW reader gives a JPEG-only
            // still.
            if (!raw || rawReader == null || rawWithJpeg) {
                builder.addTarget(jpegReader.getSurface());
            }
            applySettings(builder, true);
            // The built request is kept so captureCallback can recognise its result by identity.
            lastStillRequest = builder.build();
            // Clearing the old result stops onRawReady from pairing a RAW image with the result of
            // an earlier still.
            stillResult = null;
            requestMap.put(requestKey, lastStillRequest);
            if ("focus_mode_auto".equals(focusMode) && isAutoFocusSupported()) {
                // Auto focus: a sweep first, and the shot once the lens has settled.
                setting = new RecorderSettings.Config(this);
                focusPending = true;
                // The AF trigger goes out as a one-off preview request, so the repeating preview
                // continues while the lens sweeps.
                CaptureRequest.Builder trigger = device.createCaptureRequest(android.hardware.camera2.CameraDevice.TEMPLATE_PREVIEW);
                trigger.addTarget(previewSurface);
                applySettings(trigger, false);
                // TRIGGER_START starts a single sweep in auto focus mode; the still request itself
                // carries no trigger.
                trigger.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
                captureSession.capture(trigger.build(), captureCallback, handler);
                // The prepared still is not sent here; the poll task starts after 100 ms to wait
                // for the lens to settle before the shot.
                handler.postDelayed(new FocusPollTask(new FocusLoop()), 100L);
            } else {
                // Without an auto-focus sweep the still is posted to the handler and sent through
                // ShutterTask on its next turn.
                handler.post(new DelegatingRunnable(new ShutterTask(lastStillRequest)));
            }
        } catch (CameraAccessException | IllegalStateException e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    /** The RAW still and its own capture result, whichever comes second, make the DNG. */
    public void onRawReady() {
        // Both halves arrive independently, from the RAW reader and from captureCallback, so this
        // runs from both places and acts only once both are set.
        if (rawImage != null && stillResult != null && pictureCallback != null) {
            // The DNG metadata comes from the still's own result, not from lastResult, so it
            // describes the exposure of this frame.
            DngCreator creator = new DngCreator(characteristics, stillResult);
            creator.setOrientation(jpegOrientationTag());
            pictureCallback.onRaw(new DngWriter(creator, rawImage));
            // Both are cleared after the hand-off, so the next RAW image or result starts a new
            // pair.
            rawImage = null;
            stillResult = null;
        }
    }

    /** The still's JPEG bytes, as the ImageReader hands them over. */
    public void onJpeg(byte[] data) {
        // The arrival of the JPEG ends the auto-focus wait that takePicture started.
        focusPending = false;
        setting = null;
        if (pictureCallback != null) {
            pictureCallback.onJpeg(data);
        }
    }

    // ---- settings ----

    @Override
    public void setContinuousAutoFocus(boolean enabled) {
        // Only two modes can be chosen this way: continuous when enabled, single-shot auto focus
        // when disabled.
        focusMode = enabled ? "focus_mode_continuous_picture" : "focus_mode_auto";
        refreshPreview();
    }

    @Override
    public boolean isAutoFocusSupported() {
        // Same test as autoFocusSupported in getCapabilities: only a positive minimum focus
        // distance counts.
        Float minFocus = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        return minFocus != null && minFocus > 0.0F;
    }

    /** Starts a one-shot focus on the metering areas; the callback runs once focus locks. */
    @Override
    public void startAutoFocus(Setting setting, VoidCallback callback) {
        // The flag and callback are stored before the session check; without a session nothing is
        // sent, and they act only when a later result reports a locked AF state.
        this.setting = setting;
        focusCallback = callback;
        focusStarted = true;
        if (device == null || captureSession == null) {
            return;
        }
        try {
            CaptureRequest.Builder builder = device.createCaptureRequest(android.hardware.camera2.CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(previewSurface);
            applySettings(builder, false);
            // applySettings may set continuous or manual focus, so the AF mode is overridden to
            // AUTO, which the one-shot trigger needs.
            builder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_AUTO);
            builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            // Sent once rather than as the repeating request, so the trigger fires a single time
            // and the preview resumes normally.
            captureSession.capture(builder.build(), captureCallback, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelAutoFocus() {
        // Resending the repeating request drops the AUTO override from startAutoFocus and restores
        // the stored focus mode.
        focusStarted = false;
        focusCallback = null;
        refreshPreview();
    }

    @Override
    public List<int[]> getPreviewFpsRanges() {
        List<int[]> ranges = new ArrayList<>();
        // Each range becomes a two-element array of lower and upper fps, for example [15, 30];
        // with no ranges the list is empty.
        Range<Integer>[] fps = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (fps != null) {
            for (Range<Integer> range : fps) {
                ranges.add(new int[]{range.getLower(), range.getUpper()});
            }
        }
        return ranges;
    }

    @Override
    public void setDisplayRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public ToneMapProfile getToneMapProfile() {
        return toneMapProfile;
    }

    @Override
    public ChoiceValue getSceneModeOption(String value) {
        return null;
    }

    @Override
    public ChoiceValue getIsoOption(String value) {
        return null;
    }

    @Override
    public ChoiceValue getFocusModeOption(String value) {
        // Stores the value and applies it to the preview; the returned option carries only that
        // value, with no list of choices.
        focusMode = value;
        refreshPreview();
        return new ChoiceValue(null, value);
    }

    @Override
    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public void setSceneMode(int mode) {
        sceneMode = mode;
        refreshPreview();
    }

    @Override
    public long getExposureTimeNs() {
        // Reports what the sensor last used, which in auto exposure can differ from the stored
        // exposureTime.
        Long value = lastResult == null ? null : lastResult.get(CaptureResult.SENSOR_EXPOSURE_TIME);
        return value != null ? value : exposureTime;
    }

    @Override
    public boolean setExposureTime(long exposureTime) {
        this.exposureTime = exposureTime;
        refreshPreview();
        return true;
    }

    @Override
    public void setAutoExposureLock(boolean locked) {
        aeLocked = locked;
        refreshPreview();
    }

    @Override
    public void setExposureMode(int mode) {
        // Only AE mode OFF selects manual exposure; any other mode value returns to auto.
        manualIso = mode == CameraMetadata.CONTROL_AE_MODE_OFF;
        refreshPreview();
    }

    @Override
    public ChoiceValue getFlashModeOption(String value) {
        return new ChoiceValue(Arrays.asList("flash_off", "flash_on", "flash_torch", "flash_auto"), flashMode);
    }

    @Override
    public ChoiceValue getWhiteBalanceOption(String value) {
        return pickValue(getCapabilities().whiteBalances, value, "auto");
    }

    public void setFlashMode(String mode) {
        flashMode = mode;
        // flashEnabled follows flashMode, so auto, on and torch all count as enabled.
        flashEnabled = !"flash_off".equals(mode);
        refreshPreview();
    }

    @Override
    public void setTorchMode(boolean enabled) {
        setFlashMode(enabled ? "flash_torch" : "flash_off");
    }

    @Override
    public boolean isFaceDetectionSupported() {
        return false;
    }

    @Override
    public void setParameterListener(DeviceCallback callback) {
    }

    @Override
    public boolean setZoomSmooth(float zoom) {
        setZoomRatio(zoom);
        return true;
    }

    @Override
    public int getMaxZoom() {
        Float max = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        // The maximum digital zoom is rounded to an integer, for example 8.0 gives 8; without a
        // value it is 1.
        return max == null ? 1 : Math.round(max);
    }

    @Override
    public void resetZoom() {
        setZoomRatio(1.0F);
    }

    @Override
    public float getZoomRatio() {
        return zoomRatio;
    }

    @Override
    public void setZoomRatio(float ratio) {
        // The ratio is clamped between 1 and getMaxZoom: with a maximum of 8, a request of 10
        // becomes 8 and 0.5 becomes 1.
        zoomRatio = Math.max(1.0F, Math.min(ratio, Math.max(1, getMaxZoom())));
        refreshPreview();
    }

    @Override
    public void setBurstType(BurstType burstType) {
        this.burstType = burstType;
    }

    @Override
    public BurstType getBurstType() {
        return burstType;
    }

    @Override
    public void setPictureQuality(int quality) {
        jpegQuality = quality;
    }

    @Override
    public void setRecordAudio(boolean enabled) {
    }

    @Override
    public int getSensorRotation() {
        Integer value = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        return value == null ? 0 : value;
    }

    @Override
    public void setVideoStabilization(boolean enabled) {
        videoStabilization = enabled;
    }

    @Override
    public ChoiceValue getVideoStabilizationOption(String value) {
        return null;
    }

    @Override
    public void setHighSpeed(boolean enabled) {
    }

    @Override
    public void setVideoSize(int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    /** The preview takes the picture's shape: the largest preview size of that ratio, up to 1920 wide. */
    @Override
    public void setPictureRatio(float ratio) {
        // Only the preview size changes here; the new size is used at the next startPreview, when
        // the texture buffer is sized again.
        StreamConfigurationMap map = getStreamMap();
        Size[] sizes = map == null ? null : map.getOutputSizes(SurfaceTexture.class);
        if (sizes == null) {
            return;
        }
        Size best = null;
        for (Size size : sizes) {
            // Candidates are limited to 1920 pixels wide and to sizes that
            // Camera2Manager.matchesAspect accepts for the ratio; the one with the largest area
            // wins.
            if (size.getWidth() <= 1920 && Camera2Manager.matchesAspect(new VideoSize(size.getWidth(), size.getHeight()), ratio)
                    && (best == null || size.getWidth() * size.getHeight() > best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        if (best != null) {
            // If no size matches the ratio, the previous preview size stays.
            setPreviewSize(best.getWidth(), best.getHeight());
        }
    }

    @Override
    public void configureRecorder(MediaRecorder recorder) {
        // The recorder is rotated by the sensor orientation plus the display rotation, as worked
        // out in getVideoRotation.
        recorder.setOrientationHint(getVideoRotation());
    }

    /**
     * Takes the prepared recorder's input surface and makes a session feeding it with the preview
     * (a repeating record request). The callback gets null once frames flow, or the failure.
     */
    @Override
    public void prepareVideoRecorder(MediaRecorder recorder, boolean audio, int width, int height, int fps, ValueCallback<Exception> callback) {
        // The video size is stored even when the camera is not ready, so getVideoSize reflects the
        // last request.
        setVideoSize(width, height);
        // The record session reuses previewSurface, so it needs the photo preview to have been
        // started at least once.
        if (device == null || previewSurface == null) {
            callback.accept(new IllegalStateException("camera not ready"));
            return;
        }
        try {
            // MediaRecorder.getSurface throws IllegalStateException if the recorder was not
            // prepared, and that is passed to the callback.
            startRecordSession(recorder.getSurface(), fps, callback);
        } catch (IllegalStateException e) {
            callback.accept(e);
        }
    }

    /** A session feeding the preview and a second output (a recorder, or the slow shutter's renderer). */
    public void startRecordSession(Surface target, int fps, ValueCallback<Exception> callback) {
        try {
            // The target is stored first, so stopRecording can later see that the photo session
            // must be rebuilt.
            recorderSurface = target;
            // A device holds one session at a time, so the photo session is closed before the
            // record session is created.
            stopPreview();
            // The still reader stays in the session, so a photo can be taken while recording.
            List<Surface> outputs = new ArrayList<>(Arrays.asList(previewSurface, recorderSurface));
            if (jpegReader != null) {
                outputs.add(jpegReader.getSurface());
            }
            // Like startPreview, this is asynchronous; the callback reports the outcome only from
            // onConfigured or onConfigureFailed.
            device.createCaptureSession(outputs, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    captureSession = session;
                    try {
                        // TEMPLATE_RECORD targets both the preview and the recorder, so the frames
                        // on screen and in the recording come from the same request.
                        CaptureRequest.Builder builder = device.createCaptureRequest(android.hardware.camera2.CameraDevice.TEMPLATE_RECORD);
                        builder.addTarget(previewSurface);
                        builder.addTarget(recorderSurface);
                        applySettings(builder, false);
                        // Pinning the range to one value fixes the frame rate, for example fps 30
                        // gives [30, 30].
                        builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(fps, fps));
                        session.setRepeatingRequest(builder.build(), captureCallback, handler);
                        previewRunning = true;
                        // A null argument tells the caller that frames are flowing to the
                        // recorder.
                        callback.accept(null);
                    } catch (CameraAccessException | IllegalStateException e) {
                        callback.accept(e);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    // After a failed configuration there is no session at all, not even the
                    // preview, until startPreview runs again.
                    captureSession = null;
                    callback.accept(new IllegalStateException("record session not configured"));
                }
            }, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            callback.accept(e);
        }
    }

    @Override
    public boolean isRecordingPaused() {
        return false;
    }

    @Override
    public boolean isVideoSnapshotEnabled() {
        return false;
    }

    @Override
    public boolean isBurstRunning() {
        return false;
    }

    @Override
    public void resumeRecording() {
    }

    @Override
    public VideoSize getVideoSize() {
        return new VideoSize(captureWidth, captureHeight);
    }

    @Override
    public int getVideoRotation() {
        // Example: a sensor at 90 with display rotation 270 gives 360 % 360 = 0.
        return (getSensorRotation() + rotation) % 360;
    }

    @Override
    public void startRecording() {
        recording = true;
    }

    /** Back to the photo session once the recording ends. */
    @Override
    public void stopRecording() {
        recording = false;
        // The photo session is rebuilt only if a record session was set up, and it restores the
        // RAW output that the record session left out.
        if (recorderSurface != null) {
            recorderSurface = null;
            stopPreview();
            startPreview();
        }
    }

    @Override
    public void setOnReadyListener(BoolCallback callback, boolean enabled) {
        // Passing enabled = false removes any listener, so open results are not reported.
        readyListener = enabled ? callback : null;
    }

    @Override
    public boolean isFlashSupported() {
        Boolean flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        return flash != null && flash;
    }

    @Override
    public void setThumbnailSize(int width, int height) {
    }

    @Override
    public void setColorEffect(String effect) {
        colorEffect = effect;
    }

    @Override
    public void setWhiteBalance(String whiteBalance) {
        this.whiteBalance = whiteBalance;
        refreshPreview();
    }

    public boolean setWbTemperature(int kelvin) {
        wbTemperature = kelvin;
        whiteBalance = "manual";
        refreshPreview();
        return true;
    }

    @Override
    public void setExposureCompensation(int compensation) {
        exposureCompensation = compensation;
        refreshPreview();
    }

    @Override
    public void setFocusLock(boolean first, boolean second) {
        // Only the first argument is read; true locks focus at focusDistance, and false leaves the
        // current mode as it is.
        if (first) {
            focusMode = "focus_mode_locked";
        }
        refreshPreview();
    }

    @Override
    public void setFocusDistance(float distance) {
        focusDistance = distance;
        refreshPreview();
    }

    @Override
    public void setPreviewMirror(boolean enabled, int value) {
    }

    @Override
    public void setAudioMuted(boolean muted) {
    }

    @Override
    public boolean setAntiBanding(int mode) {
        return false;
    }

    @Override
    public String getFocusMode() {
        return focusMode;
    }

    @Override
    public String getColorEffect() {
        return colorEffect;
    }

    @Override
    public String getWhiteBalance() {
        return whiteBalance;
    }

    @Override
    public boolean setMeteringAreas(List<FaceRegion> regions) {
        // The areas replace any earlier ones and are mapped onto the sensor in applySettings on
        // the refreshed request.
        meteringAreas = regions;
        refreshPreview();
        return true;
    }

    @Override
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public long getRecordingDuration() {
        return 0L;
    }

    @Override
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    @Override
    public void setCaptureCallback(ConfigMarker marker) {
    }

    @Override
    public int getPreviewFormat() {
        return ImageFormat.PRIVATE;
    }

    @Override
    public boolean applyPreviewFormat(int format) {
        return format == ImageFormat.PRIVATE;
    }

    @Override
    public void setZoomIndex(int index) {
        zoomLevel = index;
    }

    @Override
    public int getZoomIndex() {
        return zoomLevel;
    }

    @Override
    public boolean isFocusLocked() {
        return "focus_mode_locked".equals(focusMode);
    }

    @Override
    public boolean isAutoExposureLocked() {
        return aeLocked;
    }

    @Override
    public boolean setAutoFocusMode(int mode) {
        // Any mode other than CONTROL_AF_MODE_AUTO gives continuous-picture focus.
        focusMode = mode == CameraMetadata.CONTROL_AF_MODE_AUTO ? "focus_mode_auto" : "focus_mode_continuous_picture";
        refreshPreview();
        return true;
    }

    @Override
    public void setPreviewAspectRatio(double aspectRatio) {
    }

    @Override
    public void runOnCameraThread(Runnable runnable) {
        // The runnable runs on the main-looper handler, the same thread that receives every camera
        // callback here.
        handler.post(runnable);
    }

    @Override
    public void setAutoFlash(boolean enabled, int value) {
        // The second argument is not read; the flag alone chooses between auto flash and off.
        setFlashMode(enabled ? "flash_auto" : "flash_off");
    }

    @Override
    public void setMeteringEnabled(boolean enabled) {
        // Disabling clears the areas without resending the preview, so the change reaches the
        // camera with the next request built by applySettings.
        if (!enabled) {
            meteringAreas = null;
        }
    }

    @Override
    public int getMaxFaces() {
        return 0;
    }

    /** Manual ISO on (with its value) or back to auto exposure. */
    @Override
    public void setManualIso(boolean manual, int iso) {
        // Switching back to auto keeps the last manual ISO, so it returns when manual exposure is
        // turned on again.
        manualIso = manual;
        if (manual) {
            this.iso = iso;
        }
        refreshPreview();
    }

    public boolean setIso(int iso) {
        this.iso = iso;
        // Setting a value also switches to manual exposure, so auto exposure stops using it.
        manualIso = true;
        refreshPreview();
        return true;
    }

    @Override
    public Facing getFacing() {
        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        if (facing == null) {
            return Facing.FACING_UNKNOWN;
        }
        // Any lens that is neither front nor back, an external camera for example, reports
        // FACING_EXTERNAL.
        return facing == CameraMetadata.LENS_FACING_FRONT ? Facing.FACING_FRONT
                : facing == CameraMetadata.LENS_FACING_BACK ? Facing.FACING_BACK : Facing.FACING_EXTERNAL;
    }

    @Override
    public void setToneMapping(ToneMapProfile mapping, float logStrength, float gamma) {
        toneMapProfile = mapping;
    }

    @Override
    public void setFaceDetectionEnabled(boolean faceDetection) {
    }

    @Override
    public ChoiceValue getColorEffectOption(String effect) {
        return null;
    }

    @Override
    public String getIsoMode() {
        // Returns the manual ISO as text, for example "800", or "auto" while auto exposure is on.
        return manualIso ? String.valueOf(iso) : "auto";
    }

    @Override
    public boolean hasCurrentIso() {
        return lastResult != null && lastResult.get(CaptureResult.SENSOR_SENSITIVITY) != null;
    }

    @Override
    public int getCurrentIso() {
        // Prefers the sensitivity the sensor last reported and falls back to the stored iso before
        // any result arrives.
        Integer value = lastResult == null ? null : lastResult.get(CaptureResult.SENSOR_SENSITIVITY);
        return value != null ? value : iso;
    }

    @Override
    public boolean hasExposureTime() {
        return lastResult != null && lastResult.get(CaptureResult.SENSOR_EXPOSURE_TIME) != null;
    }

    @Override
    public float getFocusDistance() {
        Float value = lastResult == null ? null : lastResult.get(CaptureResult.LENS_FOCUS_DISTANCE);
        return value != null ? value : focusDistance;
    }

    @Override
    public boolean isManualExposure() {
        return manualIso;
    }

    @Override
    public boolean usesFakeFlash() {
        return false;
    }

    @Override
    public boolean usesMultiImage() {
        // Only the EXPO burst type takes several images per shot.
        return burstType == BurstType.BURSTTYPE_EXPO;
    }

    @Override
    public boolean isFocusBracketing() {
        return false;
    }

    @Override
    public void stopFocusBracketing() {
        burstType = BurstType.BURSTTYPE_NONE;
    }
}
