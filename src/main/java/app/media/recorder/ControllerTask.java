/*
 * A Runnable that forwards each run to the static CameraController.tick for the controller it was
 * built with.
 */
package app.media.recorder;

public class ControllerTask implements Runnable {
    public final CameraController controller;

    public ControllerTask(CameraController cameraController) {
        this.controller = cameraController;
    }

    @Override
    public void run() {
        CameraController.tick(controller);
    }
}
