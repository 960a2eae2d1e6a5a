/*
 * Text view whose constructor takes the extra-bold Mulish face from the shared TypefaceCache; if
 * the cache returns null it falls back to the platform's plain default bold, not to an extra-bold
 * weight.
 */
package com.prilaren.procamera.view.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.camera.settings.TypefaceCache;

public class AppUIExtraBoldTextView extends AppCompatTextView {

    public AppUIExtraBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = TypefaceCache.getInstance().loadTypeface("font/Mulish-ExtraBold.ttf", context);
        if (typeface != null) {
            setTypeface(typeface);
        }else{
            setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
