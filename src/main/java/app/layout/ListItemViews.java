/*
 * Holds one list row's views, root layout, icon, regular label and medium label, as final fields
 * set once from constructor arguments.
 */
package app.layout;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilaren.procamera.view.textview.AppUIMediumTextView;
import com.prilaren.procamera.view.textview.AppUITextView;

public final class ListItemViews {

    public final AppUIMediumTextView mediumLabel;
    public final AppUITextView labelView;
    public final ImageView iconView;
    public final LinearLayout rootLayout;

    /**
     * Arguments run root, icon, label, medium label, the reverse of the field declaration order.
     */
    public ListItemViews(
        final LinearLayout rootLayout,
        final ImageView iconView,
        final AppUITextView labelView,
        final AppUIMediumTextView mediumLabel
    ) {
        this.mediumLabel = mediumLabel;
        this.labelView = labelView;
        this.iconView = iconView;
        this.rootLayout = rootLayout;
    }

}
