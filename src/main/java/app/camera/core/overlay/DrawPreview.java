/*
 * onDraw paints, in order, the faint ghost bitmap stretched over the canvas, then the composition
 * grid chosen in CameraSettings. Only while the activity has a camera preview controller does it
 * go on to draw the level line and the focus square, both read from that controller. One Paint is
 * shared by every step, so each step puts back the alpha or style it changed. needsRedraw is
 * cleared on every call, even when drawing is turned off.
 */
package app.camera.core.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.prilaren.procamera.MainActivity;

import app.camera.core.CameraInterface;
import app.camera.settings.CameraSettings;
import app.media.recorder.CameraController;

/** Draws over the preview: the grid, the level line, the focus square and the ghost image. */
public class DrawPreview {
    public final MainActivity activity;
    public final CameraInterface cameraInterface;
    /**
     * The one paint used for every shape. Steps that change its alpha or style reset them to 255
     * and FILL afterwards.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean captureBlocked;
    public boolean cameraFlag;
    public Bitmap thumbnail;
    public Bitmap ghostBitmap;
    public String ghostPath = "";
    public boolean drawEnabled = true;
    public boolean overlayActive;
    public boolean needsRedraw;

    public DrawPreview(MainActivity activity, CameraInterface cameraInterface) {
        this.activity = activity;
        this.cameraInterface = cameraInterface;
        paint.setStrokeWidth(2.0F);
    }

    public void onDraw(Canvas canvas) {
        // Cleared first, so a call with drawing turned off still counts as the redraw.
        needsRedraw = false;
        if (!drawEnabled) {
            return;
        }
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        if (ghostBitmap != null && !ghostBitmap.isRecycled()) {
            // Alpha 80 of 255 makes the ghost about 31% opaque. A null source rect with the canvas
            // rect stretches the whole bitmap to the view, whatever its aspect.
            paint.setAlpha(80);
            canvas.drawBitmap(ghostBitmap, null, new Rect(0, 0, w, h), paint);
            paint.setAlpha(255);
        }
        // Half-transparent white, used for the grid lines and for the spiral.
        paint.setColor(Color.argb(160, 255, 255, 255));
        // Grid mode 1 is thirds, 2 the phi grid (0.382 and 0.618 of the frame), 3 the golden spiral.
        int grid = CameraSettings.getInstance().getGridMode();
        if (grid == 1 || grid == 2) {
            // Each fraction draws one vertical and one horizontal line. For example, at 1080 wide
            // the thirds fall at x 360 and 720, and the phi lines at about 412.6 and 667.4.
            for (float f : grid == 1 ? new float[]{1 / 3.0F, 2 / 3.0F} : new float[]{0.382F, 0.618F}) {
                canvas.drawLine(w * f, 0, w * f, h, paint);
                canvas.drawLine(0, h * f, w, h * f, paint);
            }
        } else if (grid >= 3) {
            drawGoldenSpiral(canvas, w, h);
        }
        CameraController controller = activity.cameraPreview;
        if (controller == null) {
            // With no controller there is no level or focus data, so only the ghost and the grid
            // are drawn.
            return;
        }
        if (CameraSettings.getInstance().isStraighten() && controller.hasLevelAngle) {
            // The level line turns against the phone's tilt and is green when within a degree.
            paint.setColor(Math.abs(controller.levelAngle) < 1.0 ? Color.GREEN : Color.WHITE);
            canvas.save();
            // The rotation is about the centre, and save/restore keep it off everything drawn
            // later.
            canvas.rotate((float) -controller.levelAngle, w / 2.0F, h / 2.0F);
            // The line spans the middle half of the width, from 1/4 to 3/4.
            canvas.drawLine(w / 4.0F, h / 2.0F, w * 3 / 4.0F, h / 2.0F, paint);
            canvas.restore();
        }
        // State 2 draws green, state 1 white; any other state draws no square.
        if (controller.overlayState == 1 || controller.overlayState == 2) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(controller.overlayState == 2 ? Color.GREEN : Color.WHITE);
            // The half-side is an eighth of the shorter edge. For example, on 1080x1920 the
            // half-side is 135, so the square is 270 across.
            float size = Math.min(w, h) / 8.0F;
            // The focus point is kept in the camera's -1000..1000 space.
            float[] point = {controller.focusX, controller.focusY};
            // Maps the point in place into view pixels.
            controller.previewMatrix.mapPoints(point);
            canvas.drawRect(point[0] - size, point[1] - size, point[0] + size, point[1] + size, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Quarter arcs through nested rectangles, each cut to 0.618 of the last from the left, top,
     * right and bottom in turn; each arc turns about the cut part's inner corner.
     */
    public void drawGoldenSpiral(Canvas canvas, float w, float h) {
        paint.setStyle(Paint.Style.STROKE);
        float l = 0, t = 0, r = w, b = h;
        // Eight cuts make two full turns of left, top, right and bottom.
        for (int i = 0; i < 8; i++) {
            // cw and ch are 0.618 of the current rectangle's width and height. Each case draws its
            // arc, then moves one edge by that amount. For example, on 1000x600 the first arc is
            // centred at (618, 600) and runs from (0, 600) to (618, 0), after which l becomes 618.
            float cw = (r - l) * 0.618F;
            float ch = (b - t) * 0.618F;
            switch (i % 4) {
                case 0:
                    canvas.drawArc(new RectF(l, t, l + 2 * cw, b + (b - t)), 180, 90, false, paint);
                    l += cw;
                    break;
                case 1:
                    canvas.drawArc(new RectF(l - (r - l), t, r, t + 2 * ch), 270, 90, false, paint);
                    t += ch;
                    break;
                case 2:
                    canvas.drawArc(new RectF(r - 2 * cw, t - (b - t), r, b), 0, 90, false, paint);
                    r -= cw;
                    break;
                default:
                    canvas.drawArc(new RectF(l, b - 2 * ch, r + (r - l), b), 90, 90, false, paint);
                    b -= ch;
                    break;
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
