package app.camera.core;

import com.prilaren.procamera.MainActivity;

/** Starts the time-lapse, directly or once the reminder dialog is confirmed. */
public class StartTimeLapseRunnable implements Runnable {
    public final MainActivity activity;

    public StartTimeLapseRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startLongCapture();
    }
}
