/*
 * Time-based throttles that reject calls arriving too soon after the last accepted one, either
 * globally or per string key. Only accepted calls update the stored time.
 */
package app.device;

import java.util.HashMap;

public class Throttle {

    public static final HashMap<String, Long> lastTimes = new HashMap<>();

    public static long lastGlobalTime;

    /**
     * Returns true when less than 700 ms have passed since the last accepted global call. Example:
     * accepted at t=1000, a call at 1500 is throttled, and a call at 1700 passes and becomes the
     * new mark.
     */
    public static boolean isGlobalThrottled() {
        long duration = 700;
        long now = System.currentTimeMillis();
        boolean flag = (now - lastGlobalTime) >= duration;
        if (flag) {
            lastGlobalTime = now;
        }
        return !flag;
    }

    public static boolean isThrottled(String key) {
        return !tryPass(key, 700);
    }

    public static boolean isThrottledFor(String key, long duration) {
        return !tryPass(key, duration);
    }

    /**
     * A key never seen before uses 0 as its last time, so its first call passes. On pass, the
     * key's time becomes now.
     */
    public static boolean tryPass(String key, long duration) {
        long now = System.currentTimeMillis();
        long lastTime = 0;

        if (lastTimes != null) {
            Long last = lastTimes.get(key);
            if (last != null) {
                lastTime = last;
            }
        }

        boolean flag = (now - lastTime) >= duration;
        if (flag) {
            lastTimes.put(key, now);
        }
        return flag;
    }

}
