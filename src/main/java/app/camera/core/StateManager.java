package app.camera.core;

import com.prilaren.procamera.MainActivity;

/** Held by the screen; it keeps the activity it belongs to. */
public class StateManager {
    public final MainActivity activity;

    public StateManager(MainActivity activity) {
        this.activity = activity;
    }
}
