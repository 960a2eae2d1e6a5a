package app.camera.orientation.panel;

/**
 * Holds the range, label and step for one parameter. All its fields are mutable.
 */
public class ParamItem {
    public int minValue;
    public int maxValue;
    public String label;
    public int step;

    public ParamItem(int defaultValue, int minValue, int maxValue, String label, int step) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.label = label;
        this.step = step;
    }
}
