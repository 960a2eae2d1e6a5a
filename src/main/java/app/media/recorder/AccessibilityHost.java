package app.media.recorder;

/** Lets announcements reach the screen of one controller. */
public class AccessibilityHost {
    public final CameraController controller;

    public AccessibilityHost(CameraController controller) {
        this.controller = controller;
    }
}
