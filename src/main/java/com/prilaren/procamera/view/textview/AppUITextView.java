/*
 * Text view whose constructor applies the regular Mulish face from the shared TypefaceCache; a
 * null result leaves the typeface set by the XML attributes and theme.
 */
package com.prilaren.procamera.view.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.camera.settings.TypefaceCache;

public class AppUITextView extends AppCompatTextView {

    public AppUITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = TypefaceCache.getInstance().loadTypeface("font/Mulish-Regular.ttf",context);
        if(typeface != null){
            setTypeface(typeface);
        }
    }

}
