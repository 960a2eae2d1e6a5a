/*
 * Draws a rounded album thumbnail. Each draw decodes any missing drawables and clips to a rounded
 * rectangle whose corner radius is a tenth of the shorter side. It then paints the background,
 * then either the photo or the placeholder icon, then a white overlay faded by overlayAlpha, and
 * finally a white border. setPhoto swaps in a new photo, recycling the old one, and can run a 200
 * ms reveal that uncovers the photo from the top down. resetAnimation stops that reveal and
 * restores the fully shown, unveiled state.
 */
package com.prilaren.procamera.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.changpeng.pro.camera.hd.R;

import app.device.CropUtil;
import app.device.ScreenUtil;
import lib.core.camera.view.AlbumViewListener;
import app.common.util.CameraUtils;

public class AlbumView extends View {

    /**
     * Stroke width in pixels for 1.1dp. The border paint uses twice this; the stroke is centred on
     * the clip edge, so roughly half of it stays visible inside.
     */
    public static final float strokeWidth = ScreenUtil.dpToPx(1.1f);

    /**
     * Applied to the canvas on every draw so bitmaps drawn scaled are smoothed and edges
     * anti-aliased.
     */
    public final PaintFlagsDrawFilter drawFilter =
        new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    // 画笔
    public final Paint borderPaint = new Paint();
    // 裁剪路径
    public final Path clipPath = new Path();
    // 边框
    public final RectF bounds = new RectF();
    /**
     * Reused source rectangle for whole-bitmap draws, so drawing allocates nothing for the
     * background or icon.
     */
    public final Rect srcRect = new Rect();
    // 底图
    public Bitmap backgroundBitmap;
    // 照片
    public Bitmap photoBitmap;
    // 加载中图标
    public Bitmap loadingBitmap;
    /**
     * Placeholder drawn in place of the photo whenever photoBitmap is not valid.
     */
    public Bitmap iconBitmap;
    // 进度
    public float revealFraction = 1f;
    // 进度动画
    public ValueAnimator animator;
    // 白色遮罩透明度
    public float overlayAlpha = 0f;

    public AlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 初始化画笔
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(strokeWidth * 2f);
    }

    /**
     * Cancels only a running animator, then forces the full-photo, no-overlay state so a stale
     * reveal can no longer change the fields.
     */
    public final void resetAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        revealFraction = 1f;
        overlayAlpha = 0f;
        invalidate();
    }

    /**
     * The animator must produce Float values, since the cast fails otherwise; the value becomes
     * the overlay alpha from 0 to 1.
     */
    public void updateOverlayAlpha(ValueAnimator animator) {
        overlayAlpha = (Float) animator.getAnimatedValue();
        invalidate();
    }

    public void setPhoto(Bitmap photo, boolean showAnimation) {
        // The previous photo is recycled before the new reference is stored, so callers must not
        // draw the old bitmap afterwards.
        CameraUtils.recycleBitmap(photoBitmap);
        photoBitmap = photo;

        if (showAnimation) {
            // Cancels any earlier reveal first so its update listener cannot overwrite
            // revealFraction while the new one runs.
            resetAnimation();

            // Animates from 0 to 1 over 200 ms with an accelerate curve; every frame stores the
            // value in revealFraction and redraws.
            animator = ValueAnimator.ofFloat(0f, 1f)
                .setDuration(200);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(valueAnimator -> {
                revealFraction = (float) valueAnimator.getAnimatedValue();
                invalidate();
            });
            animator.addListener(new AlbumViewListener(this));
            animator.start();
        } else {
            // Without animation the photo appears fully at once.
            resetAnimation();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 抗锯齿
        canvas.setDrawFilter(drawFilter);
        // 加载资源
        if (!CameraUtils.isBitmapValid(backgroundBitmap)) {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.album_bg);
        }
        if (!CameraUtils.isBitmapValid(loadingBitmap)) {
            loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.album_loading);
        }
        if (!CameraUtils.isBitmapValid(iconBitmap)) {
            iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.album_icon);
        }

        // For a 200x150 view the corner radius is 150 / 10 = 15 px.
        float cornerSize = Math.min(getWidth(), getHeight()) / 10f;

        bounds.set(0, 0, getWidth(), getHeight());

        // 裁剪为圆角矩形
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerSize, cornerSize, Path.Direction.CW);
        // Matched by the restore at the end of onDraw, so the rounded clip covers every layer
        // drawn below.
        canvas.save();
        canvas.clipPath(clipPath);
        // 绘制底图
        if (CameraUtils.isBitmapValid(backgroundBitmap)) {
            srcRect.set(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
            canvas.drawBitmap(backgroundBitmap, srcRect, bounds, null);
        }
        // 绘制照片或占位图标
        if (CameraUtils.isBitmapValid(photoBitmap)) {
            // Aspect ratio of the view, for example 200 / 150 = 1.33; CropUtil.cropRect picks the
            // photo region for that ratio so it fills the bounds.
            float ratio = bounds.width() / bounds.height();
            // 计算照片的裁剪区域，预览裁剪
            Rect clipRect = CropUtil.cropRect(photoBitmap.getWidth(), photoBitmap.getHeight(), ratio);
            // Nested save so the reveal clip limits only the photo and not the overlay or border.
            canvas.save();
            // 展开动画裁剪
            canvas.clipRect(0, 0, getWidth(), getHeight() * revealFraction);
            canvas.drawBitmap(photoBitmap, clipRect, bounds, null);
            canvas.restore();
        } else if (CameraUtils.isBitmapValid(iconBitmap)) {
            srcRect.set(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
            canvas.drawBitmap(iconBitmap, srcRect, bounds, null);
        }
        // 绘制白色遮罩
        int a = (int) (overlayAlpha * 0xFF + 0.5f);
        int c = (int) (0xFF * 255f/255f + 0.5f);
        int color = (a << 24) | (c << 16) | (c << 8) | c;
        canvas.drawColor(color);

        // 绘制描边
        canvas.drawRoundRect(bounds, cornerSize, cornerSize, borderPaint);

        canvas.restore();
    }
}
