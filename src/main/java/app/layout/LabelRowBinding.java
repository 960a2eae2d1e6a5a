/*
 * Holds a LinearLayout, an AppUIBoldTextView and a plain View in public final fields. It has the
 * same shape as LabelDividerBinding, except that the container is a LinearLayout.
 */
package app.layout;

import android.view.View;
import android.widget.LinearLayout;

import com.prilaren.procamera.view.textview.AppUIBoldTextView;

public final class LabelRowBinding {
    public final LinearLayout containerLayout;
    public final AppUIBoldTextView labelText;
    public final View divider;

    public LabelRowBinding(LinearLayout containerLayout, AppUIBoldTextView labelText,
                           View divider) {
        this.containerLayout = containerLayout;
        this.labelText = labelText;
        this.divider = divider;
    }

}
