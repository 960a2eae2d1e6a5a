/*
 * Holds a RelativeLayout, an ImageView and an AppUITextView named labelText in public final
 * fields, each assigned once by the constructor without null checks.
 */
package app.layout;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilaren.procamera.view.textview.AppUITextView;

public final class IconTextBinding {
    public final RelativeLayout rootLayout;
    public final ImageView iconView;
    public final AppUITextView labelText;

    public IconTextBinding(RelativeLayout rootLayout, ImageView iconView,
                           AppUITextView labelText) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.labelText = labelText;
    }

}
