package app.core.device.info.cpu;

/** Looks the chip up among the allwinner chips of the CPU list. */
public class AllwinnerCpuHandler extends CpuHandler {
    public AllwinnerCpuHandler() {
        super("allwinner");
    }
}
