/*
 * Bundles the twelve views of one pro-mode tab as final fields, so the tab's code reaches them
 * without repeated lookups. The constructor copies each argument to the same-named field, in
 * order, with no checks, and nothing can be swapped later.
 */
package app.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilaren.procamera.promode.ProTabView;
import com.prilaren.procamera.view.textview.AppUIMediumTextView;
import com.prilaren.procamera.view.textview.AppUITextView;

/**
 * The views of one pro-mode tab (layout_pro_tab). selectedBg is the view whose selected state
 * marks the tab as chosen: the tab itself.
 */
public final class ProTabViewHolder {
    public final ProTabView root;
    /**
     * Typed as a plain View, so any view can be passed; nothing in this class ties it to root or
     * to vTabSelBg.
     */
    public final View selectedBg;
    public final ImageView iconBeforeName;
    public final ImageView iconParamAuto;
    public final ImageView ivIconBelow;
    public final LinearLayout llParamTop;
    public final RelativeLayout rlCenterContainer;
    public final RelativeLayout rlParamContent;
    public final AppUIMediumTextView tvParamName;
    public final AppUITextView tvParamValue;
    public final View vLine;
    public final View vTabSelBg;

    /**
     * The parameters are positional, and several share a type (three ImageViews, two
     * RelativeLayouts, three plain Views counting selectedBg). Swapping two of them compiles but
     * wires the wrong view.
     */
    public ProTabViewHolder(ProTabView root, View selectedBg, ImageView iconBeforeName, ImageView iconParamAuto,
                            ImageView ivIconBelow, LinearLayout llParamTop, RelativeLayout rlCenterContainer,
                            RelativeLayout rlParamContent, AppUIMediumTextView tvParamName,
                            AppUITextView tvParamValue, View vLine, View vTabSelBg) {
        // Null arguments are kept as they are.
        this.root = root;
        this.selectedBg = selectedBg;
        this.iconBeforeName = iconBeforeName;
        this.iconParamAuto = iconParamAuto;
        this.ivIconBelow = ivIconBelow;
        this.llParamTop = llParamTop;
        this.rlCenterContainer = rlCenterContainer;
        this.rlParamContent = rlParamContent;
        this.tvParamName = tvParamName;
        this.tvParamValue = tvParamValue;
        this.vLine = vLine;
        this.vTabSelBg = vTabSelBg;
    }
}
