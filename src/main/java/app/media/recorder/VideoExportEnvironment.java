/*
 * Renders camera frames for export on a dedicated GL thread. configure tears down any previous
 * setup, computes the crop from the params, creates a SurfaceTexture on a new OES texture and
 * hands the matching Surface to the caller, so a producer can write frames into it. Output goes
 * either to a given window Surface or to an offscreen EGL surface of the cropped size. Each
 * drawFrame latches the newest image, rotates and crops it into a pooled frame, runs the LUT
 * filter, draws the result and swaps buffers; when mirrored it can also read one filtered frame
 * back as a Bitmap for captureCallback. start quits the GL thread and turns scheduleDraw into a
 * no-op.
 */
package app.media.recorder;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import app.camera.settings.CameraSettings;
import app.device.CropUtil;
import app.filter.GlThread;
import app.filter.ShaderUtil;
import app.filter.TransformState;
import app.filter.frame.FrameContext;
import app.filter.frame.TextureFrame;
import app.filter.gl.CopyPass;
import app.filter.gl.OesDrawer;
import app.filter.gl.ShaderPass;
import app.filter.stage.LutFilter;
import app.ui.common.ValueCallback;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VideoExportEnvironment {
    public ValueCallback<Bitmap> captureCallback;
    public boolean exportStarted = false;
    public int frameHeight;
    public int frameWidth;
    /**
     * All GL work posted by scheduleDraw and start runs on this thread, which also supplies the
     * EGL context.
     */
    public final GlThread glThread = new GlThread("CameraVideoExportEnv", null, 0);
    public boolean captureRequested = false;
    public ShaderPass outputDrawer;
    public ExportParams params;
    public FrameContext renderer;
    public CopyPass secondaryOutputDrawer;
    /**
     * Eight normalized texture coordinates for the crop, filled by computeTexCoords.
     */
    public float[] texCoords;
    /**
     * -1 means no texture is allocated; configure creates one and release deletes it and resets
     * this to -1.
     */
    public int textureId = -1;
    public SurfaceTexture surfaceTexture;
    public EGLSurface eglSurface;

    public boolean mirrored;
    public int width;
    public Surface surface;
    public OesDrawer drawer;
    public LutFilter filter;

    public float scale;
    public boolean upsideDown;

    public int height;
    public final TransformState transform = new TransformState();

    /**
     * Builds only the members that are still null, so a call after a partial setup keeps what
     * already exists. The filter is created with its second argument true and, when mirrored, is
     * marked pending with the slow-shutter pass mode; this is why configure assigns mirrored
     * before calling this.
     */
    public final void ensureRenderObjects() {
        if (this.renderer == null) {
            this.renderer = new FrameContext();
        }
        if (this.drawer == null) {
            this.drawer = new OesDrawer();
        }
        if (this.filter == null) {
            this.filter = new LutFilter(this.renderer, true);
            if (this.mirrored) {
                this.filter.pending = true;
                this.filter.passMode = CameraSettings.getInstance().getSlowShutterMode();
            }
        }
        if (this.outputDrawer == null) {
            this.outputDrawer = new ShaderPass();
        }
        if (this.secondaryOutputDrawer == null) {
            this.secondaryOutputDrawer = new CopyPass();
        }
    }

    /**
     * Turns the crop rect into texture space and stores the crop size as the frame size used for
     * the viewport and the offscreen surface. Pairs are (left,bottom), (right,bottom), (left,top),
     * (right,top), each divided by the full width or height. For example, a 240,0–1680,1080 crop
     * of a 1920x1080 frame gives 0.125,1, 0.875,1, 0.125,0, 0.875,0 and a 1440x1080 frame.
     */
    public final void computeTexCoords() {
        Rect cropRect = CropUtil.cropRect(this.width, this.height, this.scale);
        this.frameWidth = cropRect.width();
        this.frameHeight = cropRect.height();
        this.texCoords = new float[
                8];
        this.texCoords[0] = ((float) cropRect.left) / ((float) this.width);
        this.texCoords[1] = ((float) cropRect.bottom) / ((float) this.height);
        this.texCoords[2] = ((float) cropRect.right) / ((float) this.width);
        this.texCoords[3] = ((float) cropRect.bottom) / ((float) this.height);
        this.texCoords[4] = ((float) cropRect.left) / ((float) this.width);
        this.texCoords[5] = ((float) cropRect.top) / ((float) this.height);
        this.texCoords[6] = ((float) cropRect.right) / ((float) this.width);
        this.texCoords[7] = ((float) cropRect.top) / ((float) this.height);
    }

    /**
     * Draws on the calling thread, unlike scheduleDraw, which posts to the GL thread.
     */
    public void renderFrame() {
        drawFrame();
    }

    /**
     * Order matters: release clears old state first; width, height and scale must be set before
     * computeTexCoords; mirrored must be set before ensureRenderObjects reads it; and the EGL
     * surface is made current before the render objects are built and before frames can arrive.
     */
    public void configure(ExportParams params, Surface surface, ValueCallback callback) {
        release();

        this.params = params;
        this.width = params.width;
        this.height = params.height;
        this.scale = params.scale;

        computeTexCoords();

        this.mirrored = params.mirrored;
        this.upsideDown = params.upsideDown;

        // Capture is only offered in mirrored mode, so any callback is cleared otherwise.
        if (!this.mirrored) {
            this.captureCallback = null;
        }

        if (this.textureId == -1) {
            this.textureId = ShaderUtil.createTexture();
        }

        // The SurfaceTexture is fed at the full width x height set below, while output is drawn at
        // the cropped frame size.
        this.surfaceTexture = new SurfaceTexture(this.textureId);
        this.surface = new Surface(this.surfaceTexture);

        // With no target Surface, rendering goes to an offscreen surface sized to the crop.
        if (surface == null) {
            this.eglSurface = this.glThread.egl.createOffscreenSurface(this.frameWidth, this.frameHeight);
        } else {
            this.eglSurface = this.glThread.egl.createWindowSurface(surface);
        }

        this.glThread.egl.makeCurrent(this.eglSurface);

        ensureRenderObjects();

        this.surfaceTexture.setDefaultBufferSize(this.width, this.height);
        // Frame-available events for this texture go to a FrameListener bound to this environment.
        this.surfaceTexture.setOnFrameAvailableListener(new FrameListener(this));

        if (callback != null) {
            // The callback receives the input Surface that frames should be written into.
            callback.accept(this.surface);
        }
    }

    public void setCaptureCallback(ValueCallback callback) {
        this.captureCallback = callback;
    }

    /**
     * The first call queues release on the GL thread; every call sets exportStarted, which stops
     * scheduleDraw, and asks the thread to quit.
     */
    public void start() {
        if (!this.exportStarted) {
            this.glThread.runOnThread(this::release);
        }
        this.exportStarted = true;
        this.glThread.quit();
    }

    /**
     * Every step checks for null or -1, so a repeated call skips what is already gone. The EGL
     * surface is unbound before it is destroyed, and the renderer is stopped last, after the
     * passes built on it are released.
     */
    public final void release() {
        this.mirrored = false;
        this.captureRequested = false;
        this.captureCallback = null;
        if (this.eglSurface != null) {
            this.glThread.egl.unbind();
            EGL14.eglDestroySurface(this.glThread.egl.display, this.eglSurface);
            this.eglSurface = null;
        }
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }
        if (this.textureId != -1) {
            ShaderUtil.deleteTexture(this.textureId);
            this.textureId = -1;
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
        if (this.secondaryOutputDrawer != null) {
            this.secondaryOutputDrawer.release();
            this.secondaryOutputDrawer = null;
        }
        if (this.renderer != null) {
            this.renderer.stop();
            this.renderer = null;
        }
    }

    /**
     * Does nothing until configure has created the SurfaceTexture. Both branches rotate by 90
     * degrees when upsideDown and 270 otherwise, draw the OES texture through texCoords into a
     * pooled frame, filter it, draw the filtered texture to the current EGL surface and return
     * both frames to the pool before swapping.
     */
    public final void drawFrame() {
        if (this.surfaceTexture == null) {
            return;
        }
        // Latches the newest camera image into the OES texture; the transform is then read from
        // the same SurfaceTexture.
        this.surfaceTexture.updateTexImage();
        this.transform.update(this.surfaceTexture);
        GLES20.glViewport(0, 0, this.frameWidth, this.frameHeight);
        TextureFrame inputFrame;
        if (this.mirrored) {
            if (this.upsideDown) {
                this.transform.rotate(90.0F);
            } else {
                this.transform.rotate(270.0F);
            }
            inputFrame = this.renderer.acquireFrame(this.frameWidth, this.frameHeight);
            this.renderer.bindFrame(inputFrame);
            this.drawer.setTexCoords(this.texCoords);
            // Net result: flip is true only when upsideDown is false. With upsideDown true and
            // mirror-front off, the first value is !(false) = true and the toggle below turns it
            // to false; with mirror-front on, it starts false.
            boolean flip = !(this.upsideDown && CameraSettings.getInstance().isMirrorFront());
            if (this.upsideDown && !CameraSettings.getInstance().isMirrorFront()) {
                flip = !flip;
            }
            if (flip) {
                this.drawer.setFlip(ShaderUtil.FLIP_MODE_1);
            }
            this.drawer.setTransform(this.transform.matrix);
            this.drawer.setTexture(this.textureId);
            this.renderer.flush();

            TextureFrame filteredFrame = this.filter.process(inputFrame, this.frameWidth, this.frameHeight);

            // The input frame is no longer needed once filtered; the filtered frame stays alive
            // until after the output draw.
            this.renderer.releaseFrame(inputFrame);

            if (this.captureRequested && this.captureCallback != null) {
                // Cleared before reading, so one request yields exactly one Bitmap.
                this.captureRequested = false;
                // Read the filtered frame back into a bitmap through a temporary framebuffer
                int[] framebuffer = new int[1];
                GLES20.glGenFramebuffers(1, framebuffer, 0);
                int[] previousFramebuffer = new int[1];
                // The current framebuffer binding is saved so it can be restored once the
                // temporary one is gone.
                GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousFramebuffer, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, filteredFrame.textureId, 0);
                Bitmap bitmap = Bitmap.createBitmap(this.frameWidth, this.frameHeight, Bitmap.Config.ARGB_8888);
                // Four bytes per pixel to match the GL_RGBA / GL_UNSIGNED_BYTE read and the
                // ARGB_8888 bitmap; e.g. 1440x1080 needs 6,220,800 bytes.
                ByteBuffer pixels = ByteBuffer.allocateDirect(this.frameWidth * this.frameHeight * 4).order(ByteOrder.nativeOrder());
                GLES20.glReadPixels(0, 0, this.frameWidth, this.frameHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
                bitmap.copyPixelsFromBuffer(pixels);
                // The texture is detached and the old binding restored before the temporary
                // framebuffer is deleted.
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFramebuffer[0]);
                GLES20.glDeleteFramebuffers(1, framebuffer, 0);
                this.captureCallback.accept(bitmap);
                this.filter.stop();
            }
            this.outputDrawer.drawTexture(filteredFrame.textureId);

            this.renderer.releaseFrame(filteredFrame);
        } else {
            if (this.upsideDown) {
                this.transform.rotate(90.0F);
            } else {
                this.transform.rotate(270.0F);
            }
            inputFrame = this.renderer.acquireFrame(this.frameWidth, this.frameHeight);
            this.renderer.bindFrame(inputFrame);
            this.drawer.setTexCoords(this.texCoords);
            if (this.upsideDown) {
                this.drawer.setFlip(ShaderUtil.FLIP_MODE_1);
            }
            this.drawer.setTransform(this.transform.matrix);
            this.drawer.setTexture(this.textureId);
            this.renderer.flush();
            // Extra pass only for upsideDown with mirror-front on: the frame is copied into a
            // second pooled frame with a flip chosen by rotation, mode 2 for 0 or 180 and mode 1
            // otherwise, and that copy is filtered instead.
            if (this.upsideDown && CameraSettings.getInstance().isMirrorFront()) {
                TextureFrame mirroredFrame = this.renderer.acquireFrame(this.frameWidth, this.frameHeight);
                this.renderer.bindFrame(mirroredFrame);
                if (this.params.rotation == 0 || this.params.rotation == 180) {
                    this.secondaryOutputDrawer.setFlip(ShaderUtil.FLIP_MODE_2);
                } else {
                    this.secondaryOutputDrawer.setFlip(ShaderUtil.FLIP_MODE_1);
                }
                this.secondaryOutputDrawer.setTexture(inputFrame.textureId);
                this.renderer.flush();
                // The pre-flip frame is returned to the pool as soon as the copy is flushed.
                this.renderer.releaseFrame(inputFrame);

                inputFrame = mirroredFrame;
            }
            TextureFrame filteredFrame = this.filter.process(inputFrame, this.frameWidth, this.frameHeight);

            this.renderer.releaseFrame(inputFrame);

            this.outputDrawer.drawTexture(filteredFrame.textureId);

            this.renderer.releaseFrame(filteredFrame);
        }
        EGL14.eglSwapBuffers(this.glThread.egl.display, this.eglSurface);
    }

    /**
     * Once start has run, draws are no longer posted; otherwise drawFrame runs on the GL thread
     * that owns the context.
     */
    public final void scheduleDraw() {
        if (this.exportStarted) {
            return;
        }
        this.glThread.runOnThread(this::drawFrame);
    }
}
