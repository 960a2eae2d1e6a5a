package app.core.camera.filter.gpu;

import android.opengl.GLES20;

import app.filter.ShaderUtil;

/** Colour grading through a 512x512 lookup table (8x8 tiles of 64x64), mixed in by intensity. */
public class LutProgram extends GlProgram {
    public LutProgram() {
        super(VERTEX, ShaderUtil.loadAsset("shader/lut_fs.glsl"), true);
    }

    public void render(int inputTexture, int lutTexture, float intensity) {
        GLES20.glUseProgram(mProgram);
        bindTexture("inputImageTexture", inputTexture, 0);
        bindTexture("inputImageTexture2", lutTexture, 1);
        setFloatUniform("intensity", "1f", intensity);
        draw(true, false);
    }
}
