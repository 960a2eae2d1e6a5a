/*
 * Single-input shader program from the lp_clear asset, drawn with the plain inherited draw and no
 * extra uniforms.
 */
package app.filter.gpu.presearch;

import android.opengl.GLES20;

import app.filter.ShaderUtil;
import app.core.camera.filter.gpu.GlProgram;

public class LpClearProgram extends GlProgram {

    public LpClearProgram() {
        super("precision highp float;\nattribute vec4 position;\nattribute vec2 aTextureCoord;\nattribute vec2 aTextureCoord2;\nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\nuniform mat4 vertexMatrix;\nuniform mat4 textureMatrix;\nvoid main()\n{\n    gl_Position = vertexMatrix * position;\n    textureCoordinate = (textureMatrix * vec4(aTextureCoord, 0.0, 1.0)).xy;    textureCoordinate2 = (textureMatrix * vec4(aTextureCoord2, 0.0, 1.0)).xy;}",
                ShaderUtil.loadAsset("shader/presearch/lp_clear_fg.glsl"), true);
    }


    public void render(int texture) {
        GLES20.glUseProgram(mProgram);
        bindTexture("inputImageTexture", texture, 0);
        super.draw();
    }

}
