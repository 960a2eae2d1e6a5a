package app.core.device.info.cpu;

/** Looks the chip up among the broadcom chips of the CPU list. */
public class BroadcomCpuHandler extends CpuHandler {
    public BroadcomCpuHandler() {
        super("broadcom");
    }
}
