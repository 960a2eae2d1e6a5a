/*
 * A RelativeLayout that adds a show method to make it visible. The two-argument constructor passes
 * a default style of 0.
 */
package app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RevealLayout extends RelativeLayout {
    public RevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public RevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
