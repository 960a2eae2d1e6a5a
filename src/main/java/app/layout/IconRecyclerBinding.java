/*
 * Holds a RelativeLayout, an ImageView, a LinearLayout and two RecyclerViews in public final
 * fields, all set once by the constructor.
 */
package app.layout;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class IconRecyclerBinding {
    public final RelativeLayout rootLayout;
    public final ImageView iconView;
    public final LinearLayout contentLayout;
    public final RecyclerView primaryList;
    public final RecyclerView secondaryList;

    /**
     * primaryList and secondaryList are the last two parameters and share the RecyclerView type,
     * so their order at the call site alone decides which is which.
     */
    public IconRecyclerBinding(RelativeLayout rootLayout, ImageView iconView,
                               LinearLayout contentLayout, RecyclerView primaryList,
                               RecyclerView secondaryList) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.contentLayout = contentLayout;
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
    }

}
