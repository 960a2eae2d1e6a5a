package app.filter.frame;

import android.opengl.GLES20;

import app.filter.ShaderUtil;

/** A texture with its framebuffer, shared by reference count between the passes of a frame. */
public class TextureFrame {
    public final int width;
    public final int height;
    public final int textureId;
    public final int framebufferId;
    public int references;

    public TextureFrame(int width, int height) {
        this.width = width;
        this.height = height;
        this.textureId = ShaderUtil.createTexture2D(width, height);
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        framebufferId = framebuffers[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** One more user; the frame goes back to the pool when every user has released it. */
    public void lock() {
        references++;
    }

    public void delete() {
        GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
        ShaderUtil.deleteTexture(textureId);
    }
}
