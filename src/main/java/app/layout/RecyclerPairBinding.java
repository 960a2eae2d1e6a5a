/*
 * Holds three RelativeLayouts and two RecyclerViews in public final fields set once by the
 * constructor.
 */
package app.layout;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerPairBinding {
    public final RelativeLayout rootLayout;
    public final RelativeLayout leftLayout;
    public final RelativeLayout rightLayout;
    public final RecyclerView primaryList;
    public final RecyclerView secondaryList;

    /**
     * The parameters come in two same-typed runs, three RelativeLayouts and then two
     * RecyclerViews. Within each run, position alone decides the target field, and nulls are
     * stored without any check.
     */
    public RecyclerPairBinding(RelativeLayout rootLayout, RelativeLayout leftLayout,
                               RelativeLayout rightLayout, RecyclerView primaryList,
                               RecyclerView secondaryList) {
        this.rootLayout = rootLayout;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
    }

}
