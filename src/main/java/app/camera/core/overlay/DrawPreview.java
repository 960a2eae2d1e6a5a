package app.camera.core.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prilaren.procamera.MainActivity;

import app.camera.core.CameraInterface;
import app.camera.settings.CameraSettings;
import app.media.recorder.CameraController;

/** Draws over the preview: the grid, the level line, the focus square and the ghost image. */
public class DrawPreview {
    public final MainActivity activity;
    public final CameraInterface cameraInterface;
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
        needsRedraw = false;
        if (!drawEnabled) {
            return;
        }
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        if (ghostBitmap != null && !ghostBitmap.isRecycled()) {
            paint.setAlpha(80);
            canvas.drawBitmap(ghostBitmap, null, new Rect(0, 0, w, h), paint);
            paint.setAlpha(255);
        }
        paint.setColor(Color.argb(160, 255, 255, 255));
        // Grid mode 1 is thirds; 2 adds the diagonals.
        int grid = CameraSettings.getInstance().getGridMode();
        if (grid != 0) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(w * i / 3.0F, 0, w * i / 3.0F, h, paint);
                canvas.drawLine(0, h * i / 3.0F, w, h * i / 3.0F, paint);
            }
            if (grid == 2) {
                canvas.drawLine(0, 0, w, h, paint);
                canvas.drawLine(w, 0, 0, h, paint);
            }
        }
        CameraController controller = activity.cameraPreview;
        if (controller == null) {
            return;
        }
        if (CameraSettings.getInstance().isStraighten() && controller.hasLevelAngle) {
            // The level line turns against the phone's tilt and is green when within a degree.
            paint.setColor(Math.abs(controller.levelAngle) < 1.0 ? Color.GREEN : Color.WHITE);
            canvas.save();
            canvas.rotate((float) -controller.levelAngle, w / 2.0F, h / 2.0F);
            canvas.drawLine(w / 4.0F, h / 2.0F, w * 3 / 4.0F, h / 2.0F, paint);
            canvas.restore();
        }
        if (controller.overlayState == 1 || controller.overlayState == 2) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(controller.overlayState == 2 ? Color.GREEN : Color.WHITE);
            float size = Math.min(w, h) / 8.0F;
            // The focus point is kept in the camera's -1000..1000 space.
            float[] point = {controller.focusX, controller.focusY};
            controller.previewMatrix.mapPoints(point);
            canvas.drawRect(point[0] - size, point[1] - size, point[0] + size, point[1] + size, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
