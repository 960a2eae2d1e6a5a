/*
 * Keeps thirteen view references in public final fields that the constructor sets once and that
 * never change afterwards. The text views use two types: five AppUIMediumTextView fields and one
 * AppUIBoldTextView, headerText. The layout references split into one RelativeLayout, three
 * LinearLayouts and two Space views.
 */
package app.layout;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.prilaren.procamera.view.textview.AppUIBoldTextView;
import com.prilaren.procamera.view.textview.AppUIMediumTextView;

public final class ExposurePanelBinding {
    public final RelativeLayout rootLayout;
    public final ImageView iconView;
    public final LinearLayout contentLayout;
    public final LinearLayout leftLayout;
    public final LinearLayout rightLayout;
    public final Space topSpace;
    public final Space bottomSpace;
    /**
     * The five AppUIMediumTextView fields take parameters 8 to 12 in a row. Because they share a
     * type, swapping minText and maxText at a call site, for example, compiles and silently
     * inverts them.
     */
    public final AppUIMediumTextView titleText;
    public final AppUIMediumTextView valueText;
    public final AppUIMediumTextView minText;
    public final AppUIMediumTextView maxText;
    public final AppUIMediumTextView hintText;
    public final AppUIBoldTextView headerText;

    /**
     * Stores each argument as given, with no null checks. contentLayout, leftLayout and
     * rightLayout (parameters 3 to 5) share a type too, as do topSpace and bottomSpace.
     */
    public ExposurePanelBinding(RelativeLayout rootLayout, ImageView iconView,
                                LinearLayout contentLayout, LinearLayout leftLayout,
                                LinearLayout rightLayout, Space topSpace,
                                Space bottomSpace, AppUIMediumTextView titleText,
                                AppUIMediumTextView valueText, AppUIMediumTextView minText,
                                AppUIMediumTextView maxText, AppUIMediumTextView hintText,
                                AppUIBoldTextView headerText) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.contentLayout = contentLayout;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
        this.titleText = titleText;
        this.valueText = valueText;
        this.minText = minText;
        this.maxText = maxText;
        this.hintText = hintText;
        this.headerText = headerText;
    }

}
