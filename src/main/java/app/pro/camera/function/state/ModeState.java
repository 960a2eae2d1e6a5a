package app.pro.camera.function.state;

import app.camera.core.timelapse.recorder.TimeLapseRecorder;

/** Whether a capture mode that runs on its own (the time-lapse) is under way. */
public class ModeState {
    public static class Holder {
        public static final ModeState INSTANCE = new ModeState();
    }

    public boolean isActive() {
        return TimeLapseRecorder.Holder.INSTANCE.isRunning();
    }
}
