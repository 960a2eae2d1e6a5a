package app.core.device.info.cpu;

/** Looks the chip up among the qualcomm chips of the CPU list. */
public class QualcommCpuHandler extends CpuHandler {
    public QualcommCpuHandler() {
        super("qualcomm");
    }
}
