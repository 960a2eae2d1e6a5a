/*
 * The four grid modes become the option items in insertion order, so a position equals its mode.
 * getIcon turns a position into that mode's drawable, and ToolbarAdapter reuses ICONS for the
 * chosen grid.
 */
package app.camera.core.ui.menu.option;

import com.changpeng.pro.camera.hd.R;

import app.camera.option.IconOptions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 更多选项-网格: 0 none, 1 3x3, 2 phi 3x3, 3 golden ratio.
 */
public class GridOptions extends IconOptions {

    /** Icon of each grid mode, by mode value. */
    public static final Map<Integer, Integer> ICONS = new LinkedHashMap<>();
    static {
        // Mode 0 uses the undo icon.
        ICONS.put(0, R.drawable.selector_more_icon_undo);
        ICONS.put(1, R.drawable.selector_more_icon_grid_3x3);
        ICONS.put(2, R.drawable.selector_more_icon_grid_phi);
        ICONS.put(3, R.drawable.selector_more_icon_grid_golden);
    }

    public GridOptions() {
        items.addAll(ICONS.keySet());
    }

    @Override
    public Integer getIcon(int pos) {
        return ICONS.get(items.get(pos));
    }
}
