/*
 * Holds final references to the views of the bottom menu panel, so callers reach them without
 * looking them up each time. The constructor only assigns each argument to the field of the same
 * name, in declaration order, with no checks. All 34 fields are set once and can't be replaced
 * afterwards, so another view needs a new MenuViews. CameraController reads filterMenuLayout's
 * visibility to tell whether the filter menu is hidden.
 */
package app.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.procamera.view.FilterMenuLayout;
import com.prilaren.procamera.view.bottom.BottomMenuLayout;
import com.prilaren.procamera.view.textview.AppUIBoldTextView;

/**
 * The views of the bottom menu panel (layout_bottom_menu): its pages, their lists, the header icons
 * of the More sub-pages and the toast line.
 */
public final class MenuViews {
    /**
     * The panel's own root, typed as BottomMenuLayout rather than a plain view.
     */
    public final BottomMenuLayout root;
    /**
     * Four image views: a close icon, then one icon each for capture, grid and timer.
     */
    public final ImageView closeIcon;
    public final ImageView iconCapture;
    public final ImageView iconGrid;
    public final ImageView iconTimer;
    /**
     * Five linear layouts, named after the frame rate, photo format, photo size, video format and
     * video size settings.
     */
    public final LinearLayout frameRateLayout;
    public final LinearLayout photoFormatLayout;
    public final LinearLayout photoSizeLayout;
    public final LinearLayout videoFormatLayout;
    public final LinearLayout videoSizeLayout;
    /**
     * Ten relative layouts: the three icon containers first, then the menu pages and their
     * container.
     */
    public final RelativeLayout captureIconLayout;
    public final RelativeLayout gridIconLayout;
    public final RelativeLayout timerIconLayout;
    public final RelativeLayout captureMenuLayout;
    /**
     * The only page typed as FilterMenuLayout; the other pages are plain RelativeLayouts.
     */
    public final FilterMenuLayout filterMenuLayout;
    public final RelativeLayout gridMenuLayout;
    public final RelativeLayout moreMenuLayout;
    public final RelativeLayout photoMenuLayout;
    public final RelativeLayout timerMenuLayout;
    public final RelativeLayout videoMenuLayout;
    public final RelativeLayout menusLayout;
    /**
     * Nine recycler views; their names match the icon, layout and page fields above, plus a
     * toolbar list.
     */
    public final RecyclerView captureList;
    public final RecyclerView frameRateList;
    public final RecyclerView gridList;
    public final RecyclerView toolbarList;
    public final RecyclerView photoFormatList;
    public final RecyclerView photoSizeList;
    public final RecyclerView timerList;
    public final RecyclerView videoFormatList;
    public final RecyclerView videoSizeList;
    /**
     * A single text view of the panel's bold type.
     */
    public final AppUIBoldTextView toastView;
    /**
     * Three plain views, named to pair with the capture, grid and timer icons.
     */
    public final View captureLine;
    public final View gridLine;
    public final View timerLine;

    /**
     * The parameters are positional, and many share a type (ten RelativeLayouts, nine
     * RecyclerViews, five LinearLayouts, four ImageViews, three Views). Swapping two of the same
     * type still compiles but wires the wrong view, so keep the order the same as the fields.
     */
    public MenuViews(BottomMenuLayout root, ImageView closeIcon, ImageView iconCapture, ImageView iconGrid,
                     ImageView iconTimer, LinearLayout frameRateLayout, LinearLayout photoFormatLayout,
                     LinearLayout photoSizeLayout, LinearLayout videoFormatLayout, LinearLayout videoSizeLayout,
                     RelativeLayout captureIconLayout, RelativeLayout gridIconLayout, RelativeLayout timerIconLayout,
                     RelativeLayout captureMenuLayout, FilterMenuLayout filterMenuLayout, RelativeLayout gridMenuLayout,
                     RelativeLayout moreMenuLayout, RelativeLayout photoMenuLayout, RelativeLayout timerMenuLayout,
                     RelativeLayout videoMenuLayout, RelativeLayout menusLayout, RecyclerView captureList,
                     RecyclerView frameRateList, RecyclerView gridList, RecyclerView toolbarList,
                     RecyclerView photoFormatList, RecyclerView photoSizeList, RecyclerView timerList,
                     RecyclerView videoFormatList, RecyclerView videoSizeList, AppUIBoldTextView toastView,
                     View captureLine, View gridLine, View timerLine) {
        // Null arguments are stored as they are; nothing here checks them.
        this.root = root;
        this.closeIcon = closeIcon;
        this.iconCapture = iconCapture;
        this.iconGrid = iconGrid;
        this.iconTimer = iconTimer;
        this.frameRateLayout = frameRateLayout;
        this.photoFormatLayout = photoFormatLayout;
        this.photoSizeLayout = photoSizeLayout;
        this.videoFormatLayout = videoFormatLayout;
        this.videoSizeLayout = videoSizeLayout;
        this.captureIconLayout = captureIconLayout;
        this.gridIconLayout = gridIconLayout;
        this.timerIconLayout = timerIconLayout;
        this.captureMenuLayout = captureMenuLayout;
        this.filterMenuLayout = filterMenuLayout;
        this.gridMenuLayout = gridMenuLayout;
        this.moreMenuLayout = moreMenuLayout;
        this.photoMenuLayout = photoMenuLayout;
        this.timerMenuLayout = timerMenuLayout;
        this.videoMenuLayout = videoMenuLayout;
        this.menusLayout = menusLayout;
        this.captureList = captureList;
        this.frameRateList = frameRateList;
        this.gridList = gridList;
        this.toolbarList = toolbarList;
        this.photoFormatList = photoFormatList;
        this.photoSizeList = photoSizeList;
        this.timerList = timerList;
        this.videoFormatList = videoFormatList;
        this.videoSizeList = videoSizeList;
        this.toastView = toastView;
        this.captureLine = captureLine;
        this.gridLine = gridLine;
        // No listeners or state are set up: the class only collects references.
        this.timerLine = timerLine;
    }
}
