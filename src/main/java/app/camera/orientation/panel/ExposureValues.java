/*
 * Process-wide exposure state: readSettings copies the camera's exposure-time and ISO limits, and
 * getShutterSteps builds lists of shutter times in nanoseconds from them. One list serves
 * time-lapse mode and another every other mode, each built once on first use and then cached, so
 * limits read later do not change it. Each list is minExposure followed by preset 1/d-second times
 * strictly between the limits. Static helpers format shutter and EV labels and turn a value into
 * its fractional position in a list.
 */
package app.camera.orientation.panel;

import app.media.recorder.CameraController;
import app.media.util.state.FunctionState;
import app.device.ToastUtil;
import app.common.text.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ExposureValues {
    public static final DecimalFormat shutterFormat = new DecimalFormat("#.#");
    public static final DecimalFormat evFormat = new DecimalFormat("0.00");
    public long minExposure;
    public long maxExposure;
    public List<Long> shutterSteps;
    public List<Long> proShutterSteps;
    public long minIso;
    public long maxIso;
    public List<Long> isoSteps;

    /**
     * Times under 0.1 s show as a rounded reciprocal: 4,000,000 ns is 0.004 s, and 1/0.004 + 0.5 =
     * 250.5 gives " 1/250". Longer times show seconds to one decimal, so 1,500,000,000 ns gives
     * "1.5".
     */
    public static String formatShutter(long timeNs) {
        double seconds = timeNs * 1.0F / 1E09F;
        if (timeNs < 100000000L) {
            return StringUtil.builderOf(" 1/").append((int) (1.0 / seconds + 0.5)).toString();
        }
        return shutterFormat.format(seconds);
    }

    /**
     * The value shown is ev × step. ev 3 with step 0.3333 gives "+1.00"; ev -2 gives "-0.67"
     * because the format adds its own minus; ev 0 gives "0.00".
     */
    public static String formatEv(int ev, float step) {
        return (ev > 0 ? "+" : "") + evFormat.format(ev * step);
    }

    public static ExposureValues getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Index from StepIndexer.nearestIndex divided by size - 1: index 3 of a 7-item list gives 0.5.
     * A one-item list makes gap 0, and the float division then yields NaN or infinity instead of
     * throwing.
     */
    public static float stepFraction(List<Long> list, long value) {
        if (list == null) {
            ToastUtil.noop();
            return -1f;
        }
        int gap = list.size() - 1;
        return StepIndexer.nearestIndex(list, value) * 1f / gap;
    }

    public List<Long> getShutterSteps() {
        List<Long> list;
        // The mode is checked on every call, but each mode's list is built only once.
        if (FunctionState.getInstance().isTimeLapse()) {
            if (proShutterSteps != null && proShutterSteps.size() > 0) {
                list = proShutterSteps;
            } else {
                proShutterSteps = new ArrayList<>();
                proShutterSteps.add(minExposure);
                // Denominators fall from 5000 to 50, so the times rise from 200,000 ns (1/5000 s)
                // to 20,000,000 ns (1/50 s). Every value must also exceed minExposure, so the list
                // ascends.
                for (int d = 5000; d > 1000; d -= 1000) addIfInRange(proShutterSteps, minExposure, maxExposure, (long) (((1f / d) * 1E09F)));
                for (int d = 1000; d > 400; d -= 200) addIfInRange(proShutterSteps, minExposure, maxExposure, (long) (((1f / d) * 1E09F)));
                for (int d = 400; d > 200; d -= 100) addIfInRange(proShutterSteps, minExposure, maxExposure, (long) (((1f / d) * 1E09F)));
                for (int d = 200; d > 100; d -= 30) addIfInRange(proShutterSteps, minExposure, maxExposure, (long) (((1f / d) * 1E09F)));
                for (int d = 100; d >= 50; d -= 5) addIfInRange(proShutterSteps, minExposure, maxExposure, (long) (((1f / d) * 1E09F)));
                list = proShutterSteps;
            }
        } else {
            if (shutterSteps != null && shutterSteps.size() > 0) {
                list = shutterSteps;
            } else {
                shutterSteps = new ArrayList<>();
                shutterSteps.add(minExposure);
                // The upper bound is at least 2 s, so this list can hold times above maxExposure;
                // the time-lapse list stops below maxExposure.
                long range = Math.max(maxExposure, 2_000_000_000L);
                for (int d = 5000; d > 1000; d -= 1000) addIfInRange(shutterSteps, minExposure, range, (long) (((1f / d) * 1E09F)));
                for (int d = 1000; d > 400; d -= 200) addIfInRange(shutterSteps, minExposure, range, (long) (((1f / d) * 1E09F)));
                for (int d = 400; d > 200; d -= 100) addIfInRange(shutterSteps, minExposure, range, (long) (((1f / d) * 1E09F)));
                for (int d = 200; d > 100; d -= 30) addIfInRange(shutterSteps, minExposure, range, (long) (((1f / d) * 1E09F)));
                for (int d = 100; d > 50; d -= 5) addIfInRange(shutterSteps, minExposure, range, (long) (((1f / d) * 1E09F)));
                for (int d = 50; d > 30; d -= 4) addIfInRange(shutterSteps, minExposure, range, (long) (((1f / d) * 1E09F)));
                for (int d = 30; d > 10; d -= 3) addIfInRange(shutterSteps, minExposure, range, (long) (((1f / d) * 1E09F)));
                for (int d = 10; d > 1; d -= 2) addIfInRange(shutterSteps, minExposure, range, (long) (((1f / d) * 1E09F)));
                // Adds 1, 1.5 and 2 s. With the bound at exactly 2,000,000,000 ns, the strict <
                // test drops 2 s, so it appears only when maxExposure exceeds 2 s.
                for (float s = 1; s <= 2; s += 0.5) addIfInRange(shutterSteps, minExposure, range, (long) (s * 1E09F));
                list = shutterSteps;
            }
        }
        return list;
    }

    /**
     * Copies the limits only; any list already cached keeps the values it was built from.
     */
    public void readSettings(CameraController controller) {
        minExposure = controller.minExposure;
        maxExposure = controller.getMaxExposure();
        minIso = controller.minIso;
        maxIso = controller.maxIso;
    }

    /**
     * Both bounds are exclusive, so a value equal to min or max is skipped; minExposure is added
     * to each list separately.
     */
    public final void addIfInRange(List<Long> list, long min, long max, long value) {
        if (value > min && value < max) {
            list.add(value);
        }
    }

    /**
     * Class initialization creates INSTANCE once, on first access through getInstance.
     */
    public static class SingletonHolder {
        public static final ExposureValues INSTANCE = new ExposureValues();
    }
}
