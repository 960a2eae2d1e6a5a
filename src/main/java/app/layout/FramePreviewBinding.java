/*
 * Keeps ten view references in public final fields: two ConstraintLayouts, a LinearLayout, a
 * RadiusRelativeLayout, three SerialFramesView instances, two Space views and one plain View.
 * Unlike most holders here, its first field is a ConstraintLayout rather than a RelativeLayout or
 * LinearLayout.
 */
package app.layout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prilaren.procamera.view.RadiusRelativeLayout;
import com.prilaren.vav.serialframes.SerialFramesView;

public final class FramePreviewBinding {
    /**
     * constraintLayout and secondConstraintLayout are the first two parameters and share a type,
     * so a swapped call still compiles.
     */
    public final ConstraintLayout constraintLayout;
    public final ConstraintLayout secondConstraintLayout;
    public final LinearLayout containerLayout;
    public final RadiusRelativeLayout radiusLayout;
    /**
     * framesView1 to framesView3 take parameters 5 to 7 in numeric order, again told apart only by
     * position.
     */
    public final SerialFramesView framesView1;
    public final SerialFramesView framesView2;
    public final SerialFramesView framesView3;
    public final Space topSpace;
    public final Space bottomSpace;
    public final View dividerView;

    /**
     * Stores each reference as passed. A null argument is kept and only fails where the field is
     * later used.
     */
    public FramePreviewBinding(ConstraintLayout constraintLayout,
                               ConstraintLayout secondConstraintLayout,
                               LinearLayout containerLayout,
                               RadiusRelativeLayout radiusLayout,
                               SerialFramesView framesView1, SerialFramesView framesView2,
                               SerialFramesView framesView3, Space topSpace,
                               Space bottomSpace, View dividerView) {
        this.constraintLayout = constraintLayout;
        this.secondConstraintLayout = secondConstraintLayout;
        this.containerLayout = containerLayout;
        this.radiusLayout = radiusLayout;
        this.framesView1 = framesView1;
        this.framesView2 = framesView2;
        this.framesView3 = framesView3;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
        this.dividerView = dividerView;
    }

}
