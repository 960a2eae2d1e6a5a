/*
 * A Runnable that makes the host controller's root view announce a fixed message to accessibility
 * services when it runs.
 */
package app.media.recorder;

public class AccessibilityAnnouncer implements Runnable {
    public final String message;
    public final AccessibilityHost outer;

    public AccessibilityAnnouncer(AccessibilityHost host, String message) {
        outer = host;
        this.message = message;
    }

    @Override
    public void run() {
        outer.controller.rootView().announceForAccessibility(message);
    }
}
