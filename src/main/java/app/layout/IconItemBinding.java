/*
 * Pairs one RelativeLayout with one ImageView in final fields that the constructor sets and
 * nothing changes.
 */
package app.layout;

import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class IconItemBinding {
    public final RelativeLayout rootLayout;
    public final ImageView iconView;

    public IconItemBinding(RelativeLayout rootLayout, ImageView iconView) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
    }

}
