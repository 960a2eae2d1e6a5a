package app.core.device;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.deviceinfo.cpu.CpuBean;

import app.device.ConfigHolder;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The rank lists of chips (first, second and third tier), read from assets/config/cpu_rank.json.
 */
public class RankState {
    public static Context context;
    public static boolean loaded;
    public static List<CpuBean> firstList;
    public static List<CpuBean> secondList;
    public static List<CpuBean> thirdList;

    /** Reads the three lists once from the context's assets; a missing file leaves them null. */
    public static synchronized void load() {
        if (loaded || context == null) {
            return;
        }
        try (InputStream input = context.getAssets().open("config/cpu_rank.json")) {
            Map<String, List<CpuBean>> tiers = ConfigHolder.DEFAULT.readValue(input,
                    new TypeReference<Map<String, List<CpuBean>>>() {
                    });
            firstList = tiers.get("first");
            secondList = tiers.get("second");
            thirdList = tiers.get("third");
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
