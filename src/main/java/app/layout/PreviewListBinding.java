/*
 * Holds two RelativeLayouts and two RecyclerViews in public final fields, set once by the
 * constructor.
 */
package app.layout;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class PreviewListBinding {
    public final RelativeLayout rootLayout;
    public final RelativeLayout emptyLayout;
    public final RecyclerView primaryList;
    public final RecyclerView secondaryList;

    /**
     * Both parameter pairs share a type, rootLayout with emptyLayout and primaryList with
     * secondaryList, so only their order keeps them apart.
     */
    public PreviewListBinding(RelativeLayout rootLayout,
                              RelativeLayout emptyLayout,
                              RecyclerView primaryList,
                              RecyclerView secondaryList) {
        this.rootLayout = rootLayout;
        this.emptyLayout = emptyLayout;
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
    }

}
