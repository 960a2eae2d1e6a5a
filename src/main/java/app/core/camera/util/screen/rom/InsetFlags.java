package app.core.camera.util.screen.rom;

/** Set when a handler let the window reach into the cutout, so its height counts in the inset. */
public class InsetFlags {
    public static boolean enabled;
}
