package app.filter;

import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.CountDownLatch;

/** A thread that owns one EGL context; GL work is posted to it. quit lets queued work finish first. */
public class GlThread extends HandlerThread {
    public final Handler handler;
    public volatile EglCore egl;

    public GlThread(String name, EGLContext shared, int flags) {
        super(name);
        start();
        handler = new Handler(getLooper());
        CountDownLatch ready = new CountDownLatch(1);
        handler.post(() -> {
            try {
                egl = new EglCore(shared);
            } finally {
                ready.countDown();
            }
        });
        try {
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void runOnThread(Runnable task) {
        handler.post(task);
    }

    @Override
    public boolean quit() {
        handler.post(() -> {
            if (egl != null) {
                egl.release();
            }
        });
        return quitSafely();
    }
}
