/*
 * Holds six view references in public final fields: two layouts, two Space views, and two
 * AppUIMediumTextView fields named minText and maxText.
 */
package app.layout;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.prilaren.procamera.view.textview.AppUIMediumTextView;

public final class FocusPanelBinding {
    public final RelativeLayout rootLayout;
    public final LinearLayout contentLayout;
    public final Space topSpace;
    public final Space bottomSpace;
    public final AppUIMediumTextView minText;
    public final AppUIMediumTextView maxText;

    /**
     * Assigns each argument unchanged. topSpace and bottomSpace share a type, as do minText and
     * maxText, so only their order at the call site keeps each pair apart.
     */
    public FocusPanelBinding(RelativeLayout rootLayout, LinearLayout contentLayout,
                             Space topSpace, Space bottomSpace,
                             AppUIMediumTextView minText, AppUIMediumTextView maxText) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
        this.minText = minText;
        this.maxText = maxText;
    }

}
