package app.core.camera.util.screen.inset;

/** Told, once the window is set up, whether the screen has a cutout the content may reach into. */
public interface InsetCallback {
    void onInset(boolean hasCutout);
}
