package app.ext.base.config.device.cpu;

import android.text.TextUtils;

import com.prilaren.deviceinfo.cpu.CpuBean;

import app.core.device.info.cpu.CpuHandler;

import java.util.List;

/**
 * The device's CPU handler, chosen once by chip vendor, and the DES key and IV of the device-info
 * helpers (not given here, so those helpers stay unusable).
 */
public class DeviceConfig {
    public static String desKey;
    public static String desIv;
    public static CpuHandler cpuHandler;

    /** The bean of that name in the list (case ignored), or null. */
    public static CpuBean findCpuBean(String cpuName, List<CpuBean> list) {
        if (list == null || TextUtils.isEmpty(cpuName)) {
            return null;
        }
        for (CpuBean bean : list) {
            if (bean != null && cpuName.equalsIgnoreCase(bean.cpuName)) {
                return bean;
            }
        }
        return null;
    }
}
