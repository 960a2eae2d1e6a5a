/*
 * Holds references to the main screen's views as final public fields, one per widget, filled only
 * through the constructor. The holder creates, inflates and finds nothing; it keeps whatever
 * objects the caller passes, so its correctness rests on argument order. Most constructor
 * parameters are named only by type and a counter, so the field each one lands in is fixed by
 * position alone, and two same-typed arguments swapped still compile.
 */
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
 * Fields are final, so pointing a field at a different view means building a new instance.
 */
public final class MainLayoutViews {

    /**
     * The root is passed first, as rootView.
     */
    public final RelativeLayout root;
    public final AlbumView albumView;
    public final BottomMenuLayout bottomMenu;
    public final BurstParamLayout burstParamLayout;
    public final ConstraintLayout clVideoIng;
    public final FilterProgressLayout filterProgressLayout;
    public final View homeTimerMask;
    public final ImageView ivAlbumLoading;
    public final ImageView ivFilter;
    public final ImageView ivFlash;
    public final ImageView ivFunctionUp;
    public final ImageView ivLockScreen;
    public final ImageView ivMore;
    public final ImageView ivSetting;
    public final ImageView ivSize;
    public final ImageView ivSwitch;
    public final ImageView ivVideoCapture;
    public final ImageView ivVideoPause;
    public final LinearLayout llFilter;
    public final LinearLayout llFlash;
    public final LinearLayout llFunctionMenu;
    public final LinearLayout llFunctionParam;
    public final LinearLayout llMore;
    public final LinearLayout llSetting;
    public final LinearLayout llSize;
    public final LinearLayout llSwitch;
    public final LinearLayout llTlCount;
    public final LinearLayout llTopBar;
    public final OrientationTutorialLayout orientationTutorial;
    public final PhotoParamLayout photoParamLayout;
    public final RelativeLayout previewContainer;
    public final ProPanel proPanel;
    public final ProTabPanel proTabPanel;
    public final RelativeLayout rlAlbum;
    /**
     * Typed ConstraintLayout despite the rl prefix, so RelativeLayout-specific calls do not apply
     * to it.
     */
    public final ConstraintLayout rlAllUi;
    /**
     * Held as a plain View, so layout-specific calls need a cast by the caller.
     */
    public final View rlBottom;
    public final RelativeLayout rlDevice;
    public final RelativeLayout rlFunction;
    public final RecyclerView rvFunction;
    public final SettingPageLayout settingPage;
    public final ShutterButton shutterButton;
    public final SlowShutterParamLayout slowShutterParamLayout;
    public final Space spLock;
    public final Space spShutterButton;
    public final Space spShutterVideo;
    /**
     * space4 to space7 and view3 to view6 keep their parameter names and are passed interleaved,
     * each Space directly before its View.
     */
    public final Space space4;
    public final View view3;
    public final Space space5;
    public final View view4;
    public final Space space6;
    public final View view5;
    public final Space space7;
    public final View view6;
    public final StorageAndBatteryLayout storageAndBatteryLayout;
    public final TimeLapseParamLayout timeLapseParamLayout;
    public final AppUIBoldTextView tvBurstCount;
    public final AppUIBoldTextView tvFlashToast;
    public final AppUIExtraBoldTextView tvFunction;
    public final AppUIBoldTextView tvFunctionParam1;
    public final AppUIBoldTextView tvFunctionParam2;
    public final AppUIBoldTextView tvMainDebug;
    public final AppUIBoldTextView tvMainToast;
    public final AppUIBoldTextView tvTlCountParam1;
    public final AppUIBoldTextView tvTlCountParam2;
    public final AppUITextView tvVideoTime;
    public final View vBurstMask;
    public final View vLineParam;
    public final View vTouchMask1;
    public final View vTouchMask2;
    public final View vTouchMaskBottomMenu;
    public final VideoVolumeLayout videoVolumeLayout;

