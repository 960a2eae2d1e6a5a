/*
 * Holds a RelativeLayout, an AppUIBoldTextView and a VerticalProgressView in public final fields.
 * The constructor stores each argument as passed and does no other work.
 */
package app.layout;

import android.widget.RelativeLayout;

import com.prilaren.procamera.view.VerticalProgressView;
import com.prilaren.procamera.view.textview.AppUIBoldTextView;

public final class ProgressBinding {
    public final RelativeLayout rootLayout;
    public final AppUIBoldTextView titleText;
    public final VerticalProgressView progressView;

    public ProgressBinding(RelativeLayout rootLayout, AppUIBoldTextView titleText,
                           VerticalProgressView progressView) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.progressView = progressView;
    }

}
