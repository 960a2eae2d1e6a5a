package app.camera.orientation.panel;

import java.util.List;

/** Finds where a value sits among the steps of a dial. */
public class StepIndexer {

    /** Index of the step closest to value (the first of two equally close); -1 for no steps. */
    public static int nearestIndex(List<Long> steps, long value) {
        int nearest = -1;
        long best = Long.MAX_VALUE;
        for (int i = 0; i < steps.size(); i++) {
            long distance = Math.abs(steps.get(i) - value);
            if (distance < best) {
                best = distance;
                nearest = i;
            }
        }
        return nearest;
    }
}
