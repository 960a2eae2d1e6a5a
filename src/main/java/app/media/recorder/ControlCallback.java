/*
 * A control listener bound to one index: on each control event it selects that index in the
 * controller's camera interface and then refreshes the controller's UI.
 */
package app.media.recorder;

public class ControlCallback implements CameraController.ControlListener {
    public final int index;
    public final CameraController controller;

    public ControlCallback(CameraController cameraController, int idx) {
        controller = cameraController;
        index = idx;
    }

    @Override
    public void onControl() {
        controller.cameraInterface.selectIndex(index);
        controller.refreshUi();
    }
}
