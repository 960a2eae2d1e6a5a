package app.camera.core.model.timelapse;

/** One time-lapse interval: the seconds between two frames and its label. */
public class IntervalOption {
    public final float seconds;
    public final String label;

    public IntervalOption(float seconds, String label) {
        this.seconds = seconds;
        this.label = label;
    }
}
