/*
 * Offers thread helpers: one that starts a new thread per call, and ones that post to the main
 * thread through a lazily created Handler.
 */
package app.device;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ThreadUtil {

    /**
     * A scheduled pool with five core threads, created when the class loads.
     */
    public static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);

    public static Handler mainHandler;

    public static void runOnNewThread(Runnable runnable) {
        // Starts a fresh thread on every call, with no pooling.
        new Thread(runnable).start();
    }

    public static void post(Runnable runnable) {
        ThreadUtil.postDelayed(runnable, 0);
    }

    public static void postDelayed(Runnable runnable, long delay) {
        // The handler is bound to the main looper, so every posted runnable runs on the main
        // thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(runnable, delay);
    }
}
