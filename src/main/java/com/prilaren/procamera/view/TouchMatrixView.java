/*
 * Holds a MatrixPair and touch settings: scale limits and flags for rotation, single-finger moves
 * and two-finger gestures. The setters only store these values. onTouchEvent returns false in
 * every case, so touches pass through to other views and nothing here changes the matrix.
 */
package com.prilaren.procamera.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.device.MatrixPair;

public class TouchMatrixView extends View {

    public PointF point = new PointF(0, 0);

    public int touchMode = 0;

    public float maxScale = 5f;
    public float minScale = 1f;

    public TouchMatrixView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final MatrixPair matrixParams = new MatrixPair();

    /**
     * Overrides View's own transform getter and returns the pair's target matrix instead.
     */
    @Override
    public Matrix getMatrix() {
        return matrixParams.targetMatrix;
    }

    public MatrixPair getMatrixParams() {
        return matrixParams;
    }

    /**
     * 图像拉伸最大放大倍数
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public boolean useRotate = true;
    public boolean useSingleMove = false;
    public boolean useDoubleFinger = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;

        if (event.getPointerCount() > 2) {
            return false;
        }
        // touches are never consumed here
        if (event.getPointerCount() == 2) {
        }
        return false;
    }

    public void setUseDoubleFinger(boolean useDoubleFinger) {
        this.useDoubleFinger = useDoubleFinger;
    }

    public void setUseRotate(boolean useRotate) {
        this.useRotate = useRotate;
    }

    public void setUseSingleMove(boolean useSingleMove) {
        this.useSingleMove = useSingleMove;
    }
}
