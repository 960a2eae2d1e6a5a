/*
 * RelativeLayout that fills itself with a solid colour inside a rounded shape with separate corner
 * radii. Radii and colour come from styled attributes, and a non-zero uniform radius replaces all
 * four corners. onDraw builds the clip path from the drawing rect if none is cached, clips to it
 * and fills the colour. onSizeChanged drops the cached shape so the next draw rebuilds it for the
 * new size.
 */
package com.prilaren.procamera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.changpeng.pro.camera.hd.R;


public class RadiusRelativeLayout extends RelativeLayout {

    public final Path clipPath = new Path();

    public float topLeftRadius;
    public float topRightRadius;
    public float bottomRightRadius;
    public float bottomLeftRadius;
    public final int backgroundColor;

    public RectF bounds;

    public RadiusRelativeLayout(Context context, AttributeSet attrs) {
        // Uses materialCardViewStyle as the default style attribute.
        super(context, attrs, R.attr.materialCardViewStyle);

        // Index 3 is the uniform radius, 4 top-left, 5 top-right, 2 bottom-right, 1 bottom-left
        // and 0 the colour. These indexes must match the order of R.styleable.RadiusRelativeLayout.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RadiusRelativeLayout);
        float radius = attributes.getDimension(R.styleable.RadiusRelativeLayout_rrl_radius, 0f);
        topLeftRadius = attributes.getDimension(R.styleable.RadiusRelativeLayout_rrl_topLeft, 0f);
        topRightRadius = attributes.getDimension(R.styleable.RadiusRelativeLayout_rrl_topRight, 0f);
        bottomRightRadius = attributes.getDimension(R.styleable.RadiusRelativeLayout_rrl_bottomRight, 0f);
        bottomLeftRadius = attributes.getDimension(R.styleable.RadiusRelativeLayout_rrl_bottomLeft, 0f);

        // rrl_radius of 8dp sets all four corners to 8dp, overriding any per-corner values.
        if (radius != 0f) {
            bottomLeftRadius = bottomRightRadius = topRightRadius = topLeftRadius = radius;
        }

        backgroundColor = attributes.getColor(R.styleable.RadiusRelativeLayout_rrl_bgColor, Color.WHITE);

        attributes.recycle();

        // ViewGroups skip onDraw by default; without this the shape and fill would never be drawn.
        setWillNotDraw(false);
    }

    /**
     * The drawing rect includes the scroll offset, so the path follows scrolled content
     * coordinates.
     */
    private RectF getRectF() {
        Rect rect = new Rect();
        this.getDrawingRect(rect);
        return new RectF(rect);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bounds == null) {
            bounds = getRectF();
            // Radii are x,y pairs going clockwise from top-left to bottom-left.
            clipPath.addRoundRect(bounds, new float[] {
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
            }, Path.Direction.CW);
        }

        // No save or restore is done, so the clip also applies to the child views drawn after
        // onDraw.
        canvas.clipPath(clipPath);
        canvas.drawColor(backgroundColor);
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // Clears both values so the next onDraw rebuilds them; resetting the path keeps the old
        // shape from staying in it alongside the new one.
        bounds = null;
        clipPath.reset();
        invalidate();
    }
}
