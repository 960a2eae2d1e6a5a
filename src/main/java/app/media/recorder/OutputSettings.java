package app.media.recorder;

/** The container of the running recording: its file extension and MediaRecorder output format. */
public class OutputSettings {
    public final String extension;
    public final int outputFormat;

    public OutputSettings(String extension, int outputFormat) {
        this.extension = extension;
        this.outputFormat = outputFormat;
    }
}
