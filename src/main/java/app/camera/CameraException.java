/*
 * This is a checked exception that declares no members, so it is built only with the no-argument
 * constructor and carries no message or cause.
 */
package app.camera;

public class CameraException extends Exception {
}
