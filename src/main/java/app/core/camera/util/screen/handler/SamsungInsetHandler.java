package app.core.camera.util.screen.handler;

/** Android 8 on Samsung: no cutout API before Android 9, so the window stays below the bar. */
public class SamsungInsetHandler extends DefaultInsetHandler {
}
