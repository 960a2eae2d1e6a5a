/*
 * Draws a vertical slider shaped as a pill: a translucent dark background and a colored fill that
 * rises from the bottom in proportion to progress/max. Dragging moves the value relative to where
 * the touch began. setProgress clamps the value to 0..max, redraws the view and reports the result
 * to the listener.
 */
package com.prilaren.procamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalProgressView extends View {

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    public static final int backgroundColor = Color.parseColor("#BF000000");
    public static final int progressColor = Color.parseColor("#08D9E5");

    public final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint progressPaint = new Paint();
    public final Path clipPath = new Path();
    public final RectF bounds = new RectF();

    public int max = 100;
    public int progress = 0;
    public float touchDownY;
    public int touchDownProgress;
    public OnProgressListener progressListener;

    public int getMax() {
        return max;
    }

    public VerticalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressPaint.setColor(progressColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);

        // Half the width makes the top and bottom ends fully round.
        float cornerRadius = getWidth() / 2f;

        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.save();
        // The clip rounds both the background and the fill, and restore removes it afterwards.
        canvas.clipPath(clipPath);

        canvas.drawColor(backgroundColor);
        // With progress 30, max 100 and a height of 200, the fill's top edge is at y = 140.
        canvas.drawRect(0, (1f - progress / (float) max) * getHeight(), getWidth(), getHeight(), progressPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY(0);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = y;
                touchDownProgress = progress;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up lowers y and so raises progress. With a height of 200 and max 100, a
                // 50px upward drag adds 25. The cast truncates toward zero.
                int pr = touchDownProgress - (int) ((y - touchDownY) / getHeight() * max);
                if (this.progress != pr) {
                    setProgress(pr);
                }
                break;
        }

        // Every event is consumed, including DOWN, so the view keeps getting MOVE events for the
        // gesture.
        return true;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setOnUpdateProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setProgress(int progress) {
         // The listener gets the clamped value, and it runs on every call, even when the value did
         // not change.
         this.progress = Math.max(Math.min(progress, max), 0);
         invalidate();
         if (progressListener != null) {
             progressListener.onProgress(this.progress);
         }
    }
}
