/*
 * Single-input shader program loaded from the light_painting asset, sharing the inline
 * two-coordinate vertex shader used by the other presearch programs. It takes the frame size and a
 * luminance value as uniforms on each render.
 */
package app.filter.gpu.presearch;

import android.opengl.GLES20;

import app.filter.ShaderUtil;
import app.core.camera.filter.gpu.GlProgram;

public class LightPaintingProgram extends GlProgram {

    public LightPaintingProgram() {
        super("precision highp float;\nattribute vec4 position;\nattribute vec2 aTextureCoord;\nattribute vec2 aTextureCoord2;\nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\nuniform mat4 vertexMatrix;\nuniform mat4 textureMatrix;\nvoid main()\n{\n    gl_Position = vertexMatrix * position;\n    textureCoordinate = (textureMatrix * vec4(aTextureCoord, 0.0, 1.0)).xy;    textureCoordinate2 = (textureMatrix * vec4(aTextureCoord2, 0.0, 1.0)).xy;}",
                ShaderUtil.loadAsset("shader/presearch/light_painting_gs.glsl"), true);
    }


    /**
     * width, height and luminanceValue are each sent as one-float uniforms. firstPass becomes the
     * first draw flag, and the second flag is always true.
     */
    public void render(int textureId, float width, float height, float luminanceValue, boolean firstPass) {
        GLES20.glUseProgram(mProgram);
        bindTexture("inputImageTexture", textureId, 0);
        setFloatUniform("width", "1f", width);
        setFloatUniform("height", "1f", height);
        setFloatUniform("luminanceValue", "1f", luminanceValue);
        super.draw(firstPass, true);
    }


}
