package app.core.device.info.cpu;

/** Looks the chip up among the hisilicon chips of the CPU list. */
public class HisiliconCpuHandler extends CpuHandler {
    public HisiliconCpuHandler() {
        super("hisilicon");
    }
}
