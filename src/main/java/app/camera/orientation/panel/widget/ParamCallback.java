package app.camera.orientation.panel.widget;

/** Told where the pro-mode dial now stands, from 0 to 1. */
public interface ParamCallback {
    void onProgressChanged(float percent);
}
