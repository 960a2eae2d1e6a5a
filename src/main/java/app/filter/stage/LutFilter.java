/*
 * Per-frame stage that applies the selected filter's lookup-table texture and then optionally
 * passes the result through a slow-shutter effect group. start and stop only set flags; process
 * builds the GL programs lazily, loads or reloads the table image, renders it, and chains the
 * effect chosen by passMode. Frames are acquired and released through the shared context, so each
 * stage releases the frame it consumed. release frees the table texture and all three program
 * groups, which process will recreate on its next call.
 */
package app.filter.stage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.prilaren.procamera.bean.Filter;

import app.camera.settings.CameraSettings;
import app.camera.settings.FilterManager;
import app.common.util.CameraUtils;
import app.filter.ShaderUtil;
import app.filter.frame.FrameContext;
import app.filter.frame.TextureFrame;
import app.core.camera.filter.gpu.ColorPass;
import app.core.camera.filter.gpu.LutProgram;
import app.filter.gl.ShaderPass;
import app.filter.gpu.blend.BlendProgram;
import app.filter.gpu.presearch.CoverLightProgram;
import app.filter.gpu.presearch.LightPaintingProgram;
import app.filter.gpu.presearch.LpClearProgram;
import app.core.camera.filter.stage.effect.shutter.BlendPassGroup;
import app.core.camera.filter.stage.effect.shutter.LightPassGroup;

public class LutFilter extends FilterNode {

    /**
     * When true, the table is loaded from the file as-is and only once, while no texture exists
     * yet.
     */
    public final boolean previewMode;
    /**
     * GL texture id of the loaded table; -1 means none is loaded, so the table pass is skipped.
     */
    public int lutTexture = -1;
    public LutProgram lutProgram;
    public LightPassGroup lightPass;
    public BlendPassGroup blendPass;
    public Filter currentFilter;
    /**
     * While true, the table stage is skipped, but the effect pass still runs.
     */
    public boolean paused = false;

    // 0 runs the light painting passes, 1 the blend passes
    public int passMode = -1;

    /**
     * Set by start so that the next process call prepares and arms the chosen effect group.
     */
    public boolean pending = false;

    public LutFilter(FrameContext context) {
        super(context);
        previewMode = false;
    }

    public LutFilter(FrameContext context, boolean previewMode) {
        super(context);
        this.previewMode = previewMode;
    }

    /**
     * Reads the shutter mode now, but GL objects are only created later inside process.
     */
    public void start() {
        pending = true;
        passMode = CameraSettings.getInstance().getSlowShutterMode();
    }

    /**
     * The light group is only flagged as stopping, while the blend group is also marked not
     * running right away. Resetting passMode to -1 stops process from chaining either group.
     */
    public void stop() {
        pending = false;
        if (passMode == 0) {
            if (lightPass != null) {
                lightPass.stopping = true;
            }
        } else if (passMode == 1) {
            if (blendPass != null) {
                blendPass.stopping = true;
                blendPass.running = false;
            }
        }
        passMode = -1;
    }

