package app.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.procamera.promode.ProPanel;
import com.prilaren.procamera.promode.ProTabPanel;
import com.prilaren.procamera.setting.SettingPageLayout;
import com.prilaren.procamera.ui.StorageAndBatteryLayout;
import com.prilaren.procamera.ui.VideoVolumeLayout;
import com.prilaren.procamera.ui.param.BurstParamLayout;
import com.prilaren.procamera.ui.param.PhotoParamLayout;
import com.prilaren.procamera.ui.param.SlowShutterParamLayout;
import com.prilaren.procamera.ui.param.TimeLapseParamLayout;
import com.prilaren.procamera.view.AlbumView;
import com.prilaren.procamera.view.FilterProgressLayout;
import com.prilaren.procamera.view.OrientationTutorialLayout;
import com.prilaren.procamera.view.ShutterButton;
import com.prilaren.procamera.view.bottom.BottomMenuLayout;
import com.prilaren.procamera.view.textview.AppUIBoldTextView;
import com.prilaren.procamera.view.textview.AppUIExtraBoldTextView;
import com.prilaren.procamera.view.textview.AppUITextView;

/**
 * Holds the views of the main layout, each set once in the constructor and never reassigned.
 * Nothing is checked for null, so a field is null exactly when null was passed.
 */
public final class MainLayoutViews {

    /**
     * rootView is the first constructor argument.
     */
    public final RelativeLayout rootView;
    public final AlbumView albumView;
    public final BottomMenuLayout bottomMenu;
    public final BurstParamLayout burstParamLayout;
    public final ConstraintLayout constraintLayout;
    public final FilterProgressLayout filterProgressLayout;
    public final View view;
    /**
     * imageView through imageView11 follow one numbering, and the number is the only thing telling
     * them apart.
     */
    public final ImageView imageView;
    public final ImageView imageView2;
    public final ImageView imageView3;
    public final ImageView imageView4;
    public final ImageView imageView5;
    public final ImageView imageView6;
    public final ImageView imageView7;
    public final ImageView imageView8;
    public final ImageView imageView9;
    public final ImageView imageView10;
    public final ImageView imageView11;
    public final LinearLayout linearLayout;
    public final LinearLayout linearLayout2;
    public final LinearLayout linearLayout3;
    public final LinearLayout linearLayout4;
    public final LinearLayout linearLayout5;
    public final LinearLayout linearLayout6;
    public final LinearLayout linearLayout7;
    public final LinearLayout linearLayout8;
    public final LinearLayout linearLayout9;
    public final LinearLayout linearLayout10;
    public final OrientationTutorialLayout orientationTutorial;
    public final PhotoParamLayout photoParamLayout;
    public final RelativeLayout relativeLayout;
    public final ProPanel proPanel;
    public final ProTabPanel proTabPanel;
    public final RelativeLayout relativeLayout2;
    public final ConstraintLayout constraintLayout2;
    public final View view2;
    public final RelativeLayout relativeLayout3;
    public final RelativeLayout relativeLayout4;
    public final RecyclerView recyclerView;
    public final SettingPageLayout settingPageLayout;
    public final ShutterButton shutterButton;
    public final SlowShutterParamLayout slowShutterParamLayout;
    /**
     * From space4 on, Spaces and Views interleave (space4, view3, space5, view4 and so on); the
     * constructor follows the same interleaving.
     */
    public final Space space;
    public final Space space2;
    public final Space space3;
    public final Space space4;
    public final View view3;
    public final Space space5;
    public final View view4;
    public final Space space6;
    public final View view5;
    public final Space space7;
    public final View view6;
    public final StorageAndBatteryLayout storageBattery;
    public final TimeLapseParamLayout timeLapseParamLayout;
    public final AppUIBoldTextView boldTextView;
    public final AppUIBoldTextView boldTextView2;
    /**
     * The single extra-bold text view sits between boldTextView2 and boldTextView3, in both the
     * fields and the parameters.
     */
    public final AppUIExtraBoldTextView extraBoldTextView;
    public final AppUIBoldTextView boldTextView3;
    public final AppUIBoldTextView boldTextView4;
    public final AppUIBoldTextView boldTextView5;
    public final AppUIBoldTextView boldTextView6;
    public final AppUIBoldTextView boldTextView7;
    public final AppUIBoldTextView boldTextView8;
    public final AppUITextView textView;
    public final View view7;
    public final View view8;
    public final View view9;
    public final View view10;
    public final View view11;
    public final VideoVolumeLayout volumeLayout;

