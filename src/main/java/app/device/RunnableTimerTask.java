/*
 * Adapts a Runnable to java.util.Timer so that it runs on the main thread.
 */
package app.device;

import java.util.TimerTask;

public class RunnableTimerTask extends TimerTask {

    public final Runnable task;

    public RunnableTimerTask(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Timer fires on its own thread, so the task is posted to the main-thread handler with no
        // delay.
        ThreadUtil.postDelayed(task, 0L);
    }

}
