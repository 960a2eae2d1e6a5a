package app.camera.core;

import com.prilaren.procamera.MainActivity;

/** The state behind the permission answers (request codes 0 camera, 1 storage, 2 audio, 3 location). */
public class PermissionHandler {
    public final MainActivity activity;
    public boolean denied;
    public long deniedTime;

    public PermissionHandler(MainActivity activity) {
        this.activity = activity;
    }
}
