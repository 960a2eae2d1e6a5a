/*
 * Holds a source and a target Matrix, each created fresh for every instance.
 */
package app.device;

import android.graphics.Matrix;

public class MatrixPair {

    public Matrix sourceMatrix = new Matrix();
    public Matrix targetMatrix = new Matrix();

}
