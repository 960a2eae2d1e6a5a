/*
 * Offers four timer choices, off, 3 s, 5 s and 15 s, each shown with a selector drawable.
 */
package app.camera.option;

import com.changpeng.pro.camera.hd.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 更多选项-定时图标。
 */
public class TimerIconOptions extends IconOptions {

    /**
     * A LinkedHashMap keeps the keys in insertion order, 0 to 3, the same order as the items.
     */
    public static final Map<Integer, Integer> iconMap = new LinkedHashMap<>();
    static {
        iconMap.put(0, R.drawable.selector_more_icon_undo);
        iconMap.put(1, R.drawable.selector_more_icon_timer_3s);
        iconMap.put(2, R.drawable.selector_more_icon_timer_5s);
        iconMap.put(3, R.drawable.selector_more_icon_timer_15s);
    }

    public TimerIconOptions() {
        items = new ArrayList<>();
        items.add(0);
        items.add(1);
        items.add(2);
        items.add(3);
    }

    @Override
    public Integer getIcon(int pos) {
        // The lookup is by position, not item value, which gives the same result here because each
        // item equals its position. A position outside 0 to 3 gives null.
        return iconMap.get(pos);
    }
}
