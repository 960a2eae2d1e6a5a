package app.camera.core;

import com.prilaren.procamera.MainActivity;

/** Runs when the self-timer before a time-lapse ends: the time-lapse capture starts. */
public class LongCaptureCallback implements Runnable {
    public final MainActivity activity;

    public LongCaptureCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startTimelapseCapture();
    }
}
