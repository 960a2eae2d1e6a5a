/*
 * Draws a round shutter button made of a grey ring, a red progress arc swept clockwise from the
 * top, a white or red inner circle or rounded square, and an optional grey cross. onDraw
 * recomputes every size from the smaller view dimension, so the button scales with its layout. The
 * mode field picks the color and shape. startProgressAnimation drives progress from 0 to 1 through
 * one reused ValueAnimator, and setMode cancels that animator and zeroes progress.
 */
package com.prilaren.procamera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ShutterButton extends View {

    public final static int WHITE_COLOR = Color.parseColor("#F3F3F3");
    public final static int RED_COLOR = Color.parseColor("#EC564B");

    public final PaintFlagsDrawFilter drawFilter =
            new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public final Paint ringPaint = new Paint();
    public final Paint innerPaint = new Paint();
    public final Paint progressPaint = new Paint();
    public final Paint iconPaint = new Paint();

    /**
     * Fraction of the ring covered by the progress arc, from 0 to 1.
     */
    public float progress = 0f;
    public float ringRadius;
    public float strokeWidth;
    public ValueAnimator animator;
    public float innerRadius;
    public float innerCornerRadius;

    /**
     * Modes 0, 2 and 4 draw white and the others draw red; modes 2 and 3 draw the square; modes 4
     * and 5 add the cross.
     */
    public int mode = 0;

    public final RectF bounds = new RectF();

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#CCB5B5B5"));

        innerPaint.setStyle(Paint.Style.FILL);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.parseColor("#FFEC564B"));

        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setColor(Color.parseColor("#A0A0A0"));
    }

    /**
     * The animator and its listeners are created only on the first call. Later calls reuse it and
     * change only the repeat count and the duration.
     */
    public void startProgressAnimation(long duration, boolean forever) {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(animation -> {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Progress is zeroed without invalidate, so the zero appears at the next
                    // redraw.
                    progress = 0f;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    progress = 0f;
                }
            });
        }

        // An infinite repeat restarts the sweep from 0 at the end of each cycle.
        if (forever) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
        } else {
            animator.setRepeatCount(0);
        }
        animator.setDuration(duration);
        animator.start();
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float size = Math.min(getWidth(), getHeight());
        // For a 140px button the stroke is 8px.
        strokeWidth = 0.057142857f * size;
        // The stroke is centered on the circle, so taking off half of it keeps the outer edge
        // inside the view: 140/2 - 4 = 66.
        ringRadius = size / 2f - strokeWidth / 2f;

        ringPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);

        if (mode == 0 || mode == 2 || mode == 4) {
            innerPaint.setColor(WHITE_COLOR);
        } else {
            innerPaint.setColor(RED_COLOR);
        }

        // modes 2 and 3 draw a smaller rounded square instead of a circle
        if (mode == 2 || mode == 3) {
            // For 140px this gives a half-size of 38 and corners of 20.
            innerRadius = size * 0.27142859f;
            innerCornerRadius = size * 0.14285715f;
        } else {
            // A corner radius equal to the half-size turns the round rect into a circle, 57px for
            // 140px.
            innerRadius = innerCornerRadius = size * 0.40714285f;
        }

        bounds.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        canvas.drawArc(bounds, -90f, 360f, false, ringPaint);
        // An angle of -90 starts the arc at the top, and a progress of 0.25 sweeps 90 degrees.
        canvas.drawArc(bounds, -90f, progress * 360f, false, progressPaint);
        bounds.set(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);
        canvas.drawRoundRect(bounds, innerCornerRadius, innerCornerRadius, innerPaint);

        // modes 4 and 5 overlay a cross made of two rotated bars
        if (mode == 4 || mode == 5) {
            // The rotations are undone by restore, so they do not carry into later draws.
            canvas.save();
            float corner = size * 0.028571429f;
            // For 140px each bar is 56 by 6 and centered, with corners of 4.
            bounds.set(cx - size * 0.4f / 2, cy - size * 0.042857144f / 2,
                    cx + size * 0.4f / 2, cy + size * 0.042857144f / 2);
            canvas.rotate(45, cx, cy);
            canvas.drawRoundRect(bounds, corner, corner, iconPaint);
            // Rotations add up, so this bar sits at 135 degrees, at a right angle to the first.
            canvas.rotate(90, cx, cy);
            canvas.drawRoundRect(bounds, corner, corner, iconPaint);
            canvas.restore();
        }
    }

    /**
     * Cancelling the animator also runs onAnimationCancel, which zeroes progress too.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (animator != null) {
            animator.cancel();
            this.progress = 0f;
        }
        invalidate();
    }
}
