/*
 * Removes the controller's hint text view from its parent, if it has one, and clears the
 * controller's reference to it; with no hint view, running it does nothing.
 */
package app.media.recorder;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class RemoveOverlayTask implements Runnable {
    public final CameraController controller;

    public RemoveOverlayTask(CameraController cameraController) {
        this.controller = cameraController;
    }

    @Override
    public void run() {
        TextView hintView = controller.hintView;
        if (hintView != null) {
            ViewParent parent = hintView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(controller.hintView);
            }

            // Cleared whether or not the view was attached.
            controller.hintView = null;
        }
    }
}
