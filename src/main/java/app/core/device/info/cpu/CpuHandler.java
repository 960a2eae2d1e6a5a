package app.core.device.info.cpu;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.deviceinfo.cpu.CpuBean;
import com.prilaren.procamera.App;

import app.device.ConfigHolder;
import app.device.info.DeviceInfoUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Finds the device's chip in the list of one vendor's chips (assets/config/cpu_list.json, keyed
 * by vendor). done is set once a hardware name matched, and result holds the chip found;
 * hardwareName keeps the hardware name the last lookup used.
 */
public abstract class CpuHandler {
    public boolean done;
    public String hardwareName;
    public CpuBean result;

    private final String vendor;
    private List<CpuBean> beans;

    protected CpuHandler(String vendor) {
        this.vendor = vendor;
    }

    /** This vendor's chips; empty when the list has none. */
    public List<CpuBean> readBeans() {
        if (beans == null) {
            beans = new ArrayList<>();
            try (InputStream input = App.appContext.getAssets().open("config/cpu_list.json")) {
                Map<String, List<CpuBean>> lists = ConfigHolder.DEFAULT.readValue(input,
                        new TypeReference<Map<String, List<CpuBean>>>() {
                        });
                List<CpuBean> own = lists.get(vendor);
                if (own != null) {
                    beans.addAll(own);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return beans;
    }

    /** The chip name the kernel reports (the Hardware line of /proc/cpuinfo). */
    public String readHardwareName() {
        return DeviceInfoUtil.readCpuHardware();
    }

    /**
     * Looks for the chip in the hardware name: the longest chip name that the hardware name
     * contains wins, so "sm8250" is not taken for "sm825".
     */
    public void matchBeans(String hardwareName, List<CpuBean> list) {
        if (done || TextUtils.isEmpty(hardwareName) || list == null) {
            return;
        }
        String name = hardwareName.toLowerCase(Locale.ROOT);
        CpuBean best = null;
        for (CpuBean bean : list) {
            if (bean == null || TextUtils.isEmpty(bean.cpuName)) {
                continue;
            }
            if (name.contains(bean.cpuName.toLowerCase(Locale.ROOT))
                    && (best == null || bean.cpuName.length() > best.cpuName.length())) {
                best = bean;
            }
        }
        if (best != null) {
            result = best;
            done = true;
        }
    }

    /** Called once the lookups are over: the chip list is no longer needed. */
    public void prepare() {
        beans = null;
    }
}
