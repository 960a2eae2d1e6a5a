/*
 * Bundles fifty view references into one holder: seven LinearLayouts, five SettingTabViews,
 * twenty-one SettingItemViewC instances, and a mix of layouts, plain dividers and text views. The
 * single constructor is the only way to fill it. Every field is public and final, so callers read
 * the views directly and no field can be reassigned after construction. No other code runs here:
 * there are no lookups, checks or listeners.
 */
package app.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.prilaren.procamera.setting.view.CameraSizeLayout;
import com.prilaren.procamera.setting.view.SettingItemViewC;
import com.prilaren.procamera.setting.view.SettingListLayout;
import com.prilaren.procamera.setting.view.SettingTabView;
import com.prilaren.procamera.util.MyScrollView;
import com.prilaren.procamera.view.textview.AppUIBoldTextView;
import com.prilaren.procamera.view.textview.AppUITextView;

/**
 * The class has no setters, so a different set of views needs a new instance.
 */
public final class CameraSettingsBinding {
    /**
     * Three fields share the RelativeLayout type (rootLayout, toolsLayout, scrollLayout), so
     * constructor position, not type, decides which view each one receives.
     */
    public final RelativeLayout rootLayout;
    public final CameraSizeLayout sizeLayout;
    public final CardView cardView;
    public final ImageView iconView;
    /**
     * There are seven plain View fields: dividerView, separator1 to separator5 and footerDivider.
     * They are told apart only by constructor position.
     */
    public final View dividerView;
    /**
     * The seven group layouts take the LinearLayout parameters at positions 6 to 12, in the same
     * numeric order.
     */
    public final LinearLayout group1Layout;
    public final LinearLayout group2Layout;
    public final LinearLayout group3Layout;
    public final LinearLayout group4Layout;
    public final LinearLayout group5Layout;
    public final LinearLayout group6Layout;
    public final LinearLayout group7Layout;
    public final RelativeLayout toolsLayout;
    public final SettingListLayout listLayout;
    /**
     * separator1 to separator5 arrive as consecutive View parameters at positions 15 to 19,
     * directly after listLayout at position 14.
     */
    public final View separator1;
    public final View separator2;
    public final View separator3;
    public final View separator4;
    public final View separator5;
    /**
     * scrollLayout and scrollView are parameters 20 and 21, between the separators and the tabs.
     */
    public final RelativeLayout scrollLayout;
    public final MyScrollView scrollView;
    /**
     * Tabs one to five take positions 22 to 26. Because these five parameters in a row share a
     * type, any reordering at a call site compiles without complaint.
     */
    public final SettingTabView tab1;
    public final SettingTabView tab2;
    public final SettingTabView tab3;
    public final SettingTabView tab4;
    public final SettingTabView tab5;
    /**
     * The twenty-one SettingItemViewC fields map one to one onto parameters 27 to 47, and index n
     * always matches the n-th parameter of that run. For example, settingItem10 is parameter 27 +
     * 9 = 36.
     */
    public final SettingItemViewC settingItem1;
    public final SettingItemViewC settingItem2;
    public final SettingItemViewC settingItem3;
    public final SettingItemViewC settingItem4;
    public final SettingItemViewC settingItem5;
    public final SettingItemViewC settingItem6;
    public final SettingItemViewC settingItem7;
    public final SettingItemViewC settingItem8;
    public final SettingItemViewC settingItem9;
    public final SettingItemViewC settingItem10;
    public final SettingItemViewC settingItem11;
    public final SettingItemViewC settingItem12;
    public final SettingItemViewC settingItem13;
    public final SettingItemViewC settingItem14;
    public final SettingItemViewC settingItem15;
    public final SettingItemViewC settingItem16;
    public final SettingItemViewC settingItem17;
    public final SettingItemViewC settingItem18;
    public final SettingItemViewC settingItem19;
    public final SettingItemViewC settingItem20;
    public final SettingItemViewC settingItem21;
    /**
     * titleText and valueText are parameters 48 and 49 and are declared with different text-view
     * types, AppUIBoldTextView and AppUITextView.
     */
    public final AppUIBoldTextView titleText;
    public final AppUITextView valueText;
    public final View footerDivider;

