/*
 * Keeps eight view references in public final fields: a RelativeLayout, an ImageView, a
 * LinearLayout, two Space views and three text views. Of the text views, only hintText is an
 * AppUIBoldTextView.
 */
package app.layout;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.prilaren.procamera.view.textview.AppUIBoldTextView;
import com.prilaren.procamera.view.textview.AppUIMediumTextView;

public final class WhiteBalancePanelBinding {
    public final RelativeLayout rootLayout;
    public final ImageView iconView;
    public final LinearLayout contentLayout;
    public final Space topSpace;
    public final Space bottomSpace;
    public final AppUIMediumTextView titleText;
    public final AppUIMediumTextView valueText;
    public final AppUIBoldTextView hintText;

    /**
     * Stores each argument as given with no null checks. titleText and valueText (parameters 6 and
     * 7) share the AppUIMediumTextView type, and topSpace and bottomSpace share Space, so their
     * order matters.
     */
    public WhiteBalancePanelBinding(RelativeLayout rootLayout, ImageView iconView,
                                    LinearLayout contentLayout, Space topSpace, Space bottomSpace,
                                    AppUIMediumTextView titleText, AppUIMediumTextView valueText,
                                    AppUIBoldTextView hintText) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.contentLayout = contentLayout;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
        this.titleText = titleText;
        this.valueText = valueText;
        this.hintText = hintText;
    }

}
