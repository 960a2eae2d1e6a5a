/*
 * Draws a stack of four page bitmaps with a page-curl effect and turns pages on quick horizontal
 * flicks. A flick in onTouchEvent calls goToNextPage or goToPreviousPage, whose ValueAnimators
 * move a virtual touch point each frame through setCurlState; that fixes the curled corner,
 * computeFoldPoints derives the fold geometry into shared PointF fields, and postInvalidate leads
 * to onDraw. onDraw paints three clipped layers from those fields: the flat part of the current
 * page with fold shadows, the mirrored back of the curl, and the next page in the uncovered area.
 * A touch point of (-1, -1) is the flat state, set by onMeasure and when a scroller run ends. Both
 * turn methods ignore calls while curlAnimator runs, and a finished forward turn advances
 * pageIndex and curls in the new page's corner.
 */
package com.prilaren.procamera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.os.Trace;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import app.common.util.CameraUtils;
import app.device.CropUtil;
import app.device.ScreenUtil;

public class SplashPageView extends View {
    /**
     * Side and inset of the thumbnail square that drawPageAndLabel draws at the lower-left,
     * converted from dp to pixels once at class load.
     */
    public static final int BUTTON_SIZE = ScreenUtil.dpToPx(40);
    public static final int BUTTON_MARGIN = ScreenUtil.dpToPx(18);

    /**
     * Page images indexed by pageIndex; drawPageAndLabel draws an index equal to the length as the
     * bare START label and any other out-of-range index as nothing.
     */
    public final Bitmap[] pages = new Bitmap[4];
    /**
     * Optional thumbnail per page, drawn only when CameraUtils.isBitmapValid accepts it.
     */
    public final Bitmap[] nextThumbnails = new Bitmap[4];
    /**
     * Current page, drawn on the flat part, while pageIndex + 1 is drawn beneath the curl;
     * goToNextPage and goToPreviousPage keep it within 0..pages.length - 1.
     */
    public int pageIndex = 0;

    /**
     * Run by goToNextPage when it is asked to advance from the last page.
     */
    public Runnable onStartListener;

    /**
     * Pixel sizes that measureDimension falls back to when the parent does not demand an exact
     * size.
     */
    public int defaultWidth, defaultHeight;
    /**
     * Measured size stored by onMeasure; corner positions, paths and shadow lengths come from
     * these, while the animations scale getWidth and getHeight.
     */
    public int viewWidth, viewHeight;

    // Point where finger is touching
    public PointF touchPoint;
    // Corner being curled
    public PointF cornerPoint;
    // Mid point between finger and corner point
    public PointF midPoint;

    // Bezier control points of the fold on the horizontal (A) and vertical (B) edge.
    public PointF ctrlA, ctrlB;
    // Points where the fold starts on the horizontal (A) and vertical (B) edge.
    public PointF endA, endB;

    /**
     * Paths rebuilt in place on each draw call: eraseMask holds the flat, uncurled region of the
     * current page (or the whole view when flat), bitmapMask the whole view and frontPath the
     * visible back of the curl. Because they are reused, a returned path is only valid until the
     * next builder call on the same field.
     */
    public Path eraseMask;
    public Path bitmapMask;
    public Path frontPath;

    /**
     * One of STYLE_TOP_RIGHT, STYLE_LEFT, STYLE_RIGHT or STYLE_LOWER_RIGHT, compared by string
     * equality; the draw methods choose mirrored shadow drawables and strip sides for
     * STYLE_TOP_RIGHT, and drawFoldShadow has its own branch for the two edge styles.
     */
    public String curlStyle;
    /**
     * Drives the curl only through computeScroll, which feeds its current position to setCurlState
     * each frame while it runs.
     */
    public Scroller scroller;

    /**
     * Shadow gradients created once in initView; each TopRight/LowerRight pair shares colors with
     * opposite orientation, because the top-right curl places its strip on the other side of the
     * anchor point.
     */
    public GradientDrawable foldShadowTopRight;
    public GradientDrawable foldShadowLowerRight;
    public GradientDrawable cornerShadowTopRight;
    public GradientDrawable cornerShadowLowerRight;
    public GradientDrawable edgeShadowLeft;
    public GradientDrawable backShadowTopRight;
    public GradientDrawable backShadowLowerRight;
    public GradientDrawable liftShadowTopRight;
    public GradientDrawable liftShadowLowerRight;

    /**
     * Grey, right-aligned text paint for the NEXT and START labels, so the x passed to drawText is
     * the text's right edge.
     */
    public Paint labelPaint;

    /**
     * Where the lines from the touch point to ctrlA and to ctrlB meet the line endA-endB.
     * lineIntersection returns new objects, so these fields are replaced on every
     * computeFoldPoints call rather than updated in place; held references go stale.
     */
    public PointF foldA, foldB;
    /**
     * Midpoints of the quadratic curves endA-ctrlA-foldA and endB-ctrlB-foldB, used as the inner
     * corners of frontPath and as a shadow-clip vertex.
     */
    public PointF ctrlC, ctrlD;
    // Distances of ctrlC and ctrlD from the lines touchPoint-ctrlA and touchPoint-ctrlB.
    public float foldWidthA = 0;
    public float foldWidthB = 0;

