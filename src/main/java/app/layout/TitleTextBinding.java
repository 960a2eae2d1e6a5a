/*
 * Holds a RelativeLayout and two text views in public final fields. The parameter order puts
 * valueText, an AppUITextView, before titleText, an AppUIBoldTextView.
 */
package app.layout;

import android.widget.RelativeLayout;

import com.prilaren.procamera.view.textview.AppUIBoldTextView;
import com.prilaren.procamera.view.textview.AppUITextView;

public final class TitleTextBinding {
    public final RelativeLayout rootLayout;
    public final AppUITextView valueText;
    public final AppUIBoldTextView titleText;

    public TitleTextBinding(RelativeLayout rootLayout, AppUITextView valueText,
                            AppUIBoldTextView titleText) {
        this.rootLayout = rootLayout;
        this.valueText = valueText;
        this.titleText = titleText;
    }

}
