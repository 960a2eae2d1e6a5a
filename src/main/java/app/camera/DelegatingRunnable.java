/*
 * Wraps a ShutterTask as a Runnable whose run() simply calls that task's execute().
 */
package app.camera;

public class DelegatingRunnable implements Runnable {
    public final Camera2Device.ShutterTask owner;

    public DelegatingRunnable(Camera2Device.ShutterTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        this.owner.execute();
    }
}
