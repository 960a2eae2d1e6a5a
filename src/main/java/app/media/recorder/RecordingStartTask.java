/*
 * Shows the controller's overlay through CameraController.setOverlayVisible when run, and does
 * nothing while the overlay is null.
 */
package app.media.recorder;

public class RecordingStartTask implements Runnable {
    public final CameraController controller;

    public RecordingStartTask(CameraController cameraController) {
        controller = cameraController;
    }

    @Override
    public void run() {
        if (controller.overlay != null) {
            CameraController.setOverlayVisible(controller, true);
        }
    }

}