    /**
     * Takes all fifty views in field-declaration order and keeps each reference as passed. No
     * argument is checked, so a null becomes a null field and only fails later where that field is
     * dereferenced. To add a view, add a field, a parameter at the matching position and an
     * assignment together, because a final field left unassigned stops compilation.
     */
    public CameraSettingsBinding(RelativeLayout rootLayout, CameraSizeLayout sizeLayout,
                                 CardView cardView, ImageView iconView,
                                 View dividerView, LinearLayout group1Layout,
                                 LinearLayout group2Layout, LinearLayout group3Layout,
                                 LinearLayout group4Layout, LinearLayout group5Layout,
                                 LinearLayout group6Layout, LinearLayout group7Layout,
                                 RelativeLayout toolsLayout, SettingListLayout listLayout,
                                 View separator1, View separator2,
                                 View separator3, View separator4,
                                 View separator5, RelativeLayout scrollLayout,
                                 MyScrollView scrollView, SettingTabView tab1,
                                 SettingTabView tab2, SettingTabView tab3,
                                 SettingTabView tab4, SettingTabView tab5,
                                 SettingItemViewC settingItem1, SettingItemViewC settingItem2,
                                 SettingItemViewC settingItem3, SettingItemViewC settingItem4,
                                 SettingItemViewC settingItem5, SettingItemViewC settingItem6,
                                 SettingItemViewC settingItem7, SettingItemViewC settingItem8,
                                 SettingItemViewC settingItem9, SettingItemViewC settingItem10,
                                 SettingItemViewC settingItem11, SettingItemViewC settingItem12,
                                 SettingItemViewC settingItem13, SettingItemViewC settingItem14,
                                 SettingItemViewC settingItem15, SettingItemViewC settingItem16,
                                 SettingItemViewC settingItem17, SettingItemViewC settingItem18,
                                 SettingItemViewC settingItem19, SettingItemViewC settingItem20,
                                 SettingItemViewC settingItem21, AppUIBoldTextView titleText,
                                 AppUITextView valueText, View footerDivider) {
        // Each assignment writes a distinct field from its own parameter, so the order of these
        // statements has no effect on the result.
        this.rootLayout = rootLayout;
        this.sizeLayout = sizeLayout;
        this.cardView = cardView;
        this.iconView = iconView;
        this.dividerView = dividerView;
        this.group1Layout = group1Layout;
        this.group2Layout = group2Layout;
        this.group3Layout = group3Layout;
        this.group4Layout = group4Layout;
        this.group5Layout = group5Layout;
        this.group6Layout = group6Layout;
        this.group7Layout = group7Layout;
        this.toolsLayout = toolsLayout;
        this.listLayout = listLayout;
        this.separator1 = separator1;
        this.separator2 = separator2;
        this.separator3 = separator3;
        this.separator4 = separator4;
        this.separator5 = separator5;
        this.scrollLayout = scrollLayout;
        this.scrollView = scrollView;
        this.tab1 = tab1;
        this.tab2 = tab2;
        this.tab3 = tab3;
        this.tab4 = tab4;
        this.tab5 = tab5;
        // Each field holds the same object the caller passed, not a copy, so changes made through
        // it show on that caller's view.
        this.settingItem1 = settingItem1;
        this.settingItem2 = settingItem2;
        this.settingItem3 = settingItem3;
        this.settingItem4 = settingItem4;
        this.settingItem5 = settingItem5;
        this.settingItem6 = settingItem6;
        this.settingItem7 = settingItem7;
        this.settingItem8 = settingItem8;
        this.settingItem9 = settingItem9;
        this.settingItem10 = settingItem10;
        this.settingItem11 = settingItem11;
        this.settingItem12 = settingItem12;
        this.settingItem13 = settingItem13;
        this.settingItem14 = settingItem14;
        this.settingItem15 = settingItem15;
        this.settingItem16 = settingItem16;
        this.settingItem17 = settingItem17;
        this.settingItem18 = settingItem18;
        this.settingItem19 = settingItem19;
        this.settingItem20 = settingItem20;
        this.settingItem21 = settingItem21;
        // footerDivider, assigned last, is the fiftieth and final parameter.
        this.titleText = titleText;
        this.valueText = valueText;
        this.footerDivider = footerDivider;
    }

}
