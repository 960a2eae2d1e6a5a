package app.camera.core.ui.menu.option;

import com.changpeng.pro.camera.hd.R;

import app.camera.option.IconOptions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 更多选项-触发拍摄: 0 shutter button only, 1 volume keys, 2 touching the preview.
 */
public class CaptureOptions extends IconOptions {

    /** Icon of each capture trigger, by value. */
    public static final Map<Integer, Integer> ICONS = new LinkedHashMap<>();
    static {
        ICONS.put(0, R.drawable.selector_more_icon_undo);
        ICONS.put(1, R.drawable.selector_more_icon_capture_volume);
        ICONS.put(2, R.drawable.selector_more_icon_capture_touch);
    }

    public CaptureOptions() {
        items.addAll(ICONS.keySet());
    }

    @Override
    public Integer getIcon(int pos) {
        return ICONS.get(items.get(pos));
    }
}