    /**
     * Every field has exactly one parameter, in field declaration order, so a new view must be
     * added at the matching position here and in any caller.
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
        this.root = rootView;
        this.albumView = albumView;
        this.bottomMenu = bottomMenu;
        this.burstParamLayout = burstParamLayout;
        // The first constraintLayout is clVideoIng; the second, constraintLayout2, is rlAllUi.
        this.clVideoIng = constraintLayout;
        this.filterProgressLayout = filterProgressLayout;
        // The first plain View parameter, view, is homeTimerMask; later plain Views are view2
        // (rlBottom), view3 to view6 (the interleaved pairs) and view7 to view11.
        this.homeTimerMask = view;
        // imageView through imageView11 fill, in order, ivAlbumLoading, ivFilter, ivFlash,
        // ivFunctionUp, ivLockScreen, ivMore, ivSetting, ivSize, ivSwitch, ivVideoCapture and
        // ivVideoPause; all are ImageView, so a shifted argument compiles and binds the wrong
        // field.
        this.ivAlbumLoading = imageView;
        this.ivFilter = imageView2;
        this.ivFlash = imageView3;
        this.ivFunctionUp = imageView4;
        this.ivLockScreen = imageView5;
        this.ivMore = imageView6;
        this.ivSetting = imageView7;
        this.ivSize = imageView8;
        this.ivSwitch = imageView9;
        this.ivVideoCapture = imageView10;
        this.ivVideoPause = imageView11;
        // linearLayout through linearLayout10 map in order to llFilter, llFlash, llFunctionMenu,
        // llFunctionParam, llMore, llSetting, llSize, llSwitch, llTlCount and llTopBar.
        this.llFilter = linearLayout;
        this.llFlash = linearLayout2;
        this.llFunctionMenu = linearLayout3;
        this.llFunctionParam = linearLayout4;
        this.llMore = linearLayout5;
        this.llSetting = linearLayout6;
        this.llSize = linearLayout7;
        this.llSwitch = linearLayout8;
        this.llTlCount = linearLayout9;
        this.llTopBar = linearLayout10;
        this.orientationTutorial = orientationTutorial;
        this.photoParamLayout = photoParamLayout;
        // relativeLayout is previewContainer; relativeLayout2 to relativeLayout4 go to rlAlbum,
        // rlDevice and rlFunction, with constraintLayout2 and view2 passed between them as rlAllUi
        // and rlBottom.
        this.previewContainer = relativeLayout;
        this.proPanel = proPanel;
        this.proTabPanel = proTabPanel;
        this.rlAlbum = relativeLayout2;
        this.rlAllUi = constraintLayout2;
        this.rlBottom = view2;
        this.rlDevice = relativeLayout3;
        this.rlFunction = relativeLayout4;
        this.rvFunction = recyclerView;
        this.settingPage = settingPageLayout;
        this.shutterButton = shutterButton;
        this.slowShutterParamLayout = slowShutterParamLayout;
        // space, space2 and space3 become spLock, spShutterButton and spShutterVideo; the
        // numbering of later spaces continues from there.
        this.spLock = space;
        this.spShutterButton = space2;
        this.spShutterVideo = space3;
        this.space4 = space4;
        this.view3 = view3;
        this.space5 = space5;
        this.view4 = view4;
        this.space6 = space6;
        this.view5 = view5;
        this.space7 = space7;
        this.view6 = view6;
        // storageBattery is the parameter for storageAndBatteryLayout; volumeLayout, the last
        // parameter, fills videoVolumeLayout.
        this.storageAndBatteryLayout = storageBattery;
        this.timeLapseParamLayout = timeLapseParamLayout;
        // boldTextView through boldTextView8 fill tvBurstCount, tvFlashToast, tvFunctionParam1,
        // tvFunctionParam2, tvMainDebug, tvMainToast, tvTlCountParam1 and tvTlCountParam2; the one
        // extra-bold view, tvFunction, is passed between the second and third.
        this.tvBurstCount = boldTextView;
        this.tvFlashToast = boldTextView2;
        this.tvFunction = extraBoldTextView;
        this.tvFunctionParam1 = boldTextView3;
        this.tvFunctionParam2 = boldTextView4;
        this.tvMainDebug = boldTextView5;
        this.tvMainToast = boldTextView6;
        this.tvTlCountParam1 = boldTextView7;
        this.tvTlCountParam2 = boldTextView8;
        // textView is the only AppUITextView argument and goes to tvVideoTime.
        this.tvVideoTime = textView;
        // view7 through view11 fill vBurstMask, vLineParam, vTouchMask1, vTouchMask2 and
        // vTouchMaskBottomMenu, in that order.
        this.vBurstMask = view7;
        this.vLineParam = view8;
        this.vTouchMask1 = view9;
        this.vTouchMask2 = view10;
        this.vTouchMaskBottomMenu = view11;
        this.videoVolumeLayout = volumeLayout;
    }

}
