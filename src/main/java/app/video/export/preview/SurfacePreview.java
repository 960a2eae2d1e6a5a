/*
 * SurfaceView that shows the camera preview, rendered through a LUT filter on its own GL thread.
 * When the surface is created it starts a GlThread and, on that thread, creates and binds a window
 * EGL surface, builds the texture, SurfaceTexture and render passes, then queues
 * host.onSurfaceReady. The camera writes into the SurfaceTexture given by setPreviewDisplay, and
 * each new frame posts drawPreview to the render thread, which crops to the view's aspect, rotates
 * for the display, filters, draws and swaps. When the surface is destroyed, cleanup is queued on
 * that thread, the thread is quit and the host's preview is disabled. Touch events drive the
 * host's overlay, zoom, focus, metering and shutter.
 */
package app.video.export.preview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaRecorder;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.camera.CameraDevice;
import app.camera.settings.CameraSettings;
import app.device.CropUtil;
import app.device.ThreadUtil;
import app.filter.EglCore;
import app.filter.GlThread;
import app.filter.ShaderUtil;
import app.filter.TransformState;
import app.filter.frame.FrameContext;
import app.filter.frame.TextureFrame;
import app.filter.gl.OesDrawer;
import app.filter.gl.ShaderPass;
import app.filter.stage.LutFilter;
import app.media.recorder.CameraController;
import app.media.recorder.RemoveOverlayTask;

import java.util.ArrayList;

public class SurfacePreview extends SurfaceView implements PreviewHost {

    /**
     * Taken from the render thread in surfaceCreated and cleared by release; attachSurface does
     * nothing while it is null.
     */
    public EglCore renderEnv;
    public EGLSurface eglSurface;
    public GlThread renderThread;
    public SurfaceTexture surfaceTexture;
    /**
     * -1 means no texture; initGlResources creates one and release deletes it.
     */
    public int textureId = -1;
    /**
     * When set, applyPendingFilter starts the filter once and clears it.
     */
    public boolean swapPending = false;

    public FrameContext renderer;
    public OesDrawer drawer;
    public ShaderPass outputDrawer;
    public LutFilter filter;

    public final TransformState transform = new TransformState();

    /**
     * While true, drawPreview clears the surface to black instead of drawing the camera frame.
     */
    public boolean drawSwitching = false;
    public final CameraController host;
    public final int[] location = new int[2];

