package app.core.common.ui.base;

import android.app.Activity;
import android.view.View;

/**
 * Base of the app's screens: the optional top and bottom panels shown when showPanels is set, and
 * whether the screen has finished setting up.
 */
public class BaseActivity extends Activity {

    public static class PanelHolder {
        public View topPanel;
        public View bottomPanel;
    }

    public boolean showPanels;
    public PanelHolder panelHolder;
    public boolean initialized;
}
