/*
 * Holds a RelativeLayout, an ImageView and an AppUIBoldTextView in public final fields. The
 * constructor assigns each argument once and does nothing else.
 */
package app.layout;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilaren.procamera.view.textview.AppUIBoldTextView;

public final class IconBoldLabelBinding {
    public final RelativeLayout rootLayout;
    public final ImageView iconView;
    public final AppUIBoldTextView titleText;

    public IconBoldLabelBinding(RelativeLayout rootLayout, ImageView iconView,
                                AppUIBoldTextView titleText) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.titleText = titleText;
    }

}
