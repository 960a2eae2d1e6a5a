package app.core.device.info.cpu;

/** Looks the chip up among the mediatek chips of the CPU list. */
public class MediatekCpuHandler extends CpuHandler {
    public MediatekCpuHandler() {
        super("mediatek");
    }
}
