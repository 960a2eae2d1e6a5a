/*
 * Text view whose constructor takes the bold Mulish face from the shared TypefaceCache and uses
 * the platform's default bold typeface when the cache returns null, so the text stays bold either
 * way.
 */
package com.prilaren.procamera.view.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.camera.settings.TypefaceCache;

public class AppUIBoldTextView extends AppCompatTextView {

    public AppUIBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = TypefaceCache.getInstance().loadTypeface("font/Mulish-Bold.ttf", context);
        if (typeface != null) {
            setTypeface(typeface);
        } else {
            setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
