package app.core.media.frame;

/** A sequence of frames played at 30 frames per second. */
public interface FrameSource {
    long getDurationMicros();

    int getFrameCount();
}
