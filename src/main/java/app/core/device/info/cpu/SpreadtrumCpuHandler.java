package app.core.device.info.cpu;

/** Looks the chip up among the spreadtrum chips of the CPU list. */
public class SpreadtrumCpuHandler extends CpuHandler {
    public SpreadtrumCpuHandler() {
        super("spreadtrum");
    }
}
