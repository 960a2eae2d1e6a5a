/*
 * Holds a tab bar's root frame, divider and six ProTabView tabs as final fields set once by the
 * constructor.
 */
package app.layout;

import android.view.View;
import android.widget.FrameLayout;

import com.prilaren.procamera.promode.ProTabView;

public final class TabBarViews {

    public final FrameLayout rootFrame;

    public final View tabDivider;
    public final ProTabView tabBurst;
    public final ProTabView tabPhoto;
    public final ProTabView tabPro;
    public final ProTabView tabSlow;
    public final ProTabView tabTimeLapse;
    public final ProTabView tabVideo;

    /**
     * The six tabs are all ProTabView and are passed in field order (burst, photo, pro, slow,
     * time-lapse, video); a misplaced argument compiles and binds the wrong tab.
     */
    public TabBarViews(
        final FrameLayout rootFrame,
        final View tabDivider,
        final ProTabView tabBurst,
        final ProTabView tabPhoto,
        final ProTabView tabPro,
        final ProTabView tabSlow,
        final ProTabView tabTimeLapse,
        final ProTabView tabVideo
    ) {
        this.rootFrame = rootFrame;
        this.tabDivider = tabDivider;
        this.tabBurst = tabBurst;
        this.tabPhoto = tabPhoto;
        this.tabPro = tabPro;
        this.tabSlow = tabSlow;
        this.tabTimeLapse = tabTimeLapse;
        this.tabVideo = tabVideo;
    }

}