    @Override
    public TextureFrame process(TextureFrame input, int width, int height) {
        // Locks the input so it stays valid while the stages run. The later releaseFrame calls
        // hand it back when a new frame replaces it.
        input.lock();
        TextureFrame output = input;

        // All three are created on first use, so they are built in the rendering call.
        if (lutProgram == null) {
            lutProgram = new LutProgram();
        }
        if (lightPass == null) {
            lightPass = new LightPassGroup(context);
        }
        if (blendPass == null) {
            blendPass = new BlendPassGroup(context);
        }

        if (pending) {
            if (passMode == 0) {
                // The initialized flag builds each group's programs only once. Every start still
                // resets running, firstFrame and stopping.
                if (!lightPass.initialized) {
                    lightPass.lightPaintingProgram = new LightPaintingProgram();
                    lightPass.programs.add(lightPass.lightPaintingProgram);
                    lightPass.coverLightProgram = new CoverLightProgram();
                    lightPass.programs.add(lightPass.coverLightProgram);
                    // Mode 1 has no case in BlendProgram, so this uses the normal blend shader.
                    lightPass.blendProgram = new BlendProgram(1);
                    lightPass.programs.add(lightPass.blendProgram);
                    lightPass.lpClearProgram = new LpClearProgram();
                    lightPass.programs.add(lightPass.lpClearProgram);
                    lightPass.colorPass = new ColorPass();
                    lightPass.programs.add(lightPass.colorPass);
                    lightPass.initialized = true;
                }
                lightPass.running = true;
                lightPass.firstFrame = true;
                lightPass.stopping = false;
            } else if (passMode == 1) {
                if (!blendPass.initialized) {
                    blendPass.blendProgram = new BlendProgram(1);
                    blendPass.programs.add(blendPass.blendProgram);
                    blendPass.shaderPass = new ShaderPass();
                    blendPass.programs.add(blendPass.shaderPass);
                    blendPass.initialized = true;
                }
                blendPass.running = true;
                blendPass.stopping = false;
                blendPass.firstFrame = true;
            }
            pending = false;
        }

        if (!paused) {
            if (previewMode) {
                // Later filter changes do not replace an existing texture in this branch.
                if (lutTexture == -1) {
                    Filter selectedFilter = FilterManager.getInstance().selectedFilter;
                    if (selectedFilter != null && selectedFilter.updateDownloadState()) {
                        lutTexture = ShaderUtil.uploadBitmap(BitmapFactory.decodeFile(selectedFilter.getLutPath()), -1, true);
                    }
                }
            } else {
                Filter selectedFilter = FilterManager.getInstance().selectedFilter;
                if (selectedFilter != null && selectedFilter.updateDownloadState()) {
                    // Reloads when there is no texture yet, when the filtersLoaded flag is raised,
                    // or when the selected filter's name differs from the current one. The flag is
                    // cleared right away so it triggers a single reload.
                    if (lutTexture == -1 || FilterManager.getInstance().filtersLoaded
                            || !selectedFilter.name.equals(currentFilter.name)) {
                        FilterManager.getInstance().filtersLoaded = false;
                        String path = selectedFilter.getLutPath();

                        int rotatedDegree = 0;
                        // A bounds-only decode reads the image size without loading the pixels.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        options.inJustDecodeBounds = false;
                        int outWidth = options.outWidth;
                        int outHeight = options.outHeight;
                        try {
                            // EXIF orientation of the LUT image
                            int orientation = new androidx.exifinterface.media.ExifInterface(path).getAttributeInt("Orientation", 1);
                            // Orientation 6 gives 90°, 3 gives 180° and 8 gives 270°. Any other
                            // value, or a failed read, leaves 0°.
                            switch (orientation) {
                                case 6:
                                    rotatedDegree = 90;
                                    break;
                                case 3:
                                    rotatedDegree = 180;
                                    break;
                                case 8:
                                    rotatedDegree = 270;
                                    break;
                            }
                        } catch (Throwable t) {
                            // no orientation: keep the image unrotated
                        }

                        // A 90° or 270° turn swaps the sides. For example, a 512×256 file with
                        // orientation 6 is treated as 256×512.
                        boolean rotate = rotatedDegree % 180 != 0;
                        if (rotate) {
                            int t = outWidth;
                            outWidth = outHeight;
                            outHeight = t;
                            options.outWidth = outWidth;
                            options.outHeight = outHeight;
                        }
                        // The sample size is the longer side divided by the limit and rounded,
                        // with 1 as the floor.
                        int sampleSize;
                        if (outWidth >= outHeight && outWidth > (float) Integer.MAX_VALUE) {
                            sampleSize = Math.round((float) outWidth / (float) Integer.MAX_VALUE);
                        } else if (outWidth < outHeight && outHeight > (float) Integer.MAX_VALUE) {
                            sampleSize = Math.round((float) outHeight / (float) Integer.MAX_VALUE);
                        } else {
                            sampleSize = 1;
                        }
                        if (sampleSize <= 0) {
                            sampleSize = 1;
                        }
                        options.inSampleSize = sampleSize;

                        Bitmap bmp = CameraUtils.decodeRotatedBitmap(path, options, rotatedDegree);
                        if (bmp != null) {
                            // Scales by the inverse of the larger side ratio so the longer side
                            // meets targetSize while keeping the aspect ratio. On an
                            // OutOfMemoryError or other exception, the unscaled bitmap is kept.
                            if (outWidth > (float) Integer.MAX_VALUE || outHeight > (float) Integer.MAX_VALUE) {
                                int targetSize = Integer.MAX_VALUE;
                                if (bmp.getWidth() > 0 && bmp.getHeight() > 0) {
                                    if (bmp.getWidth() != targetSize || bmp.getHeight() != targetSize) {
                                        try {
                                            int bmpWidth = bmp.getWidth();
                                            int bmpHeight = bmp.getHeight();
                                            float tRatio = bmpWidth * 1.0f / targetSize;
                                            float dRatio = bmpHeight * 1.0f / targetSize;
                                            Matrix matrix;
                                            float scale;
                                            if (tRatio > dRatio) {
                                                scale = 1 / tRatio;
                                            } else {
                                                scale = 1 / dRatio;
                                            }
                                            matrix = new Matrix();
                                            matrix.postScale(scale, scale);
                                            Bitmap temp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
                                            if (bmp != temp) {
                                                bmp.recycle();
                                                bmp = temp;
                                            }
                                        } catch (OutOfMemoryError error) {
                                            error.printStackTrace();
                                            System.gc();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // A bitmap with a zero side is dropped, so the upload receives
                                    // null.
                                    bmp = null;
                                }
                            }
                        }
                        // The old texture id is passed in for reuse. A result of -1 means the
                        // upload failed, so the selection is cleared to avoid retrying each frame.
                        lutTexture = ShaderUtil.uploadBitmap(bmp, lutTexture, true);
                        if (lutTexture == -1) {
                            FilterManager.getInstance().selectedFilter = null;
                            currentFilter = null;
                        } else {
                            currentFilter = selectedFilter;
                        }
                    }
                } else {
                    // There is no selected filter or it is not ready, so the texture is deleted
                    // and the state reset.
                    FilterManager.getInstance().selectedFilter = null;
                    ShaderUtil.deleteTexture(lutTexture);
                    lutTexture = -1;
                    currentFilter = null;
                }
            }

            // Renders into a new frame at the current intensity and flushes it. The input is then
            // released, since output replaces it.
            if (lutTexture != -1) {
                output = context.acquireFrame(width, height);

                context.bindFrame(output);
                lutProgram.render(input.textureId, lutTexture, FilterManager.getInstance().intensity);
                context.flush();

                context.releaseFrame(input);
            }
        }

        // The effect consumes output and returns a new frame, so the old one is released. With
        // passMode -1 the frame is returned as is.
        FilterNode effectPass = null;
        if (passMode == 0) {
            effectPass = lightPass;
        } else if (passMode == 1) {
            effectPass = blendPass;
        }
        if (effectPass != null) {
            TextureFrame filteredOutput = effectPass.process(output, width, height);
            context.releaseFrame(output);
            output = filteredOutput;
        }

        return output;
    }

    /**
     * Each freed object is set to null so a later process call can rebuild it.
     */
    public void release() {
        currentFilter = null;
        paused = false;
        if (lutTexture != -1) {
            ShaderUtil.deleteTexture(lutTexture);
            lutTexture = -1;
        }
        if (lutProgram != null) {
            lutProgram.release();
            lutProgram = null;
        }
        if (lightPass != null) {
            lightPass.release();
            lightPass = null;
        }
        if (blendPass != null) {
            blendPass.release();
            blendPass = null;
        }
    }

}
