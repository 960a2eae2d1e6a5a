package app.filter;

import android.graphics.SurfaceTexture;
import android.opengl.Matrix;

/** The texture transform of the camera frame, with the display rotation applied on top. */
public class TransformState {
    public final float[] matrix = new float[16];

    public TransformState() {
        Matrix.setIdentityM(matrix, 0);
    }

    public void update(SurfaceTexture surfaceTexture) {
        surfaceTexture.getTransformMatrix(matrix);
    }

    /** Turns the texture coordinates about the frame's centre. */
    public void rotate(float degrees) {
        Matrix.translateM(matrix, 0, 0.5F, 0.5F, 0.0F);
        Matrix.rotateM(matrix, 0, degrees, 0.0F, 0.0F, 1.0F);
        Matrix.translateM(matrix, 0, -0.5F, -0.5F, 0.0F);
    }
}
