/*
 * Holds four RelativeLayout references and three AppUIBoldTextView references in public final
 * fields, fixed for the object's lifetime once the constructor returns.
 */
package app.layout;

import android.widget.RelativeLayout;

import com.prilaren.procamera.view.textview.AppUIBoldTextView;

public final class FourButtonBinding {
    public final RelativeLayout rootLayout;
    public final RelativeLayout leftLayout;
    public final RelativeLayout centerLayout;
    public final RelativeLayout rightLayout;
    public final AppUIBoldTextView label1Text;
    public final AppUIBoldTextView label2Text;
    public final AppUIBoldTextView label3Text;

    /**
     * The first four parameters are all RelativeLayout and the last three all AppUIBoldTextView.
     * Within each run, argument order alone decides which field gets which view, and nothing is
     * checked for null.
     */
    public FourButtonBinding(RelativeLayout rootLayout, RelativeLayout leftLayout,
                             RelativeLayout centerLayout, RelativeLayout rightLayout,
                             AppUIBoldTextView label1Text, AppUIBoldTextView label2Text,
                             AppUIBoldTextView label3Text) {
        this.rootLayout = rootLayout;
        this.leftLayout = leftLayout;
        this.centerLayout = centerLayout;
        this.rightLayout = rightLayout;
        this.label1Text = label1Text;
        this.label2Text = label2Text;
        this.label3Text = label3Text;
    }

}
