/*
 * Offers frame-rate choices, starting with a single value 0 that is labelled "Default" and
 * enabled.
 */
package app.camera.option;

import app.common.text.util.StringUtil;

/**
 * 参数设置-fps 选项。
 */
public class FpsOptions extends LabelOptions {

    /**
     * Runs in parallel with items, so every item position needs an entry here or isEnabled throws.
     */
    public boolean[] enabled = new boolean[1];

    public FpsOptions() {
        items.add(0);
        enabled[0] = true;
    }

    @Override
    public String getLabel(Integer value) {
        // Zero or a negative value means the camera default; any other value gets the "FPS" unit.
        return value <= 0 ? "Default" : StringUtil.withUnit(value, "FPS");
    }

    @Override
    public boolean isEnabled(int pos) {
        return enabled[pos];
    }
}
