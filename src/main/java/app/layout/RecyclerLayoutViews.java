/*
 * Holds the views of a titled list section, root layout, icon, left and right layouts, a recycler
 * list, spacer, title and divider, stored as final fields from constructor arguments.
 */
package app.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.legacy.widget.Space;

import com.prilaren.procamera.view.recycler.NoItemAnimationRecyclerView;
import com.prilaren.procamera.view.textview.AppUIBoldTextView;

public final class RecyclerLayoutViews {

    public final AppUIBoldTextView titleView;
    public final ImageView iconView;
    public final LinearLayout rootLayout;
    public final NoItemAnimationRecyclerView listView;
    public final RelativeLayout leftLayout;
    public final RelativeLayout rightLayout;
    /**
     * This Space comes from androidx.legacy.widget, not android.widget, unlike the spacers held by
     * MainLayoutViews.
     */
    public final Space spacer;
    public final View dividerView;

    /**
     * Parameter order differs from field order: titleView is seventh here though declared first;
     * leftLayout and rightLayout share a type, so swapping them still compiles.
     */
    public RecyclerLayoutViews(
        final LinearLayout rootLayout,
        final ImageView iconView,
        final RelativeLayout leftLayout,
        final RelativeLayout rightLayout,
        final NoItemAnimationRecyclerView listView,
        final Space spacer,
        final AppUIBoldTextView titleView,
        final View dividerView
    ) {
        this.titleView = titleView;
        this.iconView = iconView;
        this.rootLayout = rootLayout;
        this.listView = listView;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.spacer = spacer;
        this.dividerView = dividerView;
    }

}
