/*
 * Pairs a left and a right RelativeLayout; same type, so the constructor's order, left then right,
 * decides which is which.
 */
package app.layout;

import android.widget.RelativeLayout;

public final class TwoLayoutViews {

    public final RelativeLayout leftLayout;

    public final RelativeLayout rightLayout;

    public TwoLayoutViews(
        final RelativeLayout leftLayout,
        final RelativeLayout rightLayout
    ) {
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
    }

}
