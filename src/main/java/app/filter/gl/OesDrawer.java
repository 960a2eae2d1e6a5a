/*
 * Draws the camera's external OES texture with the coordinates and 4x4 transform it was given.
 * Both persist across draws, while the flip is cleared after each one.
 */
package app.filter.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import app.core.camera.filter.gpu.GlProgram;
import app.filter.ShaderUtil;

/** Draws the camera's external texture, cropped by the coordinates and turned by the transform. */
public class OesDrawer extends GlProgram {
    public float[] texCoords = ShaderUtil.TEX_COORDS;
    public int flip;

    public OesDrawer() {
        super(VERTEX, ShaderUtil.loadAsset("shader/oes_fs.glsl"), true);
    }

    public void setTexCoords(float[] coords) {
        // A null array keeps the previous coordinates rather than clearing them.
        if (coords != null) {
            texCoords = coords;
        }
    }

    public void setTransform(float[] matrix) {
        // Exactly 16 floats are copied, so the array must hold at least that many; the caller's
        // array is not kept.
        System.arraycopy(matrix, 0, textureMatrix, 0, 16);
    }

    public void setFlip(int flip) {
        this.flip = flip;
    }

    public void setTexture(int texture) {
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        // The sampler is pointed at unit 0, where the texture was bound just above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "inputImageTexture"), 0);
        drawQuad(ShaderUtil.flipped(texCoords, flip));
        flip = 0;
    }
}
