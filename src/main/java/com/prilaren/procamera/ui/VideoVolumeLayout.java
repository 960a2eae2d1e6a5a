/*
 * Draws an audio level meter as a column of BARS stacked bars, lit from the bottom in proportion
 * to the last level pushed by AudioLevelMeter. While the view is attached to a window it is the
 * meter's listener, replacing whatever listener was set before. Each value is posted to the UI
 * thread, stored, and followed by a redraw. Detaching sets the listener back to null.
 */
package com.prilaren.procamera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.changpeng.pro.camera.hd.R;

import app.camera.settings.AudioLevelMeter;

/**
 * The sound level while a video records: a column of bars lit from the bottom up to the level the
 * audio meter reports (0 to 1).
 */
public class VideoVolumeLayout extends View {
    private static final int BARS = 12;

    private final Paint lit = new Paint();
    private final Paint unlit = new Paint();
    private float level;

    public VideoVolumeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        lit.setColor(ContextCompat.getColor(context, R.color.app_theme_color));
        unlit.setColor(ContextCompat.getColor(context, R.color.divider));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // post runs the store and the invalidate on the view's UI thread, whatever thread the
        // meter calls the listener from.
        AudioLevelMeter.getInstance().listener = value -> post(() -> {
            level = value;
            invalidate();
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        AudioLevelMeter.getInstance().listener = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barHeight = getHeight() / (float) BARS;
        // The level is clamped to 0..1, scaled to the bar count and rounded. A level of 0.5 gives
        // round(6.0) = 6 lit bars, 0.04 gives round(0.48) = 0, and 1.3 clamps to 12.
        int litBars = Math.round(Math.max(0f, Math.min(1f, level)) * BARS);
        for (int i = 0; i < BARS; i++) {
            // Bar i counts up from the bottom edge, and each bar fills only the lower 70% of its
            // slot. With a height of 240, barHeight is 20, so bar 0 spans 226..240 and bar 1 spans
            // 206..220, leaving a 6 px gap between them.
            float bottom = getHeight() - i * barHeight;
            canvas.drawRect(0, bottom - barHeight * 0.7f, getWidth(), bottom, i < litBars ? lit : unlit);
        }
    }
}
