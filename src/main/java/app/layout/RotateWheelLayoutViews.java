/*
 * Holds the views of a rotate-wheel panel, two constraint layouts, three icons, the wheel view,
 * two recycler lists, a title and three guidelines, all kept as final fields exactly as passed.
 */
package app.layout;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.prilaren.procamera.promode.rotatewheel.RotateWheelView;
import com.prilaren.procamera.view.recycler.NoItemAnimationRecyclerView;
import com.prilaren.procamera.view.textview.AppUIBoldTextView;

public final class RotateWheelLayoutViews {

    public final ConstraintLayout bottomLayout;
    public final ImageView centerIcon;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final Guideline bottomGuide;
    public final Guideline middleGuide;
    public final Guideline topGuide;
    public final NoItemAnimationRecyclerView leftList;
    public final NoItemAnimationRecyclerView rightList;
    public final RotateWheelView wheelView;
    public final AppUIBoldTextView wheelTitle;
    public final ConstraintLayout rootView;

    /**
     * Constructor order is root, bottom, icons centre-left-right, wheel, lists left-right, title,
     * then guides bottom-middle-top; several neighbours share a type, so the two
     * ConstraintLayouts, the icons, the lists or the guides can be swapped without a compile
     * error.
     */
    public RotateWheelLayoutViews(
        final ConstraintLayout rootView,
        final ConstraintLayout bottomLayout,
        final ImageView centerIcon,
        final ImageView leftIcon,
        final ImageView rightIcon,
        final RotateWheelView wheelView,
        final NoItemAnimationRecyclerView leftList,
        final NoItemAnimationRecyclerView rightList,
        final AppUIBoldTextView wheelTitle,
        final Guideline bottomGuide,
        final Guideline middleGuide,
        final Guideline topGuide
    ) {
        // rootView and bottomLayout are both ConstraintLayout; the first argument is the root.
        this.rootView = rootView;
        this.bottomLayout = bottomLayout;
        this.centerIcon = centerIcon;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.bottomGuide = bottomGuide;
        this.middleGuide = middleGuide;
        this.topGuide = topGuide;
        this.leftList = leftList;
        this.rightList = rightList;
        this.wheelView = wheelView;
        this.wheelTitle = wheelTitle;
    }

}
