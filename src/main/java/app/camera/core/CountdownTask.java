package app.camera.core;

import com.prilaren.procamera.MainActivity;

import java.util.TimerTask;

/** Each second of the time-lapse countdown is posted to the screen. */
public class CountdownTask extends TimerTask {
    public final MainActivity activity;

    public CountdownTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.postCountdownTick(activity);
    }
}
