/*
 * Frames are pooled by exact size: acquireFrame reuses the first free frame whose width and height
 * both match, or builds a new one, and starts its count at one. Sharers add counts through
 * TextureFrame.lock, and each releaseFrame takes one away. bindFrame and flush bracket the
 * drawing. stop deletes only the frames in the free list.
 */
package app.filter.frame;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

/** A pool of render-target frames: acquire one, draw into it while bound, release it when done. */
public class FrameContext {
    public final List<TextureFrame> free = new ArrayList<>();
    public TextureFrame bound;

    public TextureFrame acquireFrame(int width, int height) {
        TextureFrame frame = null;
        // Only an exact match counts: a free 1280x720 frame is not reused for a 1280x719 request.
        for (TextureFrame candidate : free) {
            if (candidate.width == width && candidate.height == height) {
                frame = candidate;
                break;
            }
        }
        if (frame == null) {
            frame = new TextureFrame(width, height);
        } else {
            free.remove(frame);
        }
        // The count is set to 1, not added to, so a reused frame starts fresh.
        frame.references = 1;
        return frame;
    }

    public void bindFrame(TextureFrame frame) {
        bound = frame;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frame.framebufferId);
        // The viewport follows the frame, so a full-screen quad fills it.
        GLES20.glViewport(0, 0, frame.width, frame.height);
    }

    /** Ends drawing into the bound frame. */
    public void flush() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        bound = null;
    }

    public void releaseFrame(TextureFrame frame) {
        // Null is ignored, and the contains check keeps an extra release from adding the frame
        // twice.
        if (frame != null && --frame.references <= 0 && !free.contains(frame)) {
            free.add(frame);
        }
    }

    public void stop() {
        for (TextureFrame frame : free) {
            frame.delete();
        }
        free.clear();
    }
}
