package app.core.stats.local;

/** Whether analytics events are also kept on the device (off unless a build turns it on). */
public class ConfigFlags {
    public static boolean enabled;

    public static void recordParams(String event, String label, String value) {
        if (enabled) {
            LocalStatsStore.getInstance().recordCount(event, label + "_" + value);
        }
    }
}
