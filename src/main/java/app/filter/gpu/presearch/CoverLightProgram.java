/*
 * Two-texture shader program whose fragment shader comes from the cover_light asset. The inline
 * vertex shader moves positions by vertexMatrix and sends both texture coordinate sets through
 * textureMatrix.
 */
package app.filter.gpu.presearch;

import android.opengl.GLES20;

import app.filter.ShaderUtil;
import app.core.camera.filter.gpu.GlProgram;

public class CoverLightProgram extends GlProgram {

    public CoverLightProgram() {
        super("precision highp float;\nattribute vec4 position;\nattribute vec2 aTextureCoord;\nattribute vec2 aTextureCoord2;\nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\nuniform mat4 vertexMatrix;\nuniform mat4 textureMatrix;\nvoid main()\n{\n    gl_Position = vertexMatrix * position;\n    textureCoordinate = (textureMatrix * vec4(aTextureCoord, 0.0, 1.0)).xy;    textureCoordinate2 = (textureMatrix * vec4(aTextureCoord2, 0.0, 1.0)).xy;}",
                ShaderUtil.loadAsset("shader/presearch/cover_light_fs.glsl"), true);
    }

    /**
     * texture1 is bound to unit 0 and texture2 to unit 1, then drawn with both draw flags true.
     */
    public void render(int texture1, int texture2) {
        GLES20.glUseProgram(mProgram);
        bindTexture("inputImageTexture", texture1, 0);
        bindTexture("inputImageTexture2", texture2, 1);
        super.draw(true, true);
    }

}