    /**
     * Runs on the render thread, queued from surfaceDestroyed. Each step checks for null or -1,
     * and renderEnv is cleared last, so attachSurface stays idle until surfaceCreated assigns it
     * again.
     */
    public void release() {
        if (this.eglSurface != null) {
            this.renderEnv.unbind();
            EGL14.eglDestroySurface(this.renderEnv.display, this.eglSurface);
            this.eglSurface = null;
        }
        if (this.textureId != -1) {
            ShaderUtil.deleteTexture(this.textureId);
            this.textureId = -1;
        }
        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }
        if (this.drawer != null) {
            this.drawer.release();
            this.drawer = null;
        }
        if (this.filter != null) {
            this.filter.release();
            this.filter = null;
        }
        if (this.outputDrawer != null) {
            this.outputDrawer.release();
            this.outputDrawer = null;
        }
        if (this.renderer != null) {
            this.renderer.stop();
            this.renderer = null;
        }
        this.renderEnv = null;
    }

    public void flushFilter() {
        if (this.filter != null) {
            this.filter.stop();
        }
    }

    public SurfacePreview(Context context, CameraController cameraController) {
        super(context);

        this.host = cameraController;

        getHolder().addCallback(new SurfaceHolder.Callback() {
            // Runs on the render thread. The window EGL surface is created only once; if creation
            // throws, the trace is printed and neither GL setup nor the host notification happens.
            public void attachSurface(SurfaceHolder surfaceHolder, CameraController cameraController) {
                if (SurfacePreview.this.renderEnv == null) {
                    return;
                }
                if (SurfacePreview.this.eglSurface == null) {
                    try {
                        SurfacePreview.this.eglSurface = SurfacePreview.this.renderEnv.createWindowSurface(surfaceHolder.getSurface());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    SurfacePreview.this.renderEnv.makeCurrent(SurfacePreview.this.eglSurface);
                }

                // Runs after makeCurrent so GL objects are created with the new surface bound.
                SurfacePreview.initGlResources(SurfacePreview.this);

                // onSurfaceReady is queued through ThreadUtil with zero delay instead of being
                // called on the render thread.
                ThreadUtil.postDelayed(cameraController::onSurfaceReady, 0L);
            }

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // An existing render thread is reused; a new one is created only after a destroy
                // has set it to null.
                if (SurfacePreview.this.renderThread == null) {
                    SurfacePreview.this.renderThread = new GlThread("Preview Render", null, 0);
                }
                // renderEnv is set here, before the post, so attachSurface finds it non-null.
                SurfacePreview.this.renderEnv = SurfacePreview.this.renderThread.egl;
                SurfacePreview.this.renderThread.runOnThread(() -> attachSurface(surfaceHolder, host));
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                if (SurfacePreview.this.renderThread != null) {
                    // Cleanup is queued before quit, and the field is nulled so onFrameAvailable
                    // stops posting draws.
                    SurfacePreview.this.renderThread.runOnThread(SurfacePreview.this::release);
                    SurfacePreview.this.renderThread.quit();
                    SurfacePreview.this.renderThread = null;
                }
                CameraController cameraController = host;
                cameraController.surfaceAttached = false;
                cameraController.setPreviewEnabled(false, null);
            }
        });
    }

    /**
     * Creates only the members that are still null, so repeated calls keep existing objects. Each
     * frame from the new SurfaceTexture is forwarded to onFrameAvailable.
     */
    public static void initGlResources(SurfacePreview surfacePreview) {
        if (surfacePreview.textureId == -1) {
            surfacePreview.textureId = ShaderUtil.createTexture();
        }
        if (surfacePreview.surfaceTexture == null) {
            surfacePreview.surfaceTexture = new SurfaceTexture(surfacePreview.textureId);
            surfacePreview.surfaceTexture.setOnFrameAvailableListener(paramSurfaceTexture -> surfacePreview.onFrameAvailable(paramSurfaceTexture));
        }
        if (surfacePreview.renderer == null) {
            surfacePreview.renderer = new FrameContext();
        }
        if (surfacePreview.drawer == null) {
            surfacePreview.drawer = new OesDrawer();
        }
        if (surfacePreview.filter == null) {
            surfacePreview.filter = new LutFilter(surfacePreview.renderer);
        }
        if (surfacePreview.outputDrawer == null) {
            surfacePreview.outputDrawer = new ShaderPass();
        }
    }

    @Override
    public void setPreviewDisplay(CameraDevice cameraDevice) {
        try {
            // surfaceTexture is still null if this runs before initGlResources has run on the
            // render thread; any exception is printed and swallowed.
            cameraDevice.setPreviewTexture(this.surfaceTexture);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVideoRecorder(MediaRecorder mediaRecorder) {
    }

    @Override
    public SurfacePreview getView() {
        return this;
    }

    /**
     * Returns null when there is no host. Preview width and height are swapped when the display
     * rotation is 90 or 270 so they follow the view's orientation, then cropped to the view's
     * width/height ratio. For example, a 1920x1080 preview at rotation 90 becomes 1080x1920, and a
     * 1080x1920 view gives a ratio of 0.5625. The layout matches the export coordinates:
     * (left,bottom), (right,bottom), (left,top), (right,top).
     */
    private float[] getCoords() {
        CameraController cameraController = this.host;
        if (cameraController == null) {
            return null;
        }
        CameraDevice.VideoSize previewSize = cameraController.getPreviewSize();
        int width = previewSize.width;
        int height = previewSize.height;
        if (this.host.getDisplayRotation() % 180 != 0) {
            width = previewSize.height;
            height = previewSize.width;
        }
        // The float cast keeps the view's width/height ratio from being truncated by integer
        // division.
        Rect cropRect = CropUtil.cropRect(width, height, (float) getWidth() / getHeight());
        return new float[]{(float) cropRect.left / width, (float) cropRect.bottom / height, (float) cropRect.right / width, (float) cropRect.bottom / height, (float) cropRect.left / width, (float) cropRect.top / height, (float) cropRect.right / width, (float) cropRect.top / height};
    }

    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Frames that arrive after the surface is destroyed are ignored, because renderThread is
        // null by then.
        if (this.renderThread != null) {
            this.renderThread.runOnThread(this::drawPreview);
        }
    }

    public final void drawPreview() {
        // Skips drawing until initGlResources has built the texture and SurfaceTexture, or after
        // release has cleared them.
        if (this.textureId == -1 || this.surfaceTexture == null) {
            return;
        }
        // The image is latched even while switching, so the newest frame is taken from the
        // SurfaceTexture whether or not it is drawn.
        this.surfaceTexture.updateTexImage();
        if (this.drawSwitching) {
            // Clear to opaque black while the camera is switching
            float[] color = ShaderUtil.clearColor;
            // Writes into the shared ShaderUtil.clearColor array, so that array holds opaque black
            // afterwards.
            color[0] = 0.0f;
            color[1] = 0.0f;
            color[2] = 0.0f;
            color[3] = 1.0f;
            GLES20.glClearColor(color[0], color[1], color[2], color[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else {
            int width = getWidth();
            int height = getHeight();
            this.transform.update(this.surfaceTexture);
            if (this.host != null) {
                // Rotates by the negative display rotation, in degrees, on top of the
                // SurfaceTexture's own transform.
                this.transform.rotate((float) (-this.host.getDisplayRotation()));
            }
            // Unlike the export path, the viewport and pooled frames use the full view size;
            // cropping comes only from getCoords.
            GLES20.glViewport(0, 0, width, height);
            TextureFrame inputFrame = this.renderer.acquireFrame(width, height);
            this.renderer.bindFrame(inputFrame);
            this.drawer.setTexCoords(getCoords());
            this.drawer.setTransform(this.transform.matrix);
            this.drawer.setTexture(this.textureId);
            this.renderer.flush();

            // Set on every frame from the host: the filter pauses while the preview is not active.
            this.filter.paused = this.host != null && !this.host.isPreviewActive();
            TextureFrame filteredFrame = this.filter.process(inputFrame, width, height);

            this.renderer.releaseFrame(inputFrame);

            this.outputDrawer.drawTexture(filteredFrame.textureId);

            this.renderer.releaseFrame(filteredFrame);
        }
        EGL14.eglSwapBuffers(this.renderEnv.display, this.eglSurface);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        this.host.measureView(this.location, widthSpec, heightSpec);
        super.onMeasure(this.location[0], this.location[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        CameraController cameraController = this.host;
        // Every touch event clears all pending messages on the host's handler and posts
        // RemoveOverlayTask to the UI thread.
        cameraController.handler.removeCallbacksAndMessages(null);
        cameraController.cameraInterface.activity.runOnUiThread(new RemoveOverlayTask(cameraController));
        // The metering and focus steps below run only when touch is free.
        boolean touchLocked = cameraController.touchLocked;
        // Events consumed by the gesture detector skip the scale detector and all focus logic.
        if (cameraController.gestureDetector.onTouchEvent(motionEvent)) {
            return true;
        }
        cameraController.scaleDetector.onTouchEvent(motionEvent);
        if (cameraController.cameraDevice == null) {
            // Lifting a finger with no camera reopens it, but only from the closed state.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && cameraController.openState == CameraController.OpenState.CAMERAOPENSTATE_CLOSED) {
                cameraController.reopenCamera();
            }
            return true;
        }
        // Any multi-pointer event marks the touch as moved, so the later lift does not count as a
        // tap.
        if (motionEvent.getPointerCount() != 1) {
            cameraController.touchMoved = true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Releasing a held touch only records the lift time; PreviewView uses it to change the
            // overlay state after 2 s.
            if (cameraController.touchHeld) {
                cameraController.touchHeld = false;
                cameraController.lastTouchUpTime = System.currentTimeMillis();
            } else if (!cameraController.touchMoved) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                float slop = 31.0f * cameraController.getResources().getDisplayMetrics().density;
                // A tap counts only if the finger stayed within 31dp of where it went down
                if (!(((x - cameraController.touchDownX) * (x - cameraController.touchDownX)) + ((y - cameraController.touchDownY) * (y - cameraController.touchDownY)) > (0.5f + slop) * (0.5f + slop))) {
                    cameraController.setZoomOffset(0.0f);
                    // Focus runs if a focus is already in progress or the host is not busy;
                    // auto-focus is cancelled first only when none is in progress.
                    if (cameraController.focusInProgress || !cameraController.isBusy()) {
                        if (!cameraController.focusInProgress) {
                            cameraController.cancelAutoFocus();
                        }
                        cameraController.focusNow();
                        boolean touchShoots = CameraSettings.getInstance().getCapture() == 2;
                        // Metering is set only with a running preview, metering enabled, touch not
                        // locked and capture mode not 2.
                        if (cameraController.cameraDevice != null && !cameraController.meteringDisabled && !touchLocked && !touchShoots && cameraController.cameraDevice.isPreviewRunning()) {
                            cameraController.focusAreaSet = false;
                            float[] point = new float[2];
                            point[0] = motionEvent.getX();
                            point[1] = motionEvent.getY();
                            if (cameraController.cameraDevice != null) {
                                cameraController.updateMatrices();
                                // The tap point is mapped from view pixels through the inverse of
                                // the preview matrix, which is recomputed first.
                                cameraController.previewMatrix.invert(cameraController.inverseMatrix);
                            }
                            cameraController.inverseMatrix.mapPoints(point);
                            float focusX = point[0];
                            float focusY = point[1];
                            Rect rect = new Rect();
                            // A 100-unit box is centred on the mapped point. At an edge it is
                            // shifted, not shrunk: a point at x = -980 gives left -1030, which
                            // becomes -1000 to -900.
                            rect.left = ((int) focusX) - 50;
                            rect.right = ((int) focusX) + 50;
                            rect.top = ((int) focusY) - 50;
                            rect.bottom = ((int) focusY) + 50;
                            if (rect.left < -1000) {
                                rect.left = -1000;
                                rect.right = -900;
                            } else if (rect.right > 1000) {
                                rect.right = 1000;
                                rect.left = 900;
                            }
                            if (rect.top < -1000) {
                                rect.top = -1000;
                                rect.bottom = -900;
                            } else if (rect.bottom > 1000) {
                                rect.bottom = 1000;
                                rect.top = 900;
                            }
                            ArrayList<CameraDevice.FaceRegion> regions = new ArrayList<>();
                            // One region with weight 1000; focusAreaSet and the stored focus point
                            // change only if the camera accepts it.
                            regions.add(new CameraDevice.FaceRegion(rect, 1000));
                            if (cameraController.cameraDevice.setMeteringAreas(regions)) {
                                cameraController.focusAreaSet = true;
                                cameraController.focusX = focusX;
                                cameraController.focusY = focusY;
                            }
                        }
                        // In capture mode 2 (touch to shoot) the tap presses the shutter instead of
                        // calling applyTapFocus, unless a focus is already in progress.
                        if (!cameraController.focusInProgress && !touchLocked && touchShoots) {
                            cameraController.cameraInterface.activity.onShutterClick(false);
                        } else if (!touchLocked) {
                            cameraController.applyTapFocus(false, true);
                        }
                    }
                }
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // A fresh single-finger press resets the moved flag and records the start point for
            // the tap distance test.
            if (motionEvent.getPointerCount() == 1) {
                cameraController.touchMoved = false;
                cameraController.touchDownX = motionEvent.getX();
                cameraController.touchDownY = motionEvent.getY();
            }
        }
        return true;
    }

    public void applyPendingFilter() {
        // Consumes the pending flag, so the filter is started at most once per set.
        if (this.filter != null && this.swapPending) {
            this.swapPending = false;
            this.filter.start();
        }
    }

    public void setDrawSwitching(boolean drawSwitching) {
        this.drawSwitching = drawSwitching;
    }
}
