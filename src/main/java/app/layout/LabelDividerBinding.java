/*
 * Holds a RelativeLayout, an AppUIBoldTextView named labelText and a plain View named divider in
 * public final fields that the constructor sets once.
 */
package app.layout;

import android.view.View;
import android.widget.RelativeLayout;

import com.prilaren.procamera.view.textview.AppUIBoldTextView;

public final class LabelDividerBinding {
    public final RelativeLayout rootLayout;
    public final AppUIBoldTextView labelText;
    public final View divider;

    public LabelDividerBinding(RelativeLayout rootLayout, AppUIBoldTextView labelText,
                               View divider) {
        this.rootLayout = rootLayout;
        this.labelText = labelText;
        this.divider = divider;
    }

}