    /**
     * Arguments are matched by position only. Many share a type: eleven ImageViews, ten
     * LinearLayouts, eleven Views, seven Spaces and five RelativeLayouts. Swapping two of the same
     * type still compiles but binds the wrong view, so callers must keep this exact order.
     */
    public MainLayoutViews(
        final RelativeLayout rootView,
        final AlbumView albumView,
        final BottomMenuLayout bottomMenu,
        final BurstParamLayout burstParamLayout,
        final ConstraintLayout constraintLayout,
        final FilterProgressLayout filterProgressLayout,
        final View view,
        final ImageView imageView,
        final ImageView imageView2,
        final ImageView imageView3,
        final ImageView imageView4,
        final ImageView imageView5,
        final ImageView imageView6,
        final ImageView imageView7,
        final ImageView imageView8,
        final ImageView imageView9,
        final ImageView imageView10,
        final ImageView imageView11,
        final LinearLayout linearLayout,
        final LinearLayout linearLayout2,
        final LinearLayout linearLayout3,
        final LinearLayout linearLayout4,
        final LinearLayout linearLayout5,
        final LinearLayout linearLayout6,
        final LinearLayout linearLayout7,
        final LinearLayout linearLayout8,
        final LinearLayout linearLayout9,
        final LinearLayout linearLayout10,
        final OrientationTutorialLayout orientationTutorial,
        final PhotoParamLayout photoParamLayout,
        final RelativeLayout relativeLayout,
        final ProPanel proPanel,
        final ProTabPanel proTabPanel,
        final RelativeLayout relativeLayout2,
        final ConstraintLayout constraintLayout2,
        final View view2,
        final RelativeLayout relativeLayout3,
        final RelativeLayout relativeLayout4,
        final RecyclerView recyclerView,
        final SettingPageLayout settingPageLayout,
        final ShutterButton shutterButton,
        final SlowShutterParamLayout slowShutterParamLayout,
        final Space space,
        final Space space2,
        final Space space3,
        final Space space4,
        final View view3,
        final Space space5,
        final View view4,
        final Space space6,
        final View view5,
        final Space space7,
        final View view6,
        final StorageAndBatteryLayout storageBattery,
        final TimeLapseParamLayout timeLapseParamLayout,
        final AppUIBoldTextView boldTextView,
        final AppUIBoldTextView boldTextView2,
        final AppUIExtraBoldTextView extraBoldTextView,
        final AppUIBoldTextView boldTextView3,
        final AppUIBoldTextView boldTextView4,
        final AppUIBoldTextView boldTextView5,
        final AppUIBoldTextView boldTextView6,
        final AppUIBoldTextView boldTextView7,
        final AppUIBoldTextView boldTextView8,
        final AppUITextView textView,
        final View view7,
        final View view8,
        final View view9,
        final View view10,
        final View view11,
        final VideoVolumeLayout volumeLayout
    ) {
        this.rootView = rootView;
        this.albumView = albumView;
        this.bottomMenu = bottomMenu;
        this.burstParamLayout = burstParamLayout;
        this.constraintLayout = constraintLayout;
        this.filterProgressLayout = filterProgressLayout;
        this.view = view;
        this.imageView = imageView;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.imageView5 = imageView5;
        this.imageView6 = imageView6;
        this.imageView7 = imageView7;
        this.imageView8 = imageView8;
        this.imageView9 = imageView9;
        this.imageView10 = imageView10;
        this.imageView11 = imageView11;
        this.linearLayout = linearLayout;
        this.linearLayout2 = linearLayout2;
        this.linearLayout3 = linearLayout3;
        this.linearLayout4 = linearLayout4;
        this.linearLayout5 = linearLayout5;
        this.linearLayout6 = linearLayout6;
        this.linearLayout7 = linearLayout7;
        this.linearLayout8 = linearLayout8;
        this.linearLayout9 = linearLayout9;
        this.linearLayout10 = linearLayout10;
        this.orientationTutorial = orientationTutorial;
        this.photoParamLayout = photoParamLayout;
        this.relativeLayout = relativeLayout;
        this.proPanel = proPanel;
        this.proTabPanel = proTabPanel;
        this.relativeLayout2 = relativeLayout2;
        this.constraintLayout2 = constraintLayout2;
        this.view2 = view2;
        this.relativeLayout3 = relativeLayout3;
        this.relativeLayout4 = relativeLayout4;
        this.recyclerView = recyclerView;
        this.settingPageLayout = settingPageLayout;
        this.shutterButton = shutterButton;
        this.slowShutterParamLayout = slowShutterParamLayout;
        this.space = space;
        this.space2 = space2;
        this.space3 = space3;
        this.space4 = space4;
        this.view3 = view3;
        this.space5 = space5;
        this.view4 = view4;
        this.space6 = space6;
        this.view5 = view5;
        this.space7 = space7;
        this.view6 = view6;
        this.storageBattery = storageBattery;
        this.timeLapseParamLayout = timeLapseParamLayout;
        this.boldTextView = boldTextView;
        this.boldTextView2 = boldTextView2;
        this.extraBoldTextView = extraBoldTextView;
        this.boldTextView3 = boldTextView3;
        this.boldTextView4 = boldTextView4;
        this.boldTextView5 = boldTextView5;
        this.boldTextView6 = boldTextView6;
        this.boldTextView7 = boldTextView7;
        this.boldTextView8 = boldTextView8;
        this.textView = textView;
        this.view7 = view7;
        this.view8 = view8;
        this.view9 = view9;
        this.view10 = view10;
        this.view11 = view11;
        this.volumeLayout = volumeLayout;
    }

}