    /**
     * Reflection across the fold line, rebuilt by drawCurledPage on every draw.
     */
    public Matrix curlMatrix;
    /**
     * Image drawn mirrored as the back of the curl; drawScaledBitmap skips it when
     * CameraUtils.isBitmapValid rejects it.
     */
    public Bitmap pageBitmap;
    /**
     * Nine values in Matrix.setValues order (scaleX, skewX, transX, skewY, scaleY, transY, then
     * the perspective row); drawCurledPage rewrites entries 0, 1, 3 and 4, so the translations
     * stay zero and the last row stays 0, 0, 1.
     */
    public float[] colorMatrixValues = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 1};

    // The pressed down position
    public final PointF downPoint = new PointF();
    /**
     * Shared animator for curl-in, forward and backward turns; while it runs, goToNextPage and
     * goToPreviousPage return without effect.
     */
    public ValueAnimator curlAnimator;
    /**
     * Scratch rectangle shared by drawScaledBitmap and drawPageAndLabel; each call overwrites it,
     * so nothing may rely on its value across calls.
     */
    public final RectF tmpRect = new RectF();
    /**
     * Wall-clock time of ACTION_DOWN, compared on ACTION_UP to tell a flick from a slow drag.
     */
    public long touchDownTime;

    /**
     * Measured size as a float, as stored by onMeasure; zero before the first measure pass.
     */
    public float getViewHeight() {
        return viewHeight;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    /**
     * Two-argument constructor, the form used when the view is inflated from a layout; all setup
     * happens in initView.
     */
    public SplashPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Allocates every point, path, paint, scroller and shadow drawable that setCurlState and the
     * draw methods reuse, so it must run before any of them. Gradient colors are ARGB ints whose
     * alpha byte sets how dark each end of a shadow strip is.
     */
    public final void initView(Context context) {
        // Defaults are raw pixels, not dp.
        defaultWidth = 600;
        defaultHeight = 1000;
        touchPoint = new PointF();
        cornerPoint = new PointF();
        midPoint = new PointF();

        ctrlA = new PointF();
        ctrlB = new PointF();
        endA = new PointF();
        endB = new PointF();

        foldA = new PointF();
        foldB = new PointF();

        ctrlC = new PointF();
        ctrlD = new PointF();

        eraseMask = new Path();
        bitmapMask = new Path();
        frontPath = new Path();

        labelPaint = new Paint();
        labelPaint.setColor(Color.parseColor("#FF7A7A7A"));
        labelPaint.setTextSize(ScreenUtil.dpToPx(15));
        labelPaint.setTextAlign(Paint.Align.RIGHT);

        // Starts in the lower-right style that every animation in this class uses.
        curlStyle = "STYLE_LOWER_RIGHT";
        scroller = new Scroller(context, new LinearInterpolator());

        curlMatrix = new Matrix();

        // Fold shadows.
        int[] fshadowColorsTopRight = {0x01333333, 0x33333333};
        foldShadowTopRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, fshadowColorsTopRight);
        foldShadowTopRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        foldShadowLowerRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, fshadowColorsTopRight);
        foldShadowLowerRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Corner shadows.
        int[] fshadowColorsTopFlush = {0x22333333, 0x01333333, 0x01333333};
        cornerShadowTopRight = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, fshadowColorsTopFlush);
        cornerShadowTopRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        cornerShadowLowerRight = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, fshadowColorsTopFlush);
        cornerShadowLowerRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Left, fold shadow.
        int[] fshadowColorsLeft = {0x01333333, 0x44333333};
        edgeShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, fshadowColorsLeft);
        edgeShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Shadows on the next page.
        int[] fshadowColorsRight = {0x55111111, 0x00111111};
        backShadowTopRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, fshadowColorsRight);
        backShadowTopRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        backShadowLowerRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, fshadowColorsRight);
        backShadowLowerRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Shadows on the curled back side.
        int[] fshadowColorsBotFlush = {0x00333333, 0x55333333};
        liftShadowTopRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, fshadowColorsBotFlush);
        liftShadowTopRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        liftShadowLowerRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, fshadowColorsBotFlush);
        liftShadowLowerRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    /**
     * Turns forward with a 500 ms animation that moves the touch point from the size fractions
     * (0.95, 0.8) toward (-0.8, -0.5), folding the page away past the top-left. When it ends the
     * index advances and startPageTurn curls the new page in to the point this animation starts
     * from. On the last page no animation runs and onStartListener is called instead.
     */
    public void goToNextPage() {
        // A turn already in progress ignores the request, so rapid flicks cannot stack animations.
        if (curlAnimator != null && curlAnimator.isRunning()) {
            return;
        }
        if (pageIndex + 1 < pages.length) {
            curlAnimator = ValueAnimator.ofFloat(0, 1).setDuration(500);
            curlAnimator.setInterpolator(new LinearInterpolator());
            curlAnimator.addUpdateListener(valueAnimator -> {
                float value = (float) valueAnimator.getAnimatedValue();
                float x = CropUtil.interpolate(0.95f, -0.8f, value);
                float y = CropUtil.interpolate(0.8f, -0.5f, value);
                // Each frame recomputes the fold and posts a redraw through moveCurlTo.
                moveCurlTo(getWidth() * x, getHeight() * y);
            });

            curlAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // onAnimationEnd also fires when an animator is cancelled, and the bound is
                    // checked again before incrementing. Example with four pages: ending at index
                    // 2 moves to 3, and the next goToNextPage call then takes the listener branch.
                    if (pageIndex + 1 < pages.length) {
                        pageIndex++;
                        startPageTurn();
                    }
                }
            });
            curlAnimator.start();
        } else if (pageIndex == pages.length - 1) {
            if (this.onStartListener != null) {
                onStartListener.run();
            }
        }
    }

    /**
     * Reverses goToNextPage: it steps the index back first so the restored page is drawn as the
     * curled current page, places the touch point at the turned-away fractions (-0.8, -0.5) and
     * animates it back toward (0.95, 0.8) over 500 ms via onCurlBackUpdate. On page 0 it does
     * nothing.
     */
    public void goToPreviousPage() {
        if (curlAnimator != null && curlAnimator.isRunning()) {
            return;
        }
        if (pageIndex - 1 < 0) {
            return;
        }
        pageIndex--;
        setCurlState(getWidth() * -0.8f, getHeight() * -0.5f, "STYLE_LOWER_RIGHT");

        curlAnimator = ValueAnimator.ofFloat(0, 1).setDuration(500);
        curlAnimator.setInterpolator(new LinearInterpolator());
        curlAnimator.addUpdateListener(this::onCurlBackUpdate);
        curlAnimator.start();
    }

    // --- touch event below --- //

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed by returning true, since ACTION_UP is only delivered to a view
        // that took ACTION_DOWN.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.set(event.getX(), event.getY());
                touchDownTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_UP:
                long touchDelta = Math.abs(touchDownTime - System.currentTimeMillis());

                float dragDelta = event.getX() - downPoint.x;
                // A gesture counts as a flick only if it lasts under 200 ms and moves more than
                // 150 raw pixels horizontally; vertical travel is ignored. Example: down at x=500
                // and up at x=300 after 120 ms gives dragDelta = -200, so the page turns forward,
                // while a rightward 200 px flick goes back.
                if (touchDelta < 200L) {
                    if (dragDelta > 150.0f) {
                        goToPreviousPage();
                    } else if (-dragDelta > 150.0f) {
                        goToNextPage();
                    }
                }
                break;
        }

        return true;
    }

    /**
     * Called by the framework while drawing; while the scroller still has offsets, it moves the
     * curl to the scroller's current position, keeping the top-right style if that is current and
     * otherwise using lower-right.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            float x = scroller.getCurrX();
            float y = scroller.getCurrY();

            if (curlStyle.equals("STYLE_TOP_RIGHT")) {
                setCurlState(x, y, "STYLE_TOP_RIGHT");
            } else {
                setCurlState(x, y, "STYLE_LOWER_RIGHT");
            }

            // Reset the touch point to the actual widget bounds
            // when the scroller has finished its task.
            if (scroller.getFinalX() == x && scroller.getFinalY() == y) {
                // (-1, -1) is the flat state that onDraw checks first.
                touchPoint.x = -1f;
                touchPoint.y = -1f;
                postInvalidate();
            }
        }
    }

    /**
     * Set the curl state. Follow touch point.
     */
    public void moveCurlTo(float x, float y) {
        setCurlState(x, y, "STYLE_LOWER_RIGHT");
    }

    /**
     * Set the curl state.
     * Takes the touch point and the curl style as input.
     */
    public void setCurlState(float cx, float cy, String curlDir) {
        PointF btp = new PointF();
        touchPoint.x = cx;
        touchPoint.y = cy;
        curlStyle = curlDir;
        // The style picks the curled corner; any other string leaves the corner and fold state
        // unchanged and posts no redraw, although touchPoint and curlStyle are already
        // overwritten.
        switch (curlStyle) {
            case "STYLE_TOP_RIGHT":
                cornerPoint.x = viewWidth;
                cornerPoint.y = 0;

                computeFoldPoints(touchPoint, cornerPoint);

                btp.x = cx;
                btp.y = cy;
                postInvalidate();
                break;

            case "STYLE_LEFT":
            case "STYLE_RIGHT":
                // The edge styles pin the touch point one pixel above the corner's y; if
                // touchPoint.y equalled cornerPoint.y, computeFoldPoints would divide by zero when
                // computing ctrlB.
                touchPoint.y = viewHeight - 1;
                cornerPoint.x = viewWidth;
                cornerPoint.y = viewHeight;

                computeFoldPoints(touchPoint, cornerPoint);
                postInvalidate();
                break;

            case "STYLE_LOWER_RIGHT":
                cornerPoint.x = viewWidth;
                cornerPoint.y = viewHeight;
                computeFoldPoints(touchPoint, cornerPoint);
                btp.x = cx;
                btp.y = cy;
                postInvalidate();
                break;
        }
    }

    /**
     * Compute the points that are necessary to draw the fold
     * between the touch point a and the curled corner b.
     */
    public final void computeFoldPoints(PointF a, PointF b) {
        // ctrlA and ctrlB are where the perpendicular bisector of touch and corner, the fold line,
        // meets the corner's horizontal and vertical edges; endA and endB lie half that distance
        // again farther from the corner, and ctrlC and ctrlD are the t=0.5 points of the quadratic
        // curves, (P0 + 2P1 + P2)/4. Both a.x and a.y must differ from the corner's, or the
        // divisions below divide by zero.
        midPoint.x = (a.x + b.x) / 2.0f;
        midPoint.y = (a.y + b.y) / 2.0f;

        // Example with corner b=(1000,1000) and touch a=(600,800): midPoint=(800,900), ctrlA.x =
        // 800 - 100²/200 = 750 and ctrlB.y = 900 - 200²/100 = 500, so the fold runs from
        // (750,1000) to (1000,500); then endA=(625,1000) and endB=(1000,250).
        ctrlA.x = midPoint.x - (b.y - midPoint.y) * (b.y - midPoint.y) / (b.x - midPoint.x);
        ctrlA.y = b.y;

        ctrlB.x = b.x;
        ctrlB.y = midPoint.y - (b.x - midPoint.x) * (b.x - midPoint.x) / (b.y - midPoint.y);

        endA.x = ctrlA.x - (b.x - ctrlA.x) / 2;
        endA.y = b.y;
        endB.x = b.x;
        endB.y = ctrlB.y - (b.y - ctrlB.y) / 2;

        // Continuing the example, the line from (600,800) to ctrlA meets endA-endB at
        // foldA=(675,900).
        foldA = lineIntersection(a, ctrlA, endA, endB);
        foldB = lineIntersection(a, ctrlB, endA, endB);

        ctrlC.x = (endA.x + 2 * ctrlA.x + foldA.x) / 4;
        ctrlC.y = (endA.y + 2 * ctrlA.y + foldA.y) / 4;

        ctrlD.x = (endB.x + 2 * ctrlB.x + foldB.x) / 4;
        ctrlD.y = (endB.y + 2 * ctrlB.y + foldB.y) / 4;

        // Distance of ctrlC from the line through a and ctrlA.
        float dis00 = ctrlA.x - a.x;
        float dis01 = a.y - ctrlA.y;
        // Implicit line form (y1-y2)x + (x2-x1)y + (x1y2 - x2y1) = 0, so its absolute value
        // divided by the hypot of the two coefficients is the point-to-line distance.
        float disB = dis00 * ctrlC.y + dis01 * ctrlC.x + (a.x * ctrlA.y - ctrlA.x * a.y);
        foldWidthA = Math.abs(disB / (float) Math.hypot(dis01, dis00));

        // Distance of ctrlD from the line through a and ctrlB.
        float dis10 = ctrlB.x - a.x;
        float dis11 = a.y - ctrlB.y;
        float disF = dis10 * ctrlD.y + dis11 * ctrlD.x + (a.x * ctrlB.y - ctrlB.x * a.y);
        foldWidthB = Math.abs(disF / (float) Math.hypot(dis11, dis10));
    }

    /**
     * Find the intersection of line AB with line CD.
     */
    public final PointF lineIntersection(PointF oA, PointF oB, PointF oC, PointF oD) {
        // Determinant form of the two-line intersection built from each line's cross product;
        // parallel lines give a zero denominator and so infinite or NaN coordinates rather than an
        // exception. Example: (600,800)-(750,1000) against (625,1000)-(1000,250) gives denominator
        // 187500 and the point (675,900). Allocates a new PointF per call.
        float ax = oA.x;
        float ay = oA.y;
        float bx = oB.x;
        float by = oB.y;
        float cx = oC.x;
        float cy = oC.y;
        float dx = oD.x;
        float dy = oD.y;

        float abDx = ax - bx;
        float cdCross = cx * dy - dx * cy;
        float cdDx = cx - dx;
        float abCross = ax * by - bx * ay;
        float abDy = ay - by;
        float cdDy = cy - dy;
        float denominator = cdDx * abDy - abDx * cdDy;

        return new PointF((abDx * cdCross - cdDx * abCross) / denominator,
                (abDy * cdCross - abCross * cdDy) / denominator);
    }

    /**
     * Flat part of the current page for a top-right curl: from the top-left origin along the top
     * edge to endA, round the fold via foldA, the touch point and foldB, down the right edge from
     * endB, then along the bottom back to the start. After reset the first lineTo starts from (0,
     * 0).
     */
    private Path getPathAFromTopRight() {
        eraseMask.reset();
        eraseMask.lineTo(endA.x, endA.y);
        eraseMask.quadTo(ctrlA.x, ctrlA.y, foldA.x, foldA.y);
        eraseMask.lineTo(touchPoint.x, touchPoint.y);
        eraseMask.lineTo(foldB.x, foldB.y);
        eraseMask.quadTo(ctrlB.x, ctrlB.y, endB.x, endB.y);
        eraseMask.lineTo(viewWidth, viewHeight);
        eraseMask.lineTo(0, viewHeight);
        eraseMask.close();
        return eraseMask;
    }

    /**
     * Same outline for a lower-right curl: origin, bottom-left, along the bottom to endA, round
     * the fold, then up the right edge from endB to the top-right corner.
     */
    private Path getPathAFromLowerRight() {
        eraseMask.reset();
        eraseMask.lineTo(0, viewHeight);
        eraseMask.lineTo(endA.x, endA.y);
        eraseMask.quadTo(ctrlA.x, ctrlA.y, foldA.x, foldA.y);
        eraseMask.lineTo(touchPoint.x, touchPoint.y);
        eraseMask.lineTo(foldB.x, foldB.y);
        eraseMask.quadTo(ctrlB.x, ctrlB.y, endB.x, endB.y);
        eraseMask.lineTo(viewWidth, 0);
        eraseMask.close();
        return eraseMask;
    }

    /**
     * The whole view as a rectangle, the base region from which drawBackShadow subtracts the other
     * two paths.
     */
    private Path getPathB() {
        bitmapMask.reset();
        bitmapMask.lineTo(0, viewHeight);
        bitmapMask.lineTo(viewWidth, viewHeight);
        bitmapMask.lineTo(viewWidth, 0);
        bitmapMask.close();
        return bitmapMask;
    }

    /**
     * Polygon of the curled-over flap, through the two curve midpoints, the two fold points and
     * the touch point; drawCurledPage draws inside it and drawBackShadow excludes it.
     */
    private Path getPathC() {
        frontPath.reset();
        frontPath.moveTo(ctrlD.x, ctrlD.y);
        frontPath.lineTo(ctrlC.x, ctrlC.y);
        frontPath.lineTo(foldA.x, foldA.y);
        frontPath.lineTo(touchPoint.x, touchPoint.y);
        frontPath.lineTo(foldB.x, foldB.y);
        frontPath.close();
        return frontPath;
    }

    /**
     * Full-view rectangle written into eraseMask, used when there is no curl so the current page
     * draws unclipped.
     */
    private Path getPathDefault() {
        eraseMask.reset();
        eraseMask.lineTo(0, viewHeight);
        eraseMask.lineTo(viewWidth, viewHeight);
        eraseMask.lineTo(viewWidth, 0);
        eraseMask.close();
        return eraseMask;
    }

    // --- draw ---- //

    @Override
    public void onDraw(Canvas canvas) {
        // The flat state draws only the current page; otherwise the current page, the flap and the
        // next page are painted in three clip-separated passes, with the edge styles landing in
        // the lower-right branch. Each pass calls the path getter again because it rebuilds the
        // shared eraseMask. A corner that matches neither branch draws nothing.
        super.onDraw(canvas);

        if (touchPoint.x == -1f && touchPoint.y == -1f) {
            drawFoldShadow(canvas, getPathDefault());
        } else if (cornerPoint.x == viewWidth && cornerPoint.y == 0) {
            drawFoldShadow(canvas, getPathAFromTopRight());
            drawCurledPage(canvas, getPathAFromTopRight());
            drawBackShadow(canvas, getPathAFromTopRight());
        } else if (cornerPoint.x == viewWidth && cornerPoint.y == viewHeight) {
            // Trace sections label each pass in system traces.
            Trace.beginSection("drawPathA");
            drawFoldShadow(canvas, getPathAFromLowerRight());
            Trace.endSection();
            Trace.beginSection("drawPathC");
            drawCurledPage(canvas, getPathAFromLowerRight());
            Trace.endSection();
            Trace.beginSection("drawPathB");
            drawBackShadow(canvas, getPathAFromLowerRight());
            Trace.endSection();
        }
    }

    /**
     * Draws the current page clipped to the given path and the
     * shadows along the fold of the curl.
     */
    public final void drawFoldShadow(Canvas canvas, Path path) {
        int left;
        int right;
        int top;
        int bottom;
        float aThirdView;
        float angle;

        // This first save clips to the flat region for the page itself; each branch then restores
        // and saves again so the shadow gets its own clip and rotation, and the final restore
        // closes the last save.
        canvas.save();
        canvas.clipPath(path, Region.Op.INTERSECT);
        drawPageAndLabel(canvas, pageIndex);

        // Edge styles: a vertical strip up to 30 px wide, left of the touch point, tilted about
        // it.
        if (curlStyle.equals("STYLE_LEFT") || curlStyle.equals("STYLE_RIGHT")) {
            canvas.restore();
            canvas.save();
            canvas.clipPath(path, Region.Op.INTERSECT);

            left = (int) (touchPoint.x - Math.min(30, foldWidthB / 2));
            right = (int) (touchPoint.x);
            bottom = viewHeight;
            // Draw shadow.
            GradientDrawable shader = edgeShadowLeft;
            shader.setBounds(left, 0, right, bottom);

            angle = (float) Math.toDegrees(Math.atan2(cornerPoint.x - touchPoint.x, cornerPoint.y - ctrlB.y));
            canvas.rotate(angle, touchPoint.x, touchPoint.y);

            shader.draw(canvas);
        } else {
            // This restore drops the first clip, so the path is clipped again below together with
            // a triangle near ctrlA.
            canvas.restore();
            canvas.save();
            left = (int) ctrlA.x;
            right = (int) (ctrlA.x + foldWidthA / 2);
            top = (int) ctrlA.y;
            bottom = (int) (ctrlA.y + viewHeight);
            // Draw shadow.
            GradientDrawable shader = curlStyle.equals("STYLE_TOP_RIGHT") ? foldShadowTopRight : foldShadowLowerRight;

            if (curlStyle.equals("STYLE_TOP_RIGHT")) {
                left = (int) (ctrlA.x - foldWidthA / 2);
                right = (int) (ctrlA.x);
            }

            // Create a path to clip the shader to.
            Path p = new Path();
            // The triangle runs from a point left of the touch point by half the wider fold width
            // through ctrlC and ctrlA, keeping the shadow to the flap's edge.
            p.moveTo(touchPoint.x - Math.max(foldWidthB, foldWidthA) / 2, touchPoint.y);
            p.lineTo(ctrlC.x, ctrlC.y);
            p.lineTo(ctrlA.x, ctrlA.y);
            p.lineTo(touchPoint.x, touchPoint.y);
            p.close();
            // Clip the shader to the path.
            canvas.clipPath(path);
            canvas.clipPath(p, Region.Op.INTERSECT);
            // Find the angle at which to rotate the shader.
            angle = (float) Math.toDegrees(Math.atan2(ctrlA.x - touchPoint.x, touchPoint.y - ctrlA.y));
            canvas.rotate(angle, ctrlA.x, ctrlA.y);
            // Draw the shader.
            shader.setBounds(left, top, right, bottom);
            shader.draw(canvas);
            canvas.restore();

            canvas.save();
            // Diagonal of the view; the strip is made ten diagonals long, so after rotation it
            // extends past the view on that side.
            aThirdView = (float) Math.hypot(viewWidth, viewHeight);
            // Draw the shadow along the vertical edge of the fold.
            left = (int) ctrlB.x;
            right = (int) (ctrlB.x + aThirdView * 10);

            top = (int) ctrlB.y;
            bottom = (int) (ctrlB.y + foldWidthB / 2);
            shader = curlStyle.equals("STYLE_TOP_RIGHT") ? cornerShadowTopRight : cornerShadowLowerRight;
            if (curlStyle.equals("STYLE_TOP_RIGHT")) {
                top = (int) (ctrlB.y - foldWidthB / 2);
                bottom = (int) (ctrlB.y);
            }
            shader.setBounds(left, top, right, bottom);

            // Create the path to clip the gradient at.
            p = new Path();
            p.moveTo(touchPoint.x - Math.max(foldWidthB, foldWidthA) / 2, touchPoint.y);
            p.lineTo(ctrlB.x, ctrlB.y);
            p.lineTo(touchPoint.x, touchPoint.y);
            p.close();
            canvas.clipPath(path);
            canvas.clipPath(p, Region.Op.INTERSECT);

            // Rotates the rightward strip by the angle of ctrlB to the touch point, so it lies
            // along the fold edge starting at ctrlB.
            angle = (float) Math.toDegrees(Math.atan2(touchPoint.y - ctrlB.y, touchPoint.x - ctrlB.x));
            canvas.rotate(angle, ctrlB.x, ctrlB.y);
            shader.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Draws the next page in the area uncovered by the curl and
     * the shadow on it, starting at endA.
     */
    public final void drawBackShadow(Canvas canvas, Path path) {
        int bottom;
        int right;
        int left;
        int top;
        float fbw;
        float angle;
        // Whole view minus the flat region minus the flap leaves the uncovered area, where the
        // next page, or the START label past the last page, is drawn.
        canvas.save();

        canvas.clipPath(getPathB());
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.clipPath(getPathC(), Region.Op.DIFFERENCE);
        drawPageAndLabel(canvas, pageIndex + 1);

        GradientDrawable shader = curlStyle.equals("STYLE_TOP_RIGHT") ? backShadowTopRight : backShadowLowerRight;

        // The strip is a quarter of the touch-to-corner distance wide, so the shadow widens as the
        // curl grows.
        float dis = (float) Math.hypot(touchPoint.x - cornerPoint.x,
                touchPoint.y - cornerPoint.y);

        fbw = (float) Math.hypot(viewWidth, viewHeight);
        top = (int) endA.y;
        bottom = (int) (fbw + endA.y);
        int offset = 0;
        left = (int) (endA.x - dis / 4 - offset);
        right = (int) (endA.x + offset);
        if (curlStyle.equals("STYLE_TOP_RIGHT")) {
            left = (int) (endA.x - offset);
            right = (int) (endA.x + dis / 4 + offset);
        }

        shader.setBounds(left, top, right, bottom);
        // Rotating about endA by the fold's slope makes the strip run along endA-endB, parallel to
        // the fold. Example: ctrlA=(750,1000), ctrlB=(1000,500) and corner (1000,1000) give
        // atan2(-250,-500) ≈ -153.4°, turning (0,1) into (0.447,-0.894), the direction from endA
        // to endB; with dis ≈ 447 the strip spans x 513 to 625.
        angle = (float) Math.toDegrees(Math.atan2(ctrlA.x - cornerPoint.x, ctrlB.y - cornerPoint.y));
        canvas.rotate(angle, endA.x, endA.y);
        shader.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws the back side of the curled page by mirroring the page
     * bitmap across the fold line through ctrlA, and the shadow on it.
     */
    public final void drawCurledPage(Canvas canvas, Path path) {
        canvas.save();
        int left, right, cTop;
        // Draws inside the flap but outside the flat region.
        canvas.clipPath(getPathC());
        int cBot;
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        // cosB and sinB are the unit direction of the fold from ctrlA toward ctrlB; the entries
        // [c²-s², 2cs; 2cs, s²-c²] reflect across that direction, and the two translates move the
        // mirror line to pass through ctrlA. Example: ctrlA=(750,1000), ctrlB=(1000,500) and
        // corner (1000,1000) give cos ≈ 0.447 and sin ≈ -0.894, so the values are -0.6, -0.8, -0.8
        // and 0.6.
        float distC = (float) Math.hypot(cornerPoint.x - ctrlA.x, ctrlB.y - cornerPoint.y);
        float cosB = (cornerPoint.x - ctrlA.x) / distC;
        float sinB = (ctrlB.y - cornerPoint.y) / distC;
        float twoCosB = 2 * cosB;
        float diagonal = 1 - cosB * twoCosB;
        colorMatrixValues[0] = -diagonal;
        colorMatrixValues[1] = colorMatrixValues[3] = twoCosB * sinB;
        colorMatrixValues[4] = diagonal;
        curlMatrix.reset();
        curlMatrix.setValues(colorMatrixValues);
        curlMatrix.preTranslate(-ctrlA.x, -ctrlA.y);
        curlMatrix.postTranslate(ctrlA.x, ctrlA.y);

        // setMatrix replaces the canvas matrix instead of concatenating it; the restore after
        // the page undoes it, so the shadow below is not mirrored.
        canvas.save();
        canvas.setMatrix(curlMatrix);

        // Drawn 20% larger than the canvas and centered on it.
        drawScaledBitmap(canvas, pageBitmap, 1.2f);
        canvas.restore();

        GradientDrawable shader = curlStyle.equals("STYLE_TOP_RIGHT") ? liftShadowTopRight : liftShadowLowerRight;

        float diff = (float) Math.hypot(viewWidth, viewHeight);
        cTop = (int) endA.y;
        cBot = (int) (diff + endA.y);

        // The cast applies before the division, so midX and midY are integer averages and min is
        // about a quarter of the shorter corner-to-ctrlA or corner-to-ctrlB distance. Example:
        // (625+750)/2 = 687 gives 63 and (250+500)/2 = 375 gives 125, so min = 63 and, with offset
        // -30, the strip spans x 561 to 595 before rotation.
        int midX = (int) (endA.x + ctrlA.x) / 2;
        int midY = (int) (endB.y + ctrlB.y) / 2;
        float min = Math.min(Math.abs(midX - ctrlA.x), Math.abs(midY - ctrlB.y));
        int offset = -30;

        left = (int) (endA.x - min - 1);
        right = (int) (endA.x + offset);

        if (curlStyle.equals("STYLE_TOP_RIGHT")) {
            left = (int) (endA.x - offset);
            right = (int) (endA.x + min + 1);
        }
        shader.setBounds(left, cTop, right, cBot);

        // Same rotation about endA as in drawBackShadow, so this strip is also parallel to the
        // fold.
        float angle = (float) Math.toDegrees(Math.atan2(ctrlA.x - cornerPoint.x, ctrlB.y - cornerPoint.y));
        canvas.rotate(angle, endA.x, endA.y);
        shader.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws bmp into a destination grown by scaleFactor around the canvas center, taking the
     * source region from CropUtil.cropRect for the destination's aspect ratio. Example: a
     * 1000x1000 canvas at 1.2 gives wM = hM = 100 and the destination (-100,-100)-(1100,1100). It
     * uses the canvas size rather than viewWidth and viewHeight, and draws nothing for a bitmap
     * that isBitmapValid rejects.
     */
    public final void drawScaledBitmap(Canvas canvas, Bitmap bmp, float scaleFactor) {
        if (!CameraUtils.isBitmapValid(bmp)) {
            return;
        }

        float wM, hM;
        wM = (canvas.getWidth() * scaleFactor - canvas.getWidth()) / 2f;
        hM = (canvas.getHeight() * scaleFactor - canvas.getHeight()) / 2f;

        tmpRect.set(-wM, -hM, canvas.getWidth() + wM, canvas.getHeight() + hM);
        Rect srcRect = CropUtil.cropRect(bmp.getWidth(), bmp.getHeight(), tmpRect.width() / tmpRect.height());
        canvas.drawBitmap(bmp, srcRect, tmpRect, null);
    }

    /**
     * Draws the page filling the canvas, its thumbnail in a BUTTON_SIZE square inset BUTTON_MARGIN
     * from the lower-left, and a NEXT label; an index equal to pages.length draws only START. The
     * label sits 1/80 of the width from the right and 1/25 of the height from the bottom, e.g.
     * (1066.5, 1843.2) on 1080x1920.
     */
    public final void drawPageAndLabel(Canvas canvas, int index) {
        if (index >= 0 && index < pages.length) {
            Bitmap bmp = pages[index];
            drawScaledBitmap(canvas, bmp, 1f);

            Bitmap next = nextThumbnails[index];
            if (CameraUtils.isBitmapValid(next)) {
                tmpRect.set(0, 0, BUTTON_SIZE, BUTTON_SIZE);
                tmpRect.offset(BUTTON_MARGIN, canvas.getHeight() - BUTTON_SIZE - BUTTON_MARGIN);
                canvas.drawBitmap(next, new Rect(0, 0, next.getWidth(), next.getHeight()), tmpRect, null);
            }
            canvas.drawText("NEXT", canvas.getWidth() - canvas.getWidth() / 80f,
                    canvas.getHeight() - canvas.getHeight() / 25f,
                    labelPaint);
        } else if (index == pages.length) {
            canvas.drawText("START", canvas.getWidth() - canvas.getWidth() / 80f,
                    canvas.getHeight() - canvas.getHeight() / 25f,
                    labelPaint);
        }

    }

    /**
     * Measures each dimension with measureDimension, stores the result for the curl geometry and
     * resets the touch point to the flat state, so every measure pass drops any curl until the
     * next setCurlState call.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int finalWidth, finalHeight;

        finalHeight = measureDimension(defaultHeight, heightMeasureSpec);
        finalWidth = measureDimension(defaultWidth, widthMeasureSpec);

        setMeasuredDimension(finalWidth, finalHeight);

        viewWidth = finalWidth;
        viewHeight = finalHeight;

        touchPoint.x = -1f;
        touchPoint.y = -1f;
    }

    /**
     * Determine the width/height of the view by looking at how much
     * space the parent view has given us.
     */
    public final int measureDimension(int defaultSize, int measureSpec) {
        // EXACTLY takes the parent's size, AT_MOST the smaller of default and limit, and
        // UNSPECIFIED keeps the default. Example: height default 1000 with AT_MOST 800 yields 800,
        // while width default 600 with AT_MOST 1080 yields 600.
        int finalSize = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            finalSize = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            finalSize = Math.min(defaultSize, specSize);
        }

        return finalSize;
    }

    /**
     * Places the touch point one pixel inside the lower-right corner, which keeps
     * computeFoldPoints off a zero divisor, then animates it over 100 ms via onCurlInUpdate toward
     * the fractions (0.95, 0.8), where goToNextPage's animation begins.
     */
    public void startPageTurn() {
        setCurlState(getWidth() - 1, getHeight() - 1, "STYLE_LOWER_RIGHT");
        curlAnimator = ValueAnimator.ofFloat(0, 1).setDuration(100);
        curlAnimator.setInterpolator(new LinearInterpolator());
        curlAnimator.addUpdateListener(this::onCurlInUpdate);
        curlAnimator.start();
    }


    /**
     * Value 0 reuses the inset point from startPageTurn instead of the interpolated fractions,
     * keeping the first frame off the corner that computeFoldPoints divides by.
     */
    public void onCurlInUpdate(ValueAnimator animation) {
        final float value = (float) animation.getAnimatedValue();
        if (value == 0) {
            setCurlState(getWidth() - 1, getHeight() - 1, "STYLE_LOWER_RIGHT");
        } else {
            float x = CropUtil.interpolate(1f, 0.95f, value);
            float y = CropUtil.interpolate(1f, 0.8f, value);
            setCurlState(getWidth() * x, getHeight() * y, "STYLE_LOWER_RIGHT");
        }
    }

    /**
     * Follows goToNextPage's path with start and end swapped, bringing the restored page back from
     * turned away to a small corner curl.
     */
    public void onCurlBackUpdate(ValueAnimator animation) {
        final float value = (float) animation.getAnimatedValue();
        float x = CropUtil.interpolate(-0.8f, 0.95f, value);
        float y = CropUtil.interpolate(-0.5f, 0.8f, value);
        setCurlState(getWidth() * x, getHeight() * y, "STYLE_LOWER_RIGHT");
    }

    /**
     * Listener for a forward request on the last page; goToNextPage skips it when null.
     */
    public void setOnStartListener(Runnable onStartListener) {
        this.onStartListener = onStartListener;
    }
}
