/*
 * Holds two RelativeLayouts, one RecyclerView and one AppUIMediumTextView in public final fields
 * that cannot change after construction.
 */
package app.layout;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.procamera.view.textview.AppUIMediumTextView;

public final class RecyclerLabelBinding {
    public final RelativeLayout rootLayout;
    public final RelativeLayout contentLayout;
    public final RecyclerView listView;
    public final AppUIMediumTextView labelText;

    /**
     * rootLayout and contentLayout are both RelativeLayout, so passing them in reverse order
     * compiles but swaps the two fields.
     */
    public RecyclerLabelBinding(RelativeLayout rootLayout,
                                RelativeLayout contentLayout, RecyclerView listView,
                                AppUIMediumTextView labelText) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.listView = listView;
        this.labelText = labelText;
    }

}
