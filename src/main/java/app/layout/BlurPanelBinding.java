/*
 * Groups seven view references into one holder whose public fields are final and never change
 * after construction: a BlurView, three ImageViews, two RelativeLayouts and an AppUIBoldTextView.
 */
package app.layout;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilaren.procamera.view.textview.AppUIBoldTextView;

import eightbitlab.com.blurview.BlurView;

public final class BlurPanelBinding {
    public final RelativeLayout rootLayout;
    public final BlurView blurView;
    public final ImageView iconView;
    public final ImageView secondIconView;
    public final ImageView thirdIconView;
    public final RelativeLayout contentLayout;
    public final AppUIBoldTextView titleText;

    /**
     * Stores each argument unchanged with no null checks. The three ImageView parameters (3 to 5)
     * share a type, as do rootLayout and contentLayout, so passing them in another order still
     * compiles but puts the wrong view in each field.
     */
    public BlurPanelBinding(RelativeLayout rootLayout, BlurView blurView,
                            ImageView iconView, ImageView secondIconView,
                            ImageView thirdIconView, RelativeLayout contentLayout,
                            AppUIBoldTextView titleText) {
        this.rootLayout = rootLayout;
        this.blurView = blurView;
        this.iconView = iconView;
        this.secondIconView = secondIconView;
        this.thirdIconView = thirdIconView;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
    }

}
