/*
 * View that draws the camera overlay through host.cameraInterface.drawOverlay, moves
 * host.overlayState to 3 once touch and focus have been idle, and takes its size from
 * host.measureView.
 */
package app.media.recorder;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.view.View;

public class PreviewView extends View {
    public final CameraController host;
    public final Handler handler;
    public final int[] location;
    public final Runnable refreshTask;

    public PreviewView(Context context, CameraController cameraController) {
        super(context);
        this.location = new int[2];
        handler = new Handler();
        this.host = cameraController;
        // Self-reposting refresh loop: each run marks the host overlay dirty, invalidates this
        // view, then schedules itself again.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                PreviewView.this.host.overlayDirty = true;
                PreviewView.this.invalidate();
                // Repost delay is 16 ms on API 24 (N) and later; on older versions it is 500 ms
                // when host.recordMode is 2 and 100 ms otherwise.
                PreviewView.this.handler.postDelayed(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? 16 : PreviewView.this.host.recordMode == 2 ? 500 : 100);
            }
        };
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (host.hidden) {
            return;
        }
        // Switches to state 3 only when no finger is held, a touch-up has been recorded
        // (lastTouchUpTime is not -1), and it is more than 2 s after that touch-up and more than 5
        // s after the last focus.
        if (host.overlayState != 3) {
            long currentTimeMillis = System.currentTimeMillis();
            if (!this.host.touchHeld) {
                if (this.host.lastTouchUpTime != -1 && currentTimeMillis > this.host.lastTouchUpTime + 2000 && currentTimeMillis > this.host.lastFocusTime + 5000) {
                    host.overlayState = 3;
                }
            }
        }
        this.host.cameraInterface.drawOverlay(canvas);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // measureView fills location[0] and location[1] with the measure specs that are then
        // passed on to super.onMeasure.
        this.host.measureView(this.location, widthSpec, heightSpec);
        super.onMeasure(this.location[0], this.location[1]);
    }
}
