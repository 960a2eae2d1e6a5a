/*
 * Paints light trails from the camera stream by keeping an accumulated trail texture drawn from
 * the frame context. Each processed frame has its bright parts extracted, merged into the trail,
 * and the trail is then laid over the live frame. On the frame where stopping is set, the trail
 * alone is output and recording ends; outside recording the input passes through unchanged.
 */
package app.core.camera.filter.stage.effect.shutter;

import app.core.camera.filter.gpu.ColorPass;
import app.core.camera.filter.gpu.GlProgram;
import app.filter.frame.FrameContext;
import app.filter.frame.TextureFrame;
import app.filter.gpu.blend.BlendProgram;
import app.filter.gpu.presearch.CoverLightProgram;
import app.filter.gpu.presearch.LightPaintingProgram;
import app.filter.gpu.presearch.LpClearProgram;
import app.filter.stage.FilterNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Light painting: the bright parts of each frame (above the luminance threshold) are kept in an
 * accumulated trail, which is laid over the live frame. Stopping keeps the trail as the result.
 */
public class LightPassGroup extends FilterNode {
    /**
     * Luminance on a 0 to 1 scale above which a pixel counts as light for the trail.
     */
    public static final float LUMINANCE_THRESHOLD = 0.7F;
    public LightPaintingProgram lightPaintingProgram;
    public CoverLightProgram coverLightProgram;
    public BlendProgram blendProgram;
    public LpClearProgram lpClearProgram;
    public ColorPass colorPass;
    public final List<GlProgram> programs = new ArrayList<>();
    public boolean initialized;
    public boolean running;
    public boolean firstFrame;
    public boolean stopping;
    public TextureFrame trail;

    public LightPassGroup(FrameContext context) {
        super(context);
    }

    @Override
    public TextureFrame process(TextureFrame input, int width, int height) {
        // Without a run or a pending stop, the input is returned as it is, locked.
        if (!running && !stopping) {
            input.lock();
            return input;
        }
        // A first frame or a missing trail starts a new trail, drawn by lpClearProgram from the
        // input, after any older trail is released.
        if (trail == null || firstFrame) {
            if (trail != null) {
                context.releaseFrame(trail);
            }
            trail = context.acquireFrame(width, height);
            context.bindFrame(trail);
            lpClearProgram.render(input.textureId);
            context.flush();
        }
        TextureFrame bright = context.acquireFrame(width, height);
        context.bindFrame(bright);
        // The firstFrame flag is passed before it is cleared below, so the extraction program sees
        // true on exactly one frame per run.
        lightPaintingProgram.render(input.textureId, width, height, LUMINANCE_THRESHOLD, firstFrame);
        context.flush();
        firstFrame = false;

        TextureFrame next = context.acquireFrame(width, height);
        context.bindFrame(next);
        // The merge writes into a new frame because the old trail is still being read; both
        // sources are released only after the flush.
        coverLightProgram.render(trail.textureId, bright.textureId);
        context.flush();
        context.releaseFrame(bright);
        context.releaseFrame(trail);
        trail = next;

        TextureFrame output = context.acquireFrame(width, height);
        context.bindFrame(output);
        // A stop outputs a copy of the finished trail and clears running and stopping, so the next
        // frame passes straight through.
        if (stopping) {
            colorPass.render(trail.textureId);
            running = false;
            stopping = false;
        } else {
            // While running, the trail is laid over the live input at full opacity.
            blendProgram.applyBlendNoFlip(input.textureId, trail.textureId, 1.0F);
        }
        context.flush();
        return output;
    }

    public void release() {
        for (GlProgram program : programs) {
            program.release();
        }
        programs.clear();
        // Dropping the trail means the next run always starts from a cleared trail.
        if (trail != null) {
            context.releaseFrame(trail);
            trail = null;
        }
        initialized = false;
        running = false;
    }
}
