/*
 * Pairs a RelativeLayout with an AppUIMediumTextView in two public final fields, each assigned
 * once by the constructor.
 */
package app.layout;

import android.widget.RelativeLayout;

import com.prilaren.procamera.view.textview.AppUIMediumTextView;

public final class LabelOnlyBinding {
    public final RelativeLayout rootLayout;
    public final AppUIMediumTextView labelText;

    public LabelOnlyBinding(RelativeLayout rootLayout, AppUIMediumTextView labelText) {
        this.rootLayout = rootLayout;
        this.labelText = labelText;
    }

}
