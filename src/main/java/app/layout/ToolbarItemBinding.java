/*
 * Holds a LinearLayout and two AppUIMediumTextView fields. labelText and valueText share that
 * type, so the constructor's argument order alone decides which view each field holds.
 */
package app.layout;

import android.widget.LinearLayout;

import com.prilaren.procamera.view.textview.AppUIMediumTextView;

public final class ToolbarItemBinding {
    public final LinearLayout containerLayout;
    public final AppUIMediumTextView labelText;
    public final AppUIMediumTextView valueText;

    public ToolbarItemBinding(LinearLayout containerLayout, AppUIMediumTextView labelText,
                              AppUIMediumTextView valueText) {
        this.containerLayout = containerLayout;
        this.labelText = labelText;
        this.valueText = valueText;
    }

}
