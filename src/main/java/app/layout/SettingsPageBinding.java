/*
 * Bundles twenty-seven view references into one holder with public final fields: two icons, seven
 * RelativeLayouts counting the root, one LinearLayout, four RecyclerViews, one Space, eight text
 * views of four text-view types and four plain dividers. The constructor is its only behaviour,
 * and it fixes every reference for the object's lifetime.
 */
package app.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.procamera.view.textview.AppUIBoldTextView;
import com.prilaren.procamera.view.textview.AppUIExtraBoldTextView;
import com.prilaren.procamera.view.textview.AppUIMediumTextView;
import com.prilaren.procamera.view.textview.AppUITextView;

public final class SettingsPageBinding {
    public final RelativeLayout rootLayout;
    /**
     * backIcon and menuIcon are both ImageView, at parameters 2 and 3, so their order at the call
     * site is the only thing separating them.
     */
    public final ImageView backIcon;
    public final ImageView menuIcon;
    public final LinearLayout contentLayout;
    /**
     * section1Layout to section6Layout take parameters 5 to 10 in numeric order. rootLayout,
     * parameter 1, shares their type as well.
     */
    public final RelativeLayout section1Layout;
    public final RelativeLayout section2Layout;
    public final RelativeLayout section3Layout;
    public final RelativeLayout section4Layout;
    public final RelativeLayout section5Layout;
    public final RelativeLayout section6Layout;
    /**
     * list1 to list4 fill parameters 11 to 14, one same-typed run of RecyclerViews.
     */
    public final RecyclerView list1;
    public final RecyclerView list2;
    public final RecyclerView list3;
    public final RecyclerView list4;
    public final Space bottomSpace;
    /**
     * The numbering of the text fields does not follow their type. title1Text, title3Text,
     * title5Text and title6Text are AppUIExtraBoldTextView, title2Text is AppUIBoldTextView and
     * title4Text is AppUIMediumTextView. label1Text and label2Text are AppUITextView, with
     * label1Text placed between title5Text and title6Text.
     */
    public final AppUIExtraBoldTextView title1Text;
    public final AppUIBoldTextView title2Text;
    public final AppUIExtraBoldTextView title3Text;
    public final AppUIMediumTextView title4Text;
    public final AppUIExtraBoldTextView title5Text;
    public final AppUITextView label1Text;
    public final AppUIExtraBoldTextView title6Text;
    public final AppUITextView label2Text;
    /**
     * divider1 to divider4 close the parameter list at positions 24 to 27.
     */
    public final View divider1;
    public final View divider2;
    public final View divider3;
    public final View divider4;

    /**
     * Accepts the views in field-declaration order and keeps each reference as given. A null
     * argument is not rejected and would only surface where that field is dereferenced. Adding a
     * view means adding a field, a parameter and an assignment together, because a final field
     * left unassigned fails compilation.
     */
    public SettingsPageBinding(RelativeLayout rootLayout, ImageView backIcon,
                               ImageView menuIcon, LinearLayout contentLayout,
                               RelativeLayout section1Layout, RelativeLayout section2Layout,
                               RelativeLayout section3Layout, RelativeLayout section4Layout,
                               RelativeLayout section5Layout, RelativeLayout section6Layout,
                               RecyclerView list1, RecyclerView list2,
                               RecyclerView list3, RecyclerView list4,
                               Space bottomSpace, AppUIExtraBoldTextView title1Text,
                               AppUIBoldTextView title2Text, AppUIExtraBoldTextView title3Text,
                               AppUIMediumTextView title4Text, AppUIExtraBoldTextView title5Text,
                               AppUITextView label1Text, AppUIExtraBoldTextView title6Text,
                               AppUITextView label2Text, View divider1,
                               View divider2, View divider3,
                               View divider4) {
        // Each assignment writes its own field from its own parameter, so their order here has no
        // effect on the result.
        this.rootLayout = rootLayout;
        this.backIcon = backIcon;
        this.menuIcon = menuIcon;
        this.contentLayout = contentLayout;
        this.section1Layout = section1Layout;
        this.section2Layout = section2Layout;
        this.section3Layout = section3Layout;
        this.section4Layout = section4Layout;
        this.section5Layout = section5Layout;
        this.section6Layout = section6Layout;
        this.list1 = list1;
        this.list2 = list2;
        this.list3 = list3;
        this.list4 = list4;
        this.bottomSpace = bottomSpace;
        this.title1Text = title1Text;
        this.title2Text = title2Text;
        this.title3Text = title3Text;
        this.title4Text = title4Text;
        this.title5Text = title5Text;
        this.label1Text = label1Text;
        this.title6Text = title6Text;
        this.label2Text = label2Text;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.divider4 = divider4;
    }

}
