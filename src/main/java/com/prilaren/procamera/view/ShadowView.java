/*
 * Draws one blurred, rounded rectangle inset from the view's edges, which serves as a soft shadow
 * behind other content. XML attributes set the corner radius, the color and each side's inset, and
 * a single padding attribute can replace all four insets. The blur is a mask filter on the only
 * paint, so every change to the blur installs a new filter. onSizeChanged caches the size, and
 * onDraw uses it for the right and bottom edges.
 */
package com.prilaren.procamera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.changpeng.pro.camera.hd.R;
import app.device.ScreenUtil;

public class ShadowView extends View {

    /**
     * Turns on anti-aliasing and bitmap filtering on the canvas for each draw and clears no flags.
     */
    public final PaintFlagsDrawFilter drawFilter
            = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int width;
    public int height;

    /**
     * Distance from each view edge to the rectangle; the blur spreads into this gap.
     */
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;

    public int cornerRadius;
    public int shadowColor = 0xcccccccc;
    /**
     * 5dp converted to pixels; the default for every inset and for the blur radius.
     */
    public int defaultShadowSize = ScreenUtil.dpToPx(5.0f);
    public int shadowDegree;

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowView);

            cornerRadius = typedArray.getDimensionPixelOffset(R.styleable.ShadowView_sv_radius, 0);
            shadowColor = typedArray.getColor(R.styleable.ShadowView_sv_color, shadowColor);

            // A side with no attribute falls back to defaultShadowSize.
            paddingTop = typedArray.getDimensionPixelOffset(R.styleable.ShadowView_sv_top, defaultShadowSize);
            paddingBottom = typedArray.getDimensionPixelOffset(R.styleable.ShadowView_sv_bottom, defaultShadowSize);
            paddingLeft = typedArray.getDimensionPixelOffset(R.styleable.ShadowView_sv_left, defaultShadowSize);
            paddingRight = typedArray.getDimensionPixelOffset(R.styleable.ShadowView_sv_right, defaultShadowSize);

            // -1 means the attribute is absent; a value of zero is also ignored by the check
            // below.
            int padding = typedArray.getDimensionPixelOffset(R.styleable.ShadowView_sv_padding, -1);
            if (padding > 0) {
                setPadding(padding);
            }
            typedArray.recycle();
        }
        // Runs after any setPadding call above, so with a padding attribute of 12 the final filter
        // is a NORMAL blur of radius 12 rather than setPadding's OUTER blur of 24.
        shadowDegree = defaultShadowSize;
        shadowPaint.setColor(shadowColor);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setMaskFilter(new BlurMaskFilter(shadowDegree, BlurMaskFilter.Blur.NORMAL));
        // BlurMaskFilter is only rendered with a software layer
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // With a 200x100 view and all insets at 10, the rectangle spans 10,10 to 190,90.
        canvas.drawRoundRect(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom, cornerRadius, cornerRadius, shadowPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    /**
     * Sets every inset and the blur radius to one value and switches to an OUTER blur of twice
     * that radius, so 8 gives 16. It does not call invalidate.
     */
    public void setPadding(int padding) {
        defaultShadowSize = padding;
        paddingTop = paddingBottom = paddingLeft = paddingRight = padding;
        shadowDegree = padding;
        shadowPaint.setMaskFilter(new BlurMaskFilter(shadowDegree * 2.0f, BlurMaskFilter.Blur.OUTER));
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        shadowPaint.setColor(shadowColor);
        invalidate();
    }

    /**
     * Keeps the NORMAL blur style and uses the radius as given, without doubling it.
     */
    public void setShadowDegree(int shadowDegree) {
        this.shadowDegree = shadowDegree;
        shadowPaint.setMaskFilter(new BlurMaskFilter(shadowDegree, BlurMaskFilter.Blur.NORMAL));
        invalidate();
    }
}
