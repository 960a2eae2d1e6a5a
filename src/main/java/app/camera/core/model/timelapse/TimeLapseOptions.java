package app.camera.core.model.timelapse;

import app.camera.settings.CameraSettings;

import java.util.List;

/**
 * The time-lapse choices (total time in seconds, -1 for no limit; intervals; frame rates), shared
 * by every panel, and what the current settings make of them.
 */
public class TimeLapseOptions {
    public static List<Integer> durations;
    public static List<IntervalOption> intervals;
    public static List<Integer> fpsOptions;

    /** Frames the set total time takes at the set interval; -1 when the time has no limit. */
    public static int getFrameCount() {
        CameraSettings settings = CameraSettings.getInstance();
        int totalTime = settings.getTimeLapseTotalTime();
        if (totalTime < 0) {
            return -1;
        }
        return (int) (totalTime / settings.getTimeLapseInterval());
    }

    /** Seconds of video those frames make at the set frame rate; negative when unlimited. */
    public static float getVideoLength() {
        int frames = getFrameCount();
        if (frames < 0) {
            return -1f;
        }
        return frames / (float) CameraSettings.getInstance().getTimeLapseFps();
    }
}
