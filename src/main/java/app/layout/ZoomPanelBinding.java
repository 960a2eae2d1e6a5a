/*
 * Holds six view references in public final fields, with the same names and types, field for
 * field, as FocusPanelBinding: a RelativeLayout, a LinearLayout, two Space views, minText and
 * maxText.
 */
package app.layout;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.prilaren.procamera.view.textview.AppUIMediumTextView;

public final class ZoomPanelBinding {
    public final RelativeLayout rootLayout;
    public final LinearLayout contentLayout;
    public final Space topSpace;
    public final Space bottomSpace;
    public final AppUIMediumTextView minText;
    public final AppUIMediumTextView maxText;

    /**
     * Assigns each argument once. minText and maxText are adjacent same-typed parameters, so
     * reversing them compiles and silently swaps the two fields.
     */
    public ZoomPanelBinding(RelativeLayout rootLayout,
                            LinearLayout contentLayout, Space topSpace,
                            Space bottomSpace, AppUIMediumTextView minText,
                            AppUIMediumTextView maxText) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
        this.minText = minText;
        this.maxText = maxText;
    }

}
