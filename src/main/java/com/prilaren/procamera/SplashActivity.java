/*
 * Shows the first-run intro pages. onCreate inflates the layout and wraps its views in
 * SplashViews. It then decodes each page bitmap and its matching next-button thumbnail into the
 * page view's arrays by index. The page view's start listener finishes this activity.
 */
package com.prilaren.procamera;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.view.SplashPageView;
import com.prilaren.procamera.view.textview.AppUIExtraBoldTextView;

import app.layout.SplashViews;

/** The intro pages, shown once on the first start; the last page's START goes on to the camera screen. */
public class SplashActivity extends Activity {
    /**
     * PAGES and NEXT pair by index and must have the same length, because the loop reads NEXT with
     * the indices of PAGES.
     */
    public static final int[] PAGES = {R.drawable.splash_page_1, R.drawable.splash_page_2, R.drawable.splash_page_3, R.drawable.splash_page_4};
    public static final int[] NEXT = {R.drawable.splash_next_1, R.drawable.splash_next_2, R.drawable.splash_next_3, R.drawable.splash_next_4};
    public SplashViews views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        views = new SplashViews((RelativeLayout) findViewById(R.id.rl_bottom), (RelativeLayout) findViewById(R.id.rl_top),
                (SplashPageView) findViewById(R.id.splash_page), (AppUIExtraBoldTextView) findViewById(R.id.tv_splash_title),
                findViewById(R.id.v_splash_divider), (View) findViewById(R.id.v_splash_shadow));
        // Slot i of pages and nextThumbnails gets the ith page and ith thumbnail, so both arrays
        // need at least PAGES.length slots.
        for (int i = 0; i < PAGES.length; i++) {
            views.splashPage.pages[i] = BitmapFactory.decodeResource(getResources(), PAGES[i]);
            views.splashPage.nextThumbnails[i] = BitmapFactory.decodeResource(getResources(), NEXT[i]);
        }
        // finish() only closes this activity, returning to whatever screen lies beneath it.
        views.splashPage.setOnStartListener(this::finish);
    }
}
