package app.camera.core.settings;

import app.camera.settings.CameraCapabilities;

/** Which video resolutions the back camera can record, from its recorder sizes. */
public class FeatureSupport {
    private static final FeatureSupport INSTANCE = new FeatureSupport();

    public static FeatureSupport getInstance() {
        return INSTANCE;
    }

    public boolean supports4K() {
        return CameraCapabilities.InstanceHolder.INSTANCE.hasSize(false, 3840, 2160, 0);
    }

    public boolean supports1440p() {
        return CameraCapabilities.InstanceHolder.INSTANCE.hasSize(false, 2560, 1440, 0);
    }
}
