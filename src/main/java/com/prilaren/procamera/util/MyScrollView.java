package com.prilaren.procamera.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells whether it is scrolling; ScrollResetTimer clears the flag once the
 * scroll has settled.
 */
public class MyScrollView extends ScrollView {
    public boolean scrolling;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrolling = true;
    }
}
