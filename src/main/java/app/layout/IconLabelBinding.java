/*
 * Holds a RelativeLayout, an ImageView and an AppUIMediumTextView named labelText in public final
 * fields, each assigned once by the constructor with no null checks.
 */
package app.layout;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilaren.procamera.view.textview.AppUIMediumTextView;

public final class IconLabelBinding {
    public final RelativeLayout rootLayout;
    public final ImageView iconView;
    public final AppUIMediumTextView labelText;

    public IconLabelBinding(RelativeLayout rootLayout, ImageView iconView,
                            AppUIMediumTextView labelText) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.labelText = labelText;
    }

}
