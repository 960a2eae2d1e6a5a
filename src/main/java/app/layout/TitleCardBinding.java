/*
 * Holds a RelativeLayout, a CardView and an AppUIBoldTextView in public final fields. The
 * constructor assigns each once and performs no checks.
 */
package app.layout;

import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.prilaren.procamera.view.textview.AppUIBoldTextView;

public final class TitleCardBinding {
    public final RelativeLayout rootLayout;
    public final CardView cardView;
    public final AppUIBoldTextView titleText;

    public TitleCardBinding(RelativeLayout rootLayout, CardView cardView,
                            AppUIBoldTextView titleText) {
        this.rootLayout = rootLayout;
        this.cardView = cardView;
        this.titleText = titleText;
    }

}
