package app.core.device.info.cpu;

/** Looks the chip up among the amlogic chips of the CPU list. */
public class AmlogicCpuHandler extends CpuHandler {
    public AmlogicCpuHandler() {
        super("amlogic");
    }
}
