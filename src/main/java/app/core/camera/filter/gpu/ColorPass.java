package app.core.camera.filter.gpu;

import android.opengl.GLES20;

import app.filter.ShaderUtil;

/** Draws a texture into the bound target as it is. */
public class ColorPass extends GlProgram {
    public ColorPass() {
        super(VERTEX, ShaderUtil.loadAsset("shader/copy_fs.glsl"), true);
    }

    public void render(int texture) {
        GLES20.glUseProgram(mProgram);
        bindTexture("inputImageTexture", texture, 0);
        draw(true, false);
    }
}
