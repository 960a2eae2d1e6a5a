package app.core.camera.filter.gpu;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.filter.ShaderUtil;

/**
 * A shader program drawing the full-screen quad. Its vertex shader takes position, aTextureCoord,
 * aTextureCoord2, vertexMatrix and textureMatrix; the fragment shader samples the bound textures.
 */
public class GlProgram {
    public static final String VERTEX = "attribute vec4 position;\nattribute vec2 aTextureCoord;\nattribute vec2 aTextureCoord2;\n"
            + "varying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\nuniform mat4 vertexMatrix;\nuniform mat4 textureMatrix;\n"
            + "void main() {\n    gl_Position = vertexMatrix * position;\n"
            + "    textureCoordinate = (textureMatrix * vec4(aTextureCoord, 0.0, 1.0)).xy;\n"
            + "    textureCoordinate2 = (textureMatrix * vec4(aTextureCoord2, 0.0, 1.0)).xy;\n}\n";

    public int mProgram;
    public final float[] vertexMatrix = new float[16];
    public final float[] textureMatrix = new float[16];

    public GlProgram() {
        Matrix.setIdentityM(vertexMatrix, 0);
    }

    /** Builds the program at once from the two sources when build is true. */
    public GlProgram(String vertexSource, String fragmentSource, boolean build) {
        this();
        if (build) {
            mProgram = ShaderUtil.createProgram(vertexSource, fragmentSource);
        }
    }

    /** Loads dir + name + ".glsl" for both shaders from the assets. */
    public void initShaders(String vertexName, String fragmentName, String dir) {
        mProgram = ShaderUtil.createProgram(ShaderUtil.loadAsset(dir + vertexName + ".glsl"),
                ShaderUtil.loadAsset(dir + fragmentName + ".glsl"));
    }

    public void bindTexture(String uniform, int texture, int unit) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, uniform), unit);
    }

    /** Sets a float uniform; the type is the glUniform suffix ("1f"). */
    public void setFloatUniform(String name, String type, float value) {
        int location = GLES20.glGetUniformLocation(mProgram, name);
        if ("1f".equals(type)) {
            GLES20.glUniform1f(location, value);
        }
    }

    public void draw() {
        draw(true, true);
    }

    /** Draws the quad, clearing the target first when asked and turning the texture upside down when flip is set. */
    public void draw(boolean clear, boolean flip) {
        if (clear) {
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        Matrix.setIdentityM(textureMatrix, 0);
        if (flip) {
            Matrix.translateM(textureMatrix, 0, 0.0F, 1.0F, 0.0F);
            Matrix.scaleM(textureMatrix, 0, 1.0F, -1.0F, 1.0F);
        }
        drawQuad(ShaderUtil.TEX_COORDS);
    }

    public void drawQuad(float[] texCoords) {
        int position = GLES20.glGetAttribLocation(mProgram, "position");
        int coord = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        int coord2 = GLES20.glGetAttribLocation(mProgram, "aTextureCoord2");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "vertexMatrix"), 1, false, vertexMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "textureMatrix"), 1, false, textureMatrix, 0);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, ShaderUtil.buffer(ShaderUtil.QUAD));
        for (int attribute : new int[]{coord, coord2}) {
            if (attribute >= 0) {
                GLES20.glEnableVertexAttribArray(attribute);
                GLES20.glVertexAttribPointer(attribute, 2, GLES20.GL_FLOAT, false, 0, ShaderUtil.buffer(texCoords));
            }
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
    }

    public void release() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }
}
