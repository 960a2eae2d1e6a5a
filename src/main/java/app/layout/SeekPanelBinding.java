/*
 * Keeps nine view references in public final fields that the constructor fills once and nothing
 * reassigns. Among them are a SeekBar, a ConstraintLayout and three text views.
 */
package app.layout;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prilaren.procamera.view.textview.AppUIBoldTextView;
import com.prilaren.procamera.view.textview.AppUIMediumTextView;

public final class SeekPanelBinding {
    public final RelativeLayout rootLayout;
    public final ImageView iconView;
    public final ConstraintLayout constraintLayout;
    /**
     * seekBar is held as the platform SeekBar type, so callers reach its progress and listener
     * methods directly through this field.
     */
    public final SeekBar seekBar;
    public final Space topSpace;
    public final Space bottomSpace;
    public final AppUIMediumTextView titleText;
    public final AppUIBoldTextView valueText;
    public final AppUIMediumTextView hintText;

    /**
     * Stores the arguments in order without null checks. titleText and hintText both take
     * AppUIMediumTextView, and topSpace and bottomSpace both take Space, so each pair relies on
     * position.
     */
    public SeekPanelBinding(RelativeLayout rootLayout, ImageView iconView,
                            ConstraintLayout constraintLayout, SeekBar seekBar,
                            Space topSpace, Space bottomSpace,
                            AppUIMediumTextView titleText, AppUIBoldTextView valueText,
                            AppUIMediumTextView hintText) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.constraintLayout = constraintLayout;
        this.seekBar = seekBar;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
        this.titleText = titleText;
        this.valueText = valueText;
        this.hintText = hintText;
    }

}
