/*
 * Holds a LinearLayout and two plain Views in final fields. topDivider and bottomDivider share the
 * View type, so only argument order tells them apart.
 */
package app.layout;

import android.view.View;
import android.widget.LinearLayout;

public final class DividerItemBinding {
    public final LinearLayout containerLayout;
    public final View topDivider;
    public final View bottomDivider;

    public DividerItemBinding(LinearLayout containerLayout, View topDivider,
                              View bottomDivider) {
        this.containerLayout = containerLayout;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
    }

}
