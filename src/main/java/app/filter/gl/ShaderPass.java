package app.filter.gl;

import android.opengl.GLES20;

import app.core.camera.filter.gpu.GlProgram;
import app.filter.ShaderUtil;

/** Draws a 2D texture onto the current surface (the screen or the encoder). */
public class ShaderPass extends GlProgram {
    public ShaderPass() {
        super(VERTEX, ShaderUtil.loadAsset("shader/copy_fs.glsl"), true);
    }

    public void drawTexture(int texture) {
        GLES20.glUseProgram(mProgram);
        bindTexture("inputImageTexture", texture, 0);
        draw(true, false);
    }
}
