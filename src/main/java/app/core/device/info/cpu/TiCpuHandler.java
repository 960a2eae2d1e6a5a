package app.core.device.info.cpu;

/** Looks the chip up among the ti chips of the CPU list. */
public class TiCpuHandler extends CpuHandler {
    public TiCpuHandler() {
        super("ti");
    }
}
