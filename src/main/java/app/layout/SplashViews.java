/*
 * Holds the splash screen's views, top and bottom layouts, the page view, title, divider and
 * shadow, stored as passed.
 */
package app.layout;

import android.view.View;
import android.widget.RelativeLayout;

import com.prilaren.procamera.view.SplashPageView;
import com.prilaren.procamera.view.textview.AppUIExtraBoldTextView;

public final class SplashViews {

    public final RelativeLayout bottomLayout;
    public final RelativeLayout topLayout;
    public final SplashPageView splashPage;
    public final View splashDivider;
    public final View splashShadow;
    public final AppUIExtraBoldTextView splashTitle;

    /**
     * Bottom layout comes before top, and the title is passed before divider and shadow though
     * declared last; both RelativeLayouts and both Views can be swapped without a compile error.
     */
    public SplashViews(
        final RelativeLayout bottomLayout,
        final RelativeLayout topLayout,
        final SplashPageView splashPage,
        final AppUIExtraBoldTextView splashTitle,
        final View splashDivider,
        final View splashShadow
    ) {
        this.bottomLayout = bottomLayout;
        this.topLayout = topLayout;
        this.splashPage = splashPage;
        this.splashDivider = splashDivider;
        this.splashShadow = splashShadow;
        this.splashTitle = splashTitle;
    }

}
