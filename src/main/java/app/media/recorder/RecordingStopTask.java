/*
 * Hides the controller's overlay through CameraController.setOverlayVisible when run, and does
 * nothing while the overlay is null.
 */
package app.media.recorder;

public class RecordingStopTask implements Runnable {
    public final CameraController controller;

    public RecordingStopTask(CameraController cameraController) {
        controller = cameraController;
    }

    @Override
    public void run() {
        if (controller.overlay != null) {
            CameraController.setOverlayVisible(controller, false);
        }
    }
}
