/*
 * Holds one shared scene mode number, -1 until assigned. Modes 1 and 2 count as basic, and 1 to 3
 * as extended.
 */
package app.camera.settings;

public class SceneState {

    public static volatile SceneState instance;
    public int mode = -1;

    public static SceneState getInstance() {
        if (instance == null) {
            synchronized (SceneState.class) {
                if (instance == null) {
                    instance = new SceneState();
                }
            }
        }
        return instance;
    }

    public boolean isExtended() {
        return mode == 1
                || mode == 2
                || mode == 3;
    }

    public boolean isBasic() {
        return mode == 1
                || mode == 2;
    }
}
