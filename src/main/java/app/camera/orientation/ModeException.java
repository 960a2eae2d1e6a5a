/*
 * Checked exception type whose constructor takes an integer mode.
 */
package app.camera.orientation;

public class ModeException extends Exception {
    public ModeException(final int mode) {
    }
}
