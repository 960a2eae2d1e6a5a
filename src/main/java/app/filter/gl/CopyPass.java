/*
 * Draws a 2D texture with an identity texture matrix, mirrored by the stored flip for that one
 * draw only.
 */
package app.filter.gl;

import android.opengl.GLES20;

import app.core.camera.filter.gpu.GlProgram;
import app.filter.ShaderUtil;

/** Copies a 2D texture into the bound frame, mirrored by the flip mode. */
public class CopyPass extends GlProgram {
    public int flip;

    public CopyPass() {
        super(VERTEX, ShaderUtil.loadAsset("shader/copy_fs.glsl"), true);
    }

    public void setFlip(int flip) {
        this.flip = flip;
    }

    public void setTexture(int texture) {
        GLES20.glUseProgram(mProgram);
        bindTexture("inputImageTexture", texture, 0);
        android.opengl.Matrix.setIdentityM(textureMatrix, 0);
        drawQuad(ShaderUtil.flipped(ShaderUtil.TEX_COORDS, flip));
        // Cleared after drawing, so the next draw is unmirrored unless setFlip is called again.
        flip = 0;
    }
}
