/*
 * Builds a long-exposure frame from the camera stream by keeping a running average texture taken
 * from the frame context. While nothing is running, stopping or held, frames pass through
 * untouched. After recording stops, the last average keeps being returned, so the result stays on
 * screen until release clears it.
 */
package app.core.camera.filter.stage.effect.shutter;

import app.core.camera.filter.gpu.GlProgram;
import app.filter.frame.FrameContext;
import app.filter.frame.TextureFrame;
import app.filter.gl.ShaderPass;
import app.filter.gpu.blend.BlendProgram;
import app.filter.stage.FilterNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Long exposure: the frames are averaged, the n-th one blended over the running average with an
 * opacity of 1/n, so moving things smear as on a slow shutter.
 */
public class BlendPassGroup extends FilterNode {
    public BlendProgram blendProgram;
    public ShaderPass shaderPass;
    public final List<GlProgram> programs = new ArrayList<>();
    public boolean initialized;
    public boolean running;
    public boolean stopping;
    public boolean firstFrame;
    public TextureFrame average;
    /**
     * The number of frames in the current average, which sets the blend opacity for the next one.
     */
    public int frames;

    public BlendPassGroup(FrameContext context) {
        super(context);
    }

    @Override
    public TextureFrame process(TextureFrame input, int width, int height) {
        // With nothing recorded or in progress, the input itself is returned, locked as the other
        // result paths are.
        if (!running && !stopping && average == null) {
            input.lock();
            return input;
        }
        // A new run, or a missing average, starts over by copying the input into a fresh frame,
        // releasing any older average first.
        if (firstFrame || average == null) {
            if (average != null) {
                context.releaseFrame(average);
            }
            average = context.acquireFrame(width, height);
            context.bindFrame(average);
            shaderPass.drawTexture(input.textureId);
            context.flush();
            frames = 1;
            firstFrame = false;
        } else if (running) {
            frames++;
            TextureFrame next = context.acquireFrame(width, height);
            context.bindFrame(next);
            // With frames at 3, the new frame gets an opacity of 1/3 and the average of the first
            // two keeps 2/3, so every frame ends up weighted equally.
            blendProgram.applyBlendNoFlip(average.textureId, input.textureId, 1.0F / frames);
            context.flush();
            context.releaseFrame(average);
            // The old average is released only after the blend has read it and been flushed.
            average = next;
        }
        // When recording is not running, no branch above changes the average, so the last one is
        // returned as the held result.
        stopping = false;
        average.lock();
        return average;
    }

    public void release() {
        for (GlProgram program : programs) {
            program.release();
        }
        programs.clear();
        // After this the average is null, so process passes frames through again until a new run
        // starts.
        if (average != null) {
            context.releaseFrame(average);
            average = null;
        }
        initialized = false;
        running = false;
    }
}
