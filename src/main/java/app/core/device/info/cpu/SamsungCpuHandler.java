package app.core.device.info.cpu;

/** Looks the chip up among the samsung chips of the CPU list. */
public class SamsungCpuHandler extends CpuHandler {
    public SamsungCpuHandler() {
        super("samsung");
    }
}
