/*
 * Keeps ten view references in public final fields set once by the constructor: a RelativeLayout,
 * two ImageViews, two LinearLayouts, two Space views and three AppUIMediumTextView fields.
 */
package app.layout;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.prilaren.procamera.view.textview.AppUIMediumTextView;

public final class ShutterPanelBinding {
    public final RelativeLayout rootLayout;
    public final ImageView iconView;
    /**
     * iconView and secondIconView are adjacent ImageView parameters (2 and 3), so swapping them
     * compiles without any error.
     */
    public final ImageView secondIconView;
    public final LinearLayout leftLayout;
    public final LinearLayout rightLayout;
    public final Space topSpace;
    public final Space bottomSpace;
    public final AppUIMediumTextView titleText;
    public final AppUIMediumTextView valueText;
    public final AppUIMediumTextView hintText;

    /**
     * Takes the arguments in field order without null checks. titleText, valueText and hintText
     * are the last three parameters and share one type, so only position keeps them apart.
     */
    public ShutterPanelBinding(RelativeLayout rootLayout, ImageView iconView,
                               ImageView secondIconView, LinearLayout leftLayout,
                               LinearLayout rightLayout, Space topSpace,
                               Space bottomSpace, AppUIMediumTextView titleText,
                               AppUIMediumTextView valueText, AppUIMediumTextView hintText) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.secondIconView = secondIconView;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
        this.titleText = titleText;
        this.valueText = valueText;
        this.hintText = hintText;
    }

}
