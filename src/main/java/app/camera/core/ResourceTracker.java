package app.camera.core;

import java.util.ArrayList;
import java.util.List;

/** Resources to free when the screen goes: each registered one is closed once on release. */
public class ResourceTracker {
    private static final ResourceTracker INSTANCE = new ResourceTracker();
    public final List<AutoCloseable> resources = new ArrayList<>();

    public static ResourceTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void release() {
        for (AutoCloseable resource : resources) {
            try {
                resource.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        resources.clear();
    }
}
