package app.core.device.info.cpu;

/** Looks the chip up among the marvell chips of the CPU list. */
public class MarvellCpuHandler extends CpuHandler {
    public MarvellCpuHandler() {
        super("marvell");
    }
}
