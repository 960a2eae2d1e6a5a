/*
 * Text view whose constructor applies the medium Mulish face from the shared TypefaceCache; if the
 * cache returns null, the view keeps whatever typeface its XML attributes and theme gave it.
 */
package com.prilaren.procamera.view.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.camera.settings.TypefaceCache;

public class AppUIMediumTextView extends AppCompatTextView {

    public AppUIMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = TypefaceCache.getInstance().loadTypeface("font/Mulish-Medium.ttf", context);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

}
