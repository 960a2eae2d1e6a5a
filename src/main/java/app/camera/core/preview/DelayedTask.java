package app.camera.core.preview;

import android.os.Handler;

/** A task posted to a handler with a delay, kept so it can be taken back. */
public class DelayedTask {
    public final Handler handler;
    public final Runnable task;

    public DelayedTask(Handler handler, Runnable task, long delayMs) {
        this.handler = handler;
        this.task = task;
        handler.postDelayed(task, delayMs);
    }
}
