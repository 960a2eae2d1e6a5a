package app.core.device.info.cpu;

/** Looks the chip up among the rockchip chips of the CPU list. */
public class RockchipCpuHandler extends CpuHandler {
    public RockchipCpuHandler() {
        super("rockchip");
    }
}
